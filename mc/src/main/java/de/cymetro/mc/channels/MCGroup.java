/*
 * Tracks which players are in their group channel, keyed by exact player name, with the group
 * taken from the first matching entry of the plugin's permission list as the value. getPlayers
 * filters a given array of players down to those whose stored group equals the requested one,
 * ignoring case. Names are compared exactly here, while the other channel classes ignore case.
 */
package de.cymetro.mc.channels;

import de.cymetro.mc.MCMain;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCGroup {

  private MCMain plugin;
  HashMap<String, String> grpplr = new HashMap<String, String>();

  public MCGroup(MCMain plugin) {
    this.plugin = plugin;
  }

  /**
   * Overwrites any existing entry and sends no message; a player holding none of the listed
   * permissions is stored with a null group.
   */
  public boolean addPlayers(Player[] ps) {
    String grp = "";
    for (int i = 0; i < ps.length; i++) {
      grp = getGroup(ps[i]);
      grpplr.put(ps[i].getName(), grp);
    }
    return true;
  }

  public boolean addPlayer(Player p) {
    for (int i = 0; i < grpplr.size(); i++) {
      if (grpplr.containsKey(p.getName())) {
        return false;
      }
    }
    String grp = getGroup(p);
    grpplr.put(p.getName(), grp);
    p.sendMessage(plugin.pref + ChatColor.WHITE + "You joined your Group-Channel.");
    return true;
  }

  public boolean removePlayer(Player p) {
    for (int i = 0; i < grpplr.size(); i++) {
      if (grpplr.containsKey(p.getName())) {
        grpplr.remove(p.getName());
        p.sendMessage(plugin.pref + ChatColor.WHITE + "You left your Group-Channel.");
        return true;
      }
    }
    return false;
  }

  public boolean isChannel(Player p) {
    for (int i = 0; i < grpplr.size(); i++) {
      if (grpplr.containsKey(p.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Entries with a null group never match, since equalsIgnoreCase returns false for null; players
   * in the array but not in the map are skipped.
   */
  public ArrayList<Player> getPlayers(Player[] ps, String grp) {
    ArrayList<Player> temp = new ArrayList<Player>();
    for (int i = 0; i < ps.length; i++) {
      if (grpplr.containsKey(ps[i].getName())) {
        String tempgrp = grpplr.get(ps[i].getName());
        if (grp.equalsIgnoreCase(tempgrp)) {
          temp.add(ps[i]);
        }
      }
    }
    return temp;
  }

  // The first permission from the plugin's list that the player explicitly has names the group
  private String getGroup(Player p) {
    for (int i = 0; i < plugin.getPerms().size(); i++) {
      if (p.isPermissionSet(plugin.getPerms().get(i)) && p.hasPermission(plugin.getPerms().get(i))) {
        return plugin.getPerms().get(i);
      }
    }
    // Reached when the permission list is empty or none of its entries is both set and granted on
    // the player.
    return null;
  }

}
