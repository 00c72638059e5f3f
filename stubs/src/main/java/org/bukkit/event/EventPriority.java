// Stand-in for the Bukkit API: the priorities MyChat names.
package org.bukkit.event;

public enum EventPriority {
  NORMAL, HIGHEST
}
