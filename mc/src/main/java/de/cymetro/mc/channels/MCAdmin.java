/*
 * Keeps the list of players in the admin channel, matching players by name without regard to case,
 * so addPlayer holds each name at most once. addPlayer and removePlayer message the player and
 * return whether the list changed, while isChannel only reads it.
 */
package de.cymetro.mc.channels;

import de.cymetro.mc.MCMain;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCAdmin {

  private MCMain plugin;
  ArrayList<Player> plrs = new ArrayList<Player>();

  public MCAdmin(MCMain plugin) {
    this.plugin = plugin;
  }

  public boolean addPlayer(Player p) {
    for (int i = 0; i < plrs.size(); i++) {
      if (plrs.get(i).getName().equalsIgnoreCase(p.getName())) {
        return false;
      }
    }
    plrs.add(p);
    p.sendMessage(plugin.pref + ChatColor.RED + "You joined the Admin-Channel.");
    return true;
  }

  public boolean removePlayer(Player p) {
    for (int i = 0; i < plrs.size(); i++) {
      if (plrs.get(i).getName().equalsIgnoreCase(p.getName())) {
        plrs.remove(i);
        p.sendMessage(plugin.pref + ChatColor.RED + "You left the Admin-Channel.");
        return true;
      }
    }
    return false;
  }

  public boolean isChannel(Player p) {
    for (int i = 0; i < plrs.size(); i++) {
      if (plrs.get(i).getName().equalsIgnoreCase(p.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the live list, so a caller that adds or removes entries changes who is in the channel.
   */
  public ArrayList<Player> getPlayers() {
    return plrs;
  }
}
