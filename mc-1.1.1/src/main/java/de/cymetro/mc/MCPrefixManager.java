/*
 * Builds the text placed before a chat message: a channel tag, the group prefix, the display name,
 * the group suffix and a colon. The group is the first entry in the plugin's perms list that the
 * player has explicitly set and granted. Its prefix and suffix are read at the same index, with
 * '&' codes converted to color codes.
 */
package de.cymetro.mc;

import de.cymetro.mc.channels.MCChannels;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCPrefixManager{

	
	private MCMain plugin;
	
	public MCPrefixManager(MCMain plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Players without a matching group get a fixed guest tag whatever their channel. Otherwise the
	 * tag and the trailing message color depend on the channel; world, for example, gives a dark
	 * green "[W] ", then the prefix, name and suffix, a white ": " and green message text.
	 */
	public String buildPre(Player player, MCChannels channels){
		

		if(getPrefix(player) == null){
			return "[G] [Guest]"+player.getDisplayName() + ChatColor.WHITE + ": ";
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("global")){

			if(getSuffix(player) == null){
				return "[G] " + getPrefix(player) + player.getDisplayName()  + ChatColor.WHITE + ": ";
			}else{
				return "[G] " + getPrefix(player) + player.getDisplayName() + getSuffix(player) + ChatColor.WHITE + ": ";
			}
			
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("world")){
			if(getSuffix(player) == null){
				return ChatColor.DARK_GREEN + "[W] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.GREEN;
			}else{
				return ChatColor.DARK_GREEN + "[W] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + getSuffix(player) + ChatColor.WHITE + ": " + ChatColor.GREEN;
			}
			
		}

		if(channels.getChannel(player).equalsIgnoreCase("trade")){
			if(getSuffix(player) == null){
				return ChatColor.DARK_PURPLE + "[T] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.LIGHT_PURPLE;
			}else{
				return ChatColor.DARK_PURPLE + "[T] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + getSuffix(player) + ChatColor.WHITE + ": " + ChatColor.LIGHT_PURPLE;
			}
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("admin")){
			if(getSuffix(player) == null){
				return ChatColor.DARK_RED + "[A] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.RED;
			}else{
				return ChatColor.DARK_RED + "[A] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + getSuffix(player) + ChatColor.WHITE + ": " + ChatColor.RED;
			}
		}
		
		if(channels.getChannel(player).equalsIgnoreCase("group")){
			if(getSuffix(player) == null){
				return ChatColor.DARK_GRAY + "[Gr] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + ChatColor.WHITE + ": " + ChatColor.GRAY;
			}else{
				return ChatColor.DARK_GRAY + "[Gr] " + ChatColor.WHITE + getPrefix(player) + player.getDisplayName() + getSuffix(player) + ChatColor.WHITE + ": " + ChatColor.GRAY;
			}
		}
		
		// Reached only for a channel name that none of the checks above matches.
		return player.getDisplayName() + ": ";
	}
	
	
	private String parseColor(String text) {
		// Turns '&' plus a hex digit or a letter from L to O into '§' plus that character, so
		// "&4[Admin]&4" becomes "§4[Admin]§4"; other '&' sequences are kept.
		return text.replaceAll("(&([A-Fa-f0-9L-Ol-o]))", "§$2");
	}

	/**
	 * Uses the same lookup order as getSuffix and MCMain.getGroup, so prefix and suffix come from
	 * the same group; returns null when no group matches.
	 */
	private String getPrefix(Player player){
		for(int i = 0; i < plugin.getPerms().size(); i++){
			if(player.isPermissionSet(plugin.getPerms().get(i)))
				if(player.hasPermission(plugin.getPerms().get(i)))
					return parseColor(plugin.getPrefixes().get(i));

		}
		return null;
	}
	
	private String getSuffix(Player player){
		for(int i = 0; i < plugin.getPerms().size(); i++){
			if(player.isPermissionSet(plugin.getPerms().get(i)))
				if(player.hasPermission(plugin.getPerms().get(i)))
					return parseColor(plugin.getSuffixes().get(i));

		}
		return null;
	}

}
