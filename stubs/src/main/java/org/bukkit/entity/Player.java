// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

  void sendMessage(String message);

  String getName();

  String getDisplayName();

  Server getServer();

  World getWorld();

  boolean hasPermission(String node);

  boolean isPermissionSet(String node);
}
