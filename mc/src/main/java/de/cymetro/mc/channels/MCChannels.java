/*
 * Holds the per-player chat state: the channel name each player chose, the five channel objects, a
 * chat-wide mute flag and two mute lists. setUp must run before the channel getters are used,
 * since until then they return null. A timed mute adds the player to a list and schedules a task
 * on the server's main thread that removes the player and announces the unmute once the delay has
 * passed.
 */
package de.cymetro.mc.channels;

import de.cymetro.mc.MCMain;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCChannels {

  private MCMain p;
  private MCGlobal gc;
  private MCTrade tc;
  private MCWorld wc;
  private MCAdmin ac;
  private MCGroup grc;

  private HashMap<Player, String> pc = new HashMap<Player, String>();
  private boolean chatmute;
  private ArrayList<Player> mutedplayers = new ArrayList<Player>();
  private ArrayList<Player> timemutedplayers = new ArrayList<Player>();

  public MCChannels(MCMain plugin) {
    this.p = plugin;
  }

  public void setUp() {
    this.setGc(new MCGlobal(p));
    this.setTc(new MCTrade(p));
    this.setWc(new MCWorld(p));
    this.setAc(new MCAdmin(p));
    this.setGrc(new MCGroup(p));
    this.setChatmute(false);
  }

  /**
   * Any earlier channel of the player is replaced; the name is stored as given and only put into
   * upper case when read back.
   */
  public void setChannel(Player pl, String chan) {
    if (pc.containsKey(pl)) {
      pc.remove(pl);
      pc.put(pl, chan);
    } else {
      pc.put(pl, chan);
    }
  }

  /**
   * Puts every given player into the "global" channel name, overwriting any channel they had
   * chosen before.
   */
  public void setAllChannel(Player[] p) {
    for (int i = 0; i < p.length; i++) {
      pc.put(p[i], "global");
    }
  }

  public void removeAllChannel() {
    pc.clear();
  }

  public void removePChannel(Player pl) {
    if (pc.containsKey(pl)) {
      pc.remove(pl);
    }
  }

  /**
   * The stored name comes back in upper case, so "global" is returned as "GLOBAL"; a player with
   * no entry gets the lowercase string "error".
   */
  public String getChannel(Player pl) {
    if (pc.containsKey(pl)) {
      return pc.get(pl).toUpperCase();
    } else {
      return "error";
    }
  }

  public void setGrc(MCGroup grc) {
    this.grc = grc;
  }

  public MCGroup getGrc() {
    return grc;
  }

  public void setTc(MCTrade tc) {
    this.tc = tc;
  }

  public MCTrade getTc() {
    return tc;
  }

  public void setGc(MCGlobal gc) {
    this.gc = gc;
  }

  public MCGlobal getGc() {
    return gc;
  }

  public void setWc(MCWorld wc) {
    this.wc = wc;
  }

  public MCWorld getWc() {
    return wc;
  }

  public void setAc(MCAdmin ac) {
    this.ac = ac;
  }

  public MCAdmin getAc() {
    return ac;
  }

  public void setChatmute(boolean chatmute) {
    this.chatmute = chatmute;
  }

  public boolean isChatmute() {
    return chatmute;
  }

  /**
   * There is no duplicate check, so adding the same player twice stores the player twice.
   */
  public void addMutedPlayer(Player p) {
    mutedplayers.add(p);
  }

  public ArrayList<Player> getMutedplayers() {
    return mutedplayers;
  }

  public void addTimeMutedPlayer(final Player p, long time) {
    timemutedplayers.add(p);
    // Unmutes the player once the delay (in server ticks) has passed
    this.p.getServer().getScheduler().scheduleSyncDelayedTask(this.p, new Runnable() {
      @Override
      public void run() {
        // This membership check means nothing is sent if the player was taken off the list before
        // the delay ran out.
        if (timemutedplayers.contains(p)) {
          MCMain plug = (MCMain) p.getServer().getPluginManager().getPlugin("MyChat");
          timemutedplayers.remove(p);
          p.sendMessage(plug.pref + ChatColor.DARK_GREEN + "You are unmuted!");
          p.getServer().broadcastMessage(plug.pref + ChatColor.DARK_GREEN + p.getName() + " is now unmted.");
        }
      }
    }, time);
  }

  public ArrayList<Player> getTimemutedplayers() {
    return timemutedplayers;
  }
}
