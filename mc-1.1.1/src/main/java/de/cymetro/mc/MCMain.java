/*
 * Plugin entry point that wires together config, commands, prefix building and channels, and
 * routes each chat message to the members of the sender's current channel. onLoad builds the
 * config, command and prefix helpers. onEnable loads the config, creates and sets up the channels,
 * registers the listeners and puts players already online into channels. Chat events are always
 * cancelled and replaced by direct sendMessage calls, while join and quit keep channel membership
 * in step with who is online.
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

public class MCMain extends JavaPlugin implements Listener{
	
	
	private MCCommands commands;
	private MCPrefixManager manager;
	
	/**
	 * Null until onEnable; the event handlers use it, so it must be set before registerEvents
	 * runs.
	 */
	private MCChannels chans;
	
	public String pref = ChatColor.AQUA + "[MyChat] ";
	
	/**
	 * Filled by MCConfig so that index i of each list belongs to the same group; list order
	 * decides which group wins when a player has several.
	 */
	private ArrayList<String> prefixes = new ArrayList<String>();
	private ArrayList<String> suffixes = new ArrayList<String>();
	private ArrayList<String> perms = new ArrayList<String>();
	
	private MCConfig conf;
	
	@Override
	public void onDisable(){
		// Mutes are held only in memory and are cleared when the plugin stops.
		chans.getMutedplayers().clear();
		chans.getTimemutedplayers().clear();
		chans.removeAllChannel();
		getLogger().log(Level.INFO, "[MyChat] v1.1.1 is now disabled!");
	}

	@Override
	public void onLoad(){
		conf = new MCConfig(this);
		commands = new MCCommands(this);
		manager = new MCPrefixManager(this);
	}
	
	@Override
	public void onEnable(){
		conf.confCheck();
		
		Server server = getServer();
		
		// Must come before setUp, registerEvents and the online-player calls below, all of which
		// use chans.
		setChans(new MCChannels(this));
		
		getCommand("mc").setExecutor(commands);
		
		chans.setUp();
		
		server.getPluginManager().registerEvents(this, this);
		
		// Players already online when the plugin is enabled fire no join event, so they are added
		// here.
		chans.getGc().addPlayers(server.getOnlinePlayers());
		chans.getGrc().addPlayers(server.getOnlinePlayers());
		chans.setAllChannel(server.getOnlinePlayers());
		
		getLogger().log(Level.INFO, "[MyChat] v1.1.1 is now enabled!");
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerChat(PlayerChatEvent event){
		MCChannels channels = chans;
		
		Player player = event.getPlayer();
		
		// Holders of MyChat.mute bypass both the per-player mutes and the global chat mute; the
		// global mute cancels without telling the sender.
		if((channels.getMutedplayers().contains(player) && !player.hasPermission("MyChat.mute")) || (channels.getTimemutedplayers().contains(player) && !player.hasPermission("MyChat.mute"))){
			event.setCancelled(true);
			player.sendMessage(pref + ChatColor.DARK_RED + "You are muted!");
			return;
		}else if(channels.isChatmute() && !player.hasPermission("MyChat.mute")){
			event.setCancelled(true);
			return;
		}
		
		// Suppresses the server's own broadcast; only the sendMessage loops below deliver the
		// message, so only channel members see it.
		event.setCancelled(true);
		
		String msg = event.getMessage();
		String pre = "";
		
		Server server = player.getServer();
		Player[] players = server.getOnlinePlayers();

		pre = manager.buildPre(player, channels);
		

		if(channels.getChannel(player).equalsIgnoreCase("global")){
			for(int i = 0; i < players.length; i++){
				if(channels.getGc().isChannel(players[i])){
					players[i].sendMessage(pre + msg);
				}
			}
			return;
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("world")){
			for(int i = 0; i < players.length; i++){
				if(channels.getWc().isChannel(players[i])){
					// World chat reaches only world-channel members whose world name matches the
					// sender's, ignoring case.
					if(player.getWorld().getName().equalsIgnoreCase(players[i].getWorld().getName())){
						players[i].sendMessage(pre + msg);
					}
				}
			}
			return;
		}
		

		if(channels.getChannel(player).equalsIgnoreCase("trade")){
			for(int i = 0; i < players.length; i++){
				if(channels.getTc().isChannel(players[i])){
					players[i].sendMessage(pre + msg);
				}
			}
			return;
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("admin")){
			for(int i = 0; i < players.length; i++){
				if(channels.getAc().isChannel(players[i])){
					players[i].sendMessage(pre + msg);
				}
			}
			return;
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("group")){
			// Recipients come from the group channel, given the sender's first matching group
			// node, which may be null.
			ArrayList<Player> pls = channels.getGrc().getPlayers(players, getGroup(player));
			
			for(int i = 0; i < pls.size(); i++){
				pls.get(i).sendMessage(pre + msg);
			}
			return;
		}
		
		// Reached when the stored channel name matches none of the five; the message is not
		// delivered to anyone.
		player.sendMessage(pref + ChatColor.DARK_RED + "You aren't in a Channel");
	}

	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event){
		chans.getGc().addPlayer(event.getPlayer());
		chans.getGrc().addPlayer(event.getPlayer());
		// Every joining player starts in the global channel.
		chans.setChannel(event.getPlayer(), "global");
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent event){
		// Removing the player from all five channels, whichever one they were in, leaves no stale
		// entries.
		chans.getGc().removePlayer(event.getPlayer());
		chans.getTc().removePlayer(event.getPlayer());
		chans.getWc().removePlayer(event.getPlayer());
		chans.getAc().removePlayer(event.getPlayer());
		chans.getGrc().removePlayer(event.getPlayer());
		chans.removePChannel(event.getPlayer());
	}
	
	public MCChannels getChans(){
		return this.chans;
	}
	
	public void setChans(MCChannels chans){
		this.chans = chans;
	}
	
	public void setPrefixes(ArrayList<String> prefixes){
		this.prefixes = prefixes;
	}
	
	public ArrayList<String> getPrefixes(){
		return prefixes;
	}
	
	public void setSuffixes(ArrayList<String> suffixes){
		this.suffixes = suffixes;
	}
	
	public ArrayList<String> getSuffixes(){
		return suffixes;
	}
	
	public void setPerms(ArrayList<String> perms){
		this.perms = perms;
	}
	
	public ArrayList<String> getPerms(){
		return perms;
	}
	
	public MCConfig getConf(){
		return this.conf;
	}
	
	public void setConf(MCConfig conf){
		this.conf = conf;
	}
	
	/**
	 * Returns the first perms entry the player has explicitly set and granted, e.g.
	 * "MyChat.group.mod", or null if none matches.
	 */
	private String getGroup(Player player){
		for(int i = 0; i < getPerms().size(); i++){
			if(player.isPermissionSet(getPerms().get(i)))
				if(player.hasPermission(getPerms().get(i)))
					return getPerms().get(i);

		}
		return null;
	}
}
