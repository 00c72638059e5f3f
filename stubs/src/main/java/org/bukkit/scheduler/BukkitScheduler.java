// Stand-in for the Bukkit API: runs a task on the server's main thread after a delay in ticks (20 a second).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

  /**
   * Returns nothing here, while Bukkit returns the task id as an int.
   */
  void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
