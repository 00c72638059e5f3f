// Stand-in for the Bukkit API: registers listeners and finds plug-ins by name.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

  void registerEvents(Listener listener, Plugin plugin);

  Plugin getPlugin(String name);
}
