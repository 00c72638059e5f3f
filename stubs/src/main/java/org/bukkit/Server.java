// Stand-in for the Bukkit API: the server as a plug-in sees it.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

  Player[] getOnlinePlayers();

  void broadcastMessage(String message);

  PluginManager getPluginManager();

  BukkitScheduler getScheduler();
}
