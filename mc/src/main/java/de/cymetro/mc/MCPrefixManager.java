/*
 * Builds the text placed before each chat message: a channel tag, the player's group prefix,
 * display name and group suffix, and the color the message text takes. A player's group is found
 * by scanning the plugin's permission list for the first node the player has set and holds; that
 * same index selects the prefix and suffix, so the lists filled by MCConfig must stay aligned.
 * Prefixes and suffixes are stored with &-codes, which become Minecraft color codes for chat and
 * are removed entirely for the log.
 */
package de.cymetro.mc;

import de.cymetro.mc.channels.MCChannels;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MCPrefixManager {
	
	private MCMain plugin;
	
	
	public MCPrefixManager(MCMain plugin) {

		this.plugin = plugin;
		
	}
	
	
	//Build the Channel tag and the prefix/suffix
	public String buildPre(Player p, MCChannels cs) {
		
		String pre;
		
		// A player in no configured group gets the guest format whatever their channel.
		if(this.getPrefix(p) == null) {
			
			pre = "[G] [Guest]"+p.getDisplayName() + ChatColor.WHITE + ": ";
			
			return pre;
			
		}
		
		//GlobalChan
		if(cs.getChannel(p).equalsIgnoreCase("global")) {
			
			if(this.getSuffix(p) == null) {
				
				// The global line adds no color after ": ", while the other channels end with a
				// color that tints the message text.
				pre = "[G] "+ this.getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": ";
				
			}else {
				
				pre = "[G] "+ this.getPrefix(p) + p.getDisplayName() + this.getSuffix(p) + ChatColor.WHITE + ": ";
				
			}
			
			return pre;
			
		//World	
		}else if(cs.getChannel(p).equalsIgnoreCase("world")) {
			
			if(this.getSuffix(p) == null) {
				
				// White after the tag resets color so the tag's color does not carry into the
				// prefix.
				pre = ChatColor.DARK_GREEN+"[W] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": "+ChatColor.GREEN;
				
			}else {
				
				pre = ChatColor.DARK_GREEN+"[W] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + this.getSuffix(p) + ChatColor.WHITE + ": "+ChatColor.GREEN;
				
			}
			
			return pre;
			
		//Trade
		}else if(cs.getChannel(p).equalsIgnoreCase("trade")) {
			
			if(this.getSuffix(p) == null) {
				
				pre = ChatColor.DARK_PURPLE+"[T] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": "+ChatColor.LIGHT_PURPLE;
				
			}else {
				
				pre = ChatColor.DARK_PURPLE+"[T] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + this.getSuffix(p) + ChatColor.WHITE + ": "+ChatColor.LIGHT_PURPLE;
				
			}
			
			return pre;
			
		//AdminChan
		}else if(cs.getChannel(p).equalsIgnoreCase("admin")) {
			
			if(this.getSuffix(p) == null) {
				
				pre = ChatColor.DARK_RED+"[A] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": "+ChatColor.RED;
				
			}else {
				
				pre = ChatColor.DARK_RED+"[A] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + this.getSuffix(p) + ChatColor.WHITE + ": "+ChatColor.RED;
				
			}
			
			return pre;
			
		//GroupChan
		}else if(cs.getChannel(p).equalsIgnoreCase("group")) {
			
			
			if(this.getSuffix(p) == null) {
				
				pre = ChatColor.DARK_GRAY+"[Gr] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + ChatColor.WHITE + ": "+ChatColor.GRAY;
				
			}else {
				
				pre = ChatColor.DARK_GRAY+"[Gr] "+ChatColor.WHITE + this.getPrefix(p) + p.getDisplayName() + this.getSuffix(p) + ChatColor.WHITE + ": "+ChatColor.GRAY;
				
			}
			
			return pre;
			
		}else { //Unknown channel
			
			// Unknown channel: only the display name, with no tag, prefix or suffix.
			pre = p.getDisplayName() +": ";
			
			return pre;
			
		}
		
	}
	
	//Translate for Color
	private String parseColor(String s) { 
		
		  // Turns & followed by a hex digit or a letter L to O (either case) into §, the Minecraft
		  // color marker, keeping the character: "&4[Admin]&4" becomes "§4[Admin]§4". Other &
		  // pairs, such as &k or &r, stay unchanged.
		  return s.replaceAll("(&([A-Fa-f0-9L-Ol-o]))","§$2");
		  
	}
	
	
	//Remove color codes for Logger
	private String removeColor(String s) {
		
		// Same pattern, dropping the code: "&b[Mod]&f" becomes "[Mod]".
		return s.replaceAll("(&([A-Fa-f0-9L-Ol-o]))","");
		
	}
	
	
	//Get the prefix by the player rank
	private String getPrefix(Player p) {
		
		// First match wins, so a player holding several group nodes gets the group listed earliest
		// in the config.
		for(int i=0; i<this.plugin.getPerms().size(); i++) {
			
			if(p.isPermissionSet(this.plugin.getPerms().get(i)) && p.hasPermission(this.plugin.getPerms().get(i))) {
				
				return this.parseColor(this.plugin.getPrefixes().get(i));
				
			}
			
		}
		
		return null;
		
	}
	
	
	//Get the prefix without Color 
	public String getLogPrefix(Player p) {
		
		// Same lookup as getPrefix but without color codes; returns null for a player in no group.
		for(int i=0; i<this.plugin.getPerms().size(); i++) {
			
			if(p.isPermissionSet(this.plugin.getPerms().get(i)) && p.hasPermission(this.plugin.getPerms().get(i))) {
				
				return this.removeColor(this.plugin.getPrefixes().get(i));
				
			}
			
		}
		
		return null;
		
	}
	
	
	//Get the suffix by the player rank
	private String getSuffix(Player p) {
		
		// Reads the suffix at the same index as the prefix, so suffixes must hold one entry per
		// permission node.
		for(int i=0; i<this.plugin.getPerms().size(); i++) {
			
			if(p.isPermissionSet(this.plugin.getPerms().get(i)) && p.hasPermission(this.plugin.getPerms().get(i))) {
				
				return this.parseColor(this.plugin.getSuffixes().get(i));
				
			}
			
		}
		
		return null;
		
	}
	
	
}
