/*
 * Keeps the list of players in the trade channel, comparing names without regard to case so a name
 * joins only once. Joining or leaving sends the player a message, and each method reports through
 * its return value whether membership changed.
 */
package de.cymetro.mc.channels;

import de.cymetro.mc.MCMain;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCTrade {

  private MCMain plugin;
  ArrayList<Player> plrs = new ArrayList<Player>();

  public MCTrade(MCMain plugin) {
    this.plugin = plugin;
  }

  public boolean addPlayer(Player p) {
    for (int i = 0; i < plrs.size(); i++) {
      if (plrs.get(i).getName().equalsIgnoreCase(p.getName())) {
        return false;
      }
    }
    plrs.add(p);
    p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE + "You joined the Trade-Channel.");
    return true;
  }

  public boolean removePlayer(Player p) {
    for (int i = 0; i < plrs.size(); i++) {
      if (plrs.get(i).getName().equalsIgnoreCase(p.getName())) {
        plrs.remove(i);
        p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE + "You left the Trade-Channel.");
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
   * Hands out the live list, so changes made through it alter channel membership.
   */
  public ArrayList<Player> getPlayers() {
    return plrs;
  }
}
