/*
 * Plugin entry point: onLoad builds the config, command, prefix and logger helpers, and onEnable
 * loads the config and log files, creates the channels, registers the mc command and this
 * listener, and puts already online players into channels. The server never broadcasts chat
 * itself; the chat handler cancels each event and sends the formatted line to the players of the
 * sender's current channel, logging it first when enabled. Join and quit keep channel membership
 * in step with who is online. The prefix, suffix and permission lists here are filled by MCConfig
 * and read by index in MCPrefixManager and getGroup.
 */
package de.cymetro.mc;

import de.cymetro.mc.channels.MCChannels;

import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MCMain extends JavaPlugin implements Listener {

	private MCCommands ce;
	private MCPrefixManager manager;
	private MCChannels chans;
	private MCLogger logger;
	
	/**
	 * Public tag put before the plugin's own messages to players.
	 */
	public String pref = ChatColor.AQUA+"[MyChat] ";
	
	/**
	 * Parallel lists: the same index refers to one configured group in all three.
	 */
	private ArrayList<String> prefixes = new ArrayList<String>();
	private ArrayList<String> suffixes = new ArrayList<String>();
	private ArrayList<String> perms = new ArrayList<String>();
	
	/**
	 * Defaults until MCConfig loads the file, which overwrites both.
	 */
	private boolean AutoJoinAdmin = false;
	private boolean Logging = true;
	
	private MCConfig conf;
	
	/**
	 * Clears both mute lists, so mutes do not outlast a disable.
	 */
	public void onDisable() {
		
		chans.getMutedplayers().clear();
		chans.getTimemutedplayers().clear();
		
		chans.removeAllChannel();
		
		this.getLogger().log(Level.INFO, "[MyChat] v1.2 is now disabled!");
		
	}
	
	
	/**
	 * Helpers are built here, before onEnable, so conf already exists when onEnable calls
	 * confCheck.
	 */
	public void onLoad() {
		
		this.conf = new MCConfig(this);
		
		this.ce = new MCCommands(this);
		
		this.manager = new MCPrefixManager(this);
		
		this.logger = new MCLogger(this);
		
	}
	
	
	public void onEnable() {

		// Config must load before the AutoJoinAdmin check below and before any chat needs the
		// group lists; log files come after it because their folder sits inside the config folder.
		this.conf.confCheck();
		
		this.logger.checkLogger();
		
		Server s = this.getServer();
		
		// Channels are created only here, so getChans returns null until enable has run.
		this.setChans(new MCChannels(this));
		
		this.getCommand("mc").setExecutor(ce);
		
		this.chans.setUp();
		
		s.getPluginManager().registerEvents(this, this);
		
		// Covers players already online, e.g. after a reload, who never fire a join event.
		if(this.isAutoJoinAdmin()) {
			
			Player onpls[] = s.getOnlinePlayers();
			
			for(int i=0; i<onpls.length; i++) {
				
				if(onpls[i].hasPermission("MyChat.admin")) {
					
					this.chans.getAc().addPlayer(onpls[i]);
					
				}
				
			}
			
		}
		
		// Every online player joins the global and group channels; only admins were added to the
		// admin channel above.
		this.chans.getGc().addPlayers(s.getOnlinePlayers());
		this.chans.getGrc().addPlayers(s.getOnlinePlayers());
		
		this.chans.setAllChannel(s.getOnlinePlayers());
		
		this.getLogger().log(Level.INFO, "[MyChat] v1.2 is now enabled!");
		
	}
	
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerChat(PlayerChatEvent event) {
		
		MCChannels cs =this.chans;
		
		Player p = event.getPlayer();
		
		// && binds tighter than ||, so this reads (muted and no bypass) or (time-muted and no
		// bypass); holding MyChat.mute exempts a player from both lists and from the chat mute
		// below.
		if(cs.getMutedplayers().contains(p) && !p.hasPermission("MyChat.mute") || cs.getTimemutedplayers().contains(p) && !p.hasPermission("MyChat.mute")) {
			
			event.setCancelled(true);
			p.sendMessage(this.pref+ChatColor.DARK_RED+"You are muted!");
			
			return;
			
		}else if(cs.isChatmute() && !p.hasPermission("MyChat.mute")) {
			
			// A global chat mute cancels silently, without telling the player.
			event.setCancelled(true);
			
			return;
			
		}else {
			
			// Cancelled in every case so the server does not send its own copy; delivery happens
			// only through the loops below.
			event.setCancelled(true);
			
		}
		
		String msg = event.getMessage();
		String pre = "";
		
		Server s = p.getServer();
		Player[] plrs = s.getOnlinePlayers();
		
		// Built once from the sender's channel and group and reused for every recipient.
		pre = this.manager.buildPre(p, cs);
		
		if(cs.getChannel(p).equalsIgnoreCase("global")) {

			if(this.isLogging()) {
				this.logger.chatLog("global", this.manager.getLogPrefix(p)+p.getName(), msg);
			}
			
			for(int i=0; i<plrs.length; i++) {
				
				if(cs.getGc().isChannel(plrs[i])) {
					
					plrs[i].sendMessage(pre+msg);
					
				}
				
			}
			
		//World
		}else if(cs.getChannel(p).equalsIgnoreCase("world")) {
			
			if(isLogging()) {
				this.logger.chatLog("world", "World: "+p.getWorld().getName()+" "+this.manager.getLogPrefix(p)+p.getName(), msg);
			}
			
			for(int i=0; i<plrs.length; i++) {
				
				// Recipients must be in the world channel and stand in a world with the same name
				// as the sender's.
				if(cs.getWc().isChannel(plrs[i]) && p.getWorld().getName().equalsIgnoreCase(plrs[i].getWorld().getName())) {
					
					plrs[i].sendMessage(pre+msg);
					
				}
				
			}
		
		//TradeChannel
		}else if(cs.getChannel(p).equalsIgnoreCase("trade")) {
			
			if(this.isLogging()) {
				this.logger.chatLog("trade", this.manager.getLogPrefix(p)+p.getName(), msg);
			}
			
			for(int i=0; i<plrs.length; i++) {
				
				if(cs.getTc().isChannel(plrs[i])) {
					
					plrs[i].sendMessage(pre+msg);
					
				}
				
			}
			
		//AdminChan
		}else if(cs.getChannel(p).equalsIgnoreCase("admin")) {
			
			if(this.isLogging()) {
				this.logger.chatLog("admin", this.manager.getLogPrefix(p)+p.getName(), msg);
			}
			
			for(int i=0; i<plrs.length; i++) {
				
				if(cs.getAc().isChannel(plrs[i])) {
					
					plrs[i].sendMessage(pre+msg);
					
				}
				
			}
			
		//GroupChan
		}else if(cs.getChannel(p).equalsIgnoreCase("group")) {
			
			if(this.isLogging()) {
				this.logger.chatLog("group", this.manager.getLogPrefix(p)+p.getName(), msg);
			}
			
			// The sender's group is the first configured permission node they hold; it is null
			// when they hold none.
			ArrayList<Player> pls = cs.getGrc().getPlayers(plrs, this.getGroup(p));
			
			for(int i=0; i<pls.size(); i++) {
				
				pls.get(i).sendMessage(pre+msg);
				
			}
			
		//Not in any channel
		}else {
			
			// Reached when the sender's channel matches none of the five names; the message is
			// dropped.
			p.sendMessage(this.pref+ChatColor.DARK_RED+"You aren't in a Channel");
			
		}
		
	}
	
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		// A joining player always goes into global and group, and into admin only with auto-join
		// on and the admin permission.
		this.chans.getGc().addPlayer(event.getPlayer());
		this.chans.getGrc().addPlayer(event.getPlayer());
		
		if(this.isAutoJoinAdmin()) {
			
			if(event.getPlayer().hasPermission("MyChat.admin")) {
				
				this.chans.getAc().addPlayer(event.getPlayer());
				
			}
			
		}
		
		// Resets the player's active channel to global on every join.
		this.chans.setChannel(event.getPlayer(), "global");
		
	}
	
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent event) {
		
		// Removed from all five channels and from the active-channel record, so no channel state
		// stays behind for offline players.
		this.chans.getGc().removePlayer(event.getPlayer());
		this.chans.getTc().removePlayer(event.getPlayer());
		this.chans.getWc().removePlayer(event.getPlayer());
		this.chans.getAc().removePlayer(event.getPlayer());
		this.chans.getGrc().removePlayer(event.getPlayer());
		
		this.chans.removePChannel(event.getPlayer());
		
	}
	
	
	public MCChannels getChans() {
		return this.chans;
	}
	
	
	public void setChans(MCChannels chans) {
		this.chans = chans;
	}
	
	
	public void setPrefixes(ArrayList<String> prefixes) {
		this.prefixes = prefixes;
	}
	
	
	public ArrayList<String> getPrefixes() {
		return this.prefixes;
	}

	public void setSuffixes(ArrayList<String> suffixes) {
		this.suffixes = suffixes;
	}
	
	
	public ArrayList<String> getSuffixes() {
		return this.suffixes;
	}

	
	public void setPerms(ArrayList<String> perms) {
		this.perms = perms;
	}
	
	
	public ArrayList<String> getPerms() {
		return this.perms;
	}

	
	public MCConfig getConf() {
		return this.conf;
	}

	
	public void setConf(MCConfig conf) {
		this.conf = conf;
	}

	
	public boolean isAutoJoinAdmin() {
		return this.AutoJoinAdmin;
	}

	
	public void setAutoJoinAdmin(boolean autoJoinAdmin) {
		this.AutoJoinAdmin = autoJoinAdmin;
	}
	
	
	public boolean isLogging() {
		return this.Logging;
	}


	public void setLogging(boolean logging) {
		this.Logging = logging;
	}


	/**
	 * Scans perms in config order and returns the first node the player has explicitly set and is
	 * granted; a permission granted only by default, without being set, does not count. Example:
	 * perms ["MyChat.group.admin", "MyChat.group.mod"] and a player set only on the mod node gives
	 * "MyChat.group.mod".
	 */
	private String getGroup(Player p) {
		
		for(int i=0; i<this.getPerms().size(); i++) {
			
			if(p.isPermissionSet(this.getPerms().get(i)) && p.hasPermission(this.getPerms().get(i))) {
				
				return this.getPerms().get(i);
				
			}
			
		}
		
		return null;
		
	}
	
	
}
