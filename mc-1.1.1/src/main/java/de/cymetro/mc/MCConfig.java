/*
 * Creates the MyChat config.yml with three default groups on first run, then loads it and fills
 * the plugin's prefix, suffix and permission lists from the "Groups" section. confCheck is the
 * entry point. It makes the folder and the file if they are absent, and it writes and saves the
 * defaults only when the file was just created. It then loads the file and rebuilds the lists.
 * Each group adds exactly one entry to each list, so index i in all three lists refers to the same
 * group.
 */
package de.cymetro.mc;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MCConfig {

		private File pluginFolder = new File("plugins", "MyChat");     				// the plugin-folder
		private File configFile = new File(pluginFolder, "config.yml");				// the config-file
		   
		private FileConfiguration config;											// the file-config
		/**
		 * Static, so the last MCConfig constructed sets the plugin that every instance logs to and
		 * fills.
		 */
		private static MCMain plugin;
		
		/**
		 * Key names under each group, used both to write the defaults and to read them back.
		 */
		private static String prefix = "prefix";
		private static String suffix = "suffix";
		
		/**
		 * Default prefixes with '&' color codes; these are turned into real color codes only when
		 * a chat prefix is built.
		 */
		private static String adminPre = "&4[Admin]&4";
		private static String modPre = "&b[Mod]&f";
		private static String memberPre = "&f[Member]&a";

		
		public MCConfig(MCMain plugin) {
		    MCConfig.plugin = plugin;
		}
		
		public void confCheck() {			
		    config = new YamlConfiguration();										// new config-file
		   
		    createFolder();
		    createFile();

		    loadConfig();
		    
		}
		 
		private void createFolder() {
		    if (!pluginFolder.exists()) {											// check if the folder exists
		      try {																// if not
		    	  pluginFolder.mkdir();												// create the folder
		      } catch (Exception e) {
		    	  e.printStackTrace();
		      }
		    }
		}
		 
		private void createFile() {
		    if (!configFile.exists()) {												// check if the file exists
		    	try {																// if not
		    		configFile.createNewFile();										// create the file
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    	// Runs only for a newly created file, so edits to an existing config are not
		    	// overwritten.
		    	addDefaultKeys();													// add the default-keys
		    	saveConfig();														// save the new config-file
		    }
		}
		   
		private void addDefaultKeys() {
			plugin.getLogger().log(Level.INFO, "[MyChat] Generating Config File.");

			config.set("Groups."+"admin."+prefix, adminPre);
			config.set("Groups."+"admin."+suffix, "");

			config.set("Groups."+"mod."+prefix, modPre);
			config.set("Groups."+"mod."+suffix, "");

			config.set("Groups."+"member."+prefix, memberPre);
			config.set("Groups."+"member."+suffix, "");
			
		}
		 
		/**
		 * Replaces the config object, so only what is read from disk counts, not values set in
		 * memory earlier.
		 */
		private void loadConfig() {
		    config = new YamlConfiguration();										// creat new YAML-config
		    try {
		     	config.load(configFile);											// load the config-file
		    } catch (Exception e) {													// if there is an Exception
		    	plugin.getLogger().log(Level.WARNING, "[MyChat] Config-Load-Problem");
		    	e.printStackTrace();
		    }
		    // Runs even after a failed load; if nothing was read, nodeLoop finds no section and
		    // the lists stay empty.
		    loadkeys();																// load the keys
		}
		   
		private void  saveConfig() {
		    try {																	// try to save the YAML-config-file
		    	config.save(configFile);
		    } catch (Exception e) {													// if there is an Exception
		    	plugin.getLogger().log(Level.WARNING, "[MyChat] Config-Save-Problem");
		    	e.printStackTrace();
		    }
		}
		 
		/**
		 * Clearing first means a reload rebuilds the lists instead of appending to them.
		 */
		private void loadkeys() {
			plugin.getPrefixes().clear();
			plugin.getSuffixes().clear();
			plugin.getPerms().clear();
			nodeLoop("Groups");
			
		}
		
		private void nodeLoop(String node) {
			if(config.getConfigurationSection(node) == null){
				return;
			}
			// With the defaults this yields admin, mod and member, which become the perms
			// MyChat.group.admin, MyChat.group.mod and MyChat.group.member.
			Set<String> groupList = config.getConfigurationSection(node).getKeys(false);
			if(!groupList.isEmpty()){
				for(Iterator<String> items = groupList.iterator(); items.hasNext(); ) {
					String group = items.next();
					readPreAndSuffixes(node, group, prefix);
					readPreAndSuffixes(node, group, suffix);
					
					if(node.equalsIgnoreCase("Groups")){
						plugin.getPerms().add("MyChat.group."+group);
					}
				}
			}
		}
		
		/**
		 * For "Groups", every path adds exactly one string to the matching list, with a missing or
		 * empty value stored as "", so the lists stay the same length.
		 */
		private void readPreAndSuffixes(String parent, String group, String type){
			if(config.getString(parent+"."+group+"."+type) == null){
				if(parent.equalsIgnoreCase("Groups")){
					if(type.equalsIgnoreCase("suffix")){
						plugin.getSuffixes().add("");
					}else{
						plugin.getPrefixes().add("");
					}
				}
			}else if(!config.getString(parent+"."+group+"."+type).isEmpty()){
				if(parent.equalsIgnoreCase("Groups")){
					if(type.equalsIgnoreCase("suffix")){
						plugin.getSuffixes().add(config.getString(parent+"."+group+"."+type));
					}else{
						plugin.getPrefixes().add(config.getString(parent+"."+group+"."+type));
					}
				}
			}else{
				if(parent.equalsIgnoreCase("Groups")){
					if(type.equalsIgnoreCase("suffix")){
						plugin.getSuffixes().add("");
					}else{
						plugin.getPrefixes().add("");
					}
				}
			}
		}
}
