// Stand-in for the Bukkit API: the base class of a plug-in's main class, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

  private Server server;
  private Logger logger;
  private Map<String, PluginCommand> commands;

  // Called by the server before onLoad
  public final void init(Server server, Logger logger, Map<String, PluginCommand> commands) {
    this.server = server;
    this.logger = logger;
    this.commands = commands;
  }

  public void onLoad() {
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public Server getServer() {
    return server;
  }

  public Logger getLogger() {
    return logger;
  }

  public PluginCommand getCommand(String name) {
    return commands.get(name);
  }
}
