/*
 * Makes sure the plugins/MyChat folder and its config.yml exist, writes default groups and
 * settings only when the file is newly created, then loads the YAML and copies it into the
 * plugin's state. confCheck fixes the order: a fresh YamlConfiguration must exist before
 * createFile, because addDefaultKeys and saveConfig write through it, and loading comes last so it
 * reads what was just saved. Loading rebuilds the plugin's three parallel lists so that index i of
 * prefixes, suffixes and permission nodes all belong to the same group.
 */
package de.cymetro.mc;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MCConfig {
	
	/**
	 * Static, so every MCConfig uses the plugin from the most recent construction for logging and
	 * for the shared lists.
	 */
	private static MCMain p;
	/**
	 * Relative to the server's working directory; mkdir below creates only this last level, so the
	 * plugins folder must already exist.
	 */
	private File pluginFolder = new File("plugins", "MyChat");
	private File configFile = new File(this.pluginFolder, "config.yml");
	
	private FileConfiguration config;
	
	/**
	 * Key names appended to each group path, e.g. "Groups.admin.prefix".
	 */
	private static String prefix = "prefix";
	private static String suffix = "suffix";
	
	/**
	 * Default prefixes written into a new file; the &-codes stay raw here and become colors only
	 * when a chat line is built.
	 */
	private static String adminPre = "&4[Admin]&4";
	private static String modPre = "&b[Mod]&f";
	private static String memberPre = "&f[Member]&a";
	
	
	public MCConfig(MCMain plugin) {
		
		p = plugin;
		
	}
	
	
	
	public void confCheck() {
		
		this.config = new YamlConfiguration();
		this.createFolder();
		this.createFile();
		this.loadConfig();
		
		
	}
	
	
	private void createFolder() {
		
		if(!this.pluginFolder.exists()) {
			
			try {
				
				this.pluginFolder.mkdir();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
		}
		
	}
	
	
	private void createFile() {
		
		if(!this.configFile.exists()) {
			
			try {
				
				this.configFile.createNewFile();
				
			}catch(Exception e) {
				
				e.printStackTrace();
				
			}
			
			// Defaults are added only on this first-creation path; an existing file is never
			// filled with keys it lacks.
			this.addDefaultKeys();
			this.saveConfig();
			
		}
		
	}
	
	
	private void addDefaultKeys() {
		
		p.getLogger().log(Level.INFO, "[MyChat] Generating Config File.");
		
		this.config.set("Groups.admin."+prefix, adminPre);
		this.config.set("Groups.admin."+suffix, "");
		
		this.config.set("Groups.mod."+prefix, modPre);
		this.config.set("Groups.mod."+suffix, "");
		
		this.config.set("Groups.member."+prefix, memberPre);
		this.config.set("Groups.member."+suffix, "");
		
		//AutoJoinAdmin 
		this.config.set("Config.AutoJoinAdmin", false);
		
		//Logging
		this.config.set("Config.Logging", true);
		
	}
	
	
	private void loadConfig() {
		
		// Replaces the instance used for the defaults, so the loaded values come only from the
		// file on disk; if loading fails, the lists are still rebuilt from this empty
		// configuration.
		this.config = new YamlConfiguration();
		
		try {
			
			this.config.load(this.configFile);
			
		}catch(Exception e) {
			
			p.getLogger().log(Level.WARNING, "[MyChat] Config-Load-Problem");
			
			e.printStackTrace();
			
		}
		
		this.loadkeys();
		
	}
	
	
	private void saveConfig() {
		
		try {
			
			this.config.save(this.configFile);
			
		}catch(Exception e) {
			
			p.getLogger().log(Level.WARNING, "[MyChat] Config-Save-Problem");
			
			e.printStackTrace();
			
		}
		
	}
	
	
	private void loadkeys() {
		
		// Clearing first lets a repeated load start over instead of appending a second copy of
		// every group.
		p.getPrefixes().clear();
		p.getSuffixes().clear();
		p.getPerms().clear();
		
		//AutoJoinAdmin
		p.setAutoJoinAdmin(this.config.getBoolean("Config.AutoJoinAdmin"));
		
		//Logging
		p.setLogging(this.config.getBoolean("Config.Logging"));
		
		//Groups
		this.nodeLoop("Groups");
		
	}
	
	
	private void nodeLoop(String node) {
		
		if(this.config.getConfigurationSection(node) == null) {
			return;
		}
		
		// false limits this to direct children, i.e. group names such as admin, mod and member,
		// not their prefix or suffix entries.
		Set<String> groupList = this.config.getConfigurationSection(node).getKeys(false);
		
		if(groupList.isEmpty()) {
			return;
		}
		
		Iterator<String> items = groupList.iterator();
		
		while(items.hasNext()) {
			
			String groupName = items.next();
			
			// Each call adds exactly one entry for a group under Groups, and the permission node
			// is added right after, so all three lists grow in step: with the defaults, index 0
			// holds "MyChat.group.admin", "&4[Admin]&4" and "".
			this.readPreAndSuffixes(node, groupName, prefix);
			this.readPreAndSuffixes(node, groupName, suffix);
			
			if(node.equalsIgnoreCase("Groups")) {
				//Group permission node, index matches the prefix/suffix lists
				p.getPerms().add("MyChat.group."+groupName);
			}
			
		}
		
	}
	
	
	private void readPreAndSuffixes(String parent, String groupName, String type) {
		
		// A missing key and an empty string both add "", so a group without a suffix still takes a
		// slot and later groups keep their index.
		if(this.config.getString(parent+"."+groupName+"."+type) == null) {
			//Is prefix or suffix null?
			
			if(parent.equalsIgnoreCase("Groups")) {
				
				if(type.equalsIgnoreCase("suffix")) {
					
					p.getSuffixes().add("");
					
				}else {
					
					p.getPrefixes().add("");
					
				}
				
			}
			
		}else {
			
			if(this.config.getString(parent+"."+groupName+"."+type).isEmpty()) {
				//Is it ""? (Empty String)
				
				if(parent.equalsIgnoreCase("Groups")) {
					
					if(type.equalsIgnoreCase("suffix")) {
						
						p.getSuffixes().add("");
						
					}else {
						
						p.getPrefixes().add("");
						
					}
					
				}
				
			}else {
				
				// Only the Groups parent stores values; any other parent is read but adds nothing.
				if(parent.equalsIgnoreCase("Groups")) {
					
					if(type.equalsIgnoreCase("suffix")) {
						
						p.getSuffixes().add(this.config.getString(parent+"."+groupName+"."+type));
						
					}else {
						
						p.getPrefixes().add(this.config.getString(parent+"."+groupName+"."+type));
						
					}
					
				}
				
				
			}
			
		}
		
	}
	
	
}
