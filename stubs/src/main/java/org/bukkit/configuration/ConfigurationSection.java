// Stand-in for the Bukkit API: a section of a configuration, with its keys in order.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

  Set<String> getKeys(boolean deep);
}
