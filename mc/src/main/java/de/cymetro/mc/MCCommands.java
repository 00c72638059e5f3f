/*
 * Handles the /mc command for players: the first argument picks a subcommand, each with a short
 * alias, most are gated by a permission node, and each branch replies to the player itself.
 * Channel subcommands work on the MCChannels object from the plugin, which keeps two things apart:
 * which channels (global, trade, world, admin, group) a player belongs to, and the one channel the
 * player currently types in. Join adds membership and sets the typing channel, quit drops
 * membership and picks a fallback typing channel, and switch only moves the typing channel among
 * channels already joined. Mute, alert, reload and help act on server-wide state or just send
 * text.
 */
package de.cymetro.mc;

import de.cymetro.mc.channels.MCChannels;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Keeps no state of its own besides the plugin; each call reads channel and mute state through
 * plugin.getChans(), so changes made here land in that shared object.
 */
public class MCCommands implements CommandExecutor {

	private MCMain plugin;

	public MCCommands(MCMain plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns false when the sender is not a Player or the command name is not mc, which makes
	 * Bukkit show the command's usage text; the branches below answer the player themselves and
	 * return true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Fetched once per call, and every branch below reads and changes this same object.
		MCChannels cs = plugin.getChans();
		String cmd = command.getName();
		// Console and other non-player senders skip everything and fall through to return false,
		// because every branch needs a Player to message or to put into channels.
		if (sender instanceof Player) {
			Player p = (Player) sender;
			Server s = p.getServer();

			if (cmd.equalsIgnoreCase("mc")) {

				// With no subcommand, the args[0] tests below would throw, so this check must stay
				// ahead of all of them.
				if (args.length <= 0) {
					p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc help [1 or 2]|| For all Commands.");
					return true;
				}

				// Join does two things: it adds the player to the channel's members and makes that
				// channel the typing channel. The MyChat.jq node gates join, quit and switch
				// alike.
				if (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("j")) {
					if (p.hasPermission("MyChat.jq")) {
						if (args.length <= 1) {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc join [CHANNEL]");
							return true;
						}

						// Channel names match case-insensitively, each with a one-letter alias;
						// group has no join option here and can only be switched to.
						if (args[1].equalsIgnoreCase("global") || args[1].equalsIgnoreCase("g")) {
							cs.getGc().addPlayer(p);
							cs.setChannel(p, "global");
							p.sendMessage(plugin.pref + ChatColor.WHITE + "You now type in the Global-Channel");
							return true;
						} else if (args[1].equalsIgnoreCase("trade") || args[1].equalsIgnoreCase("t")) {
							cs.getTc().addPlayer(p);
							cs.setChannel(p, "trade");
							p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE + "You now type in the Trade-Channel");
							return true;
						} else if (args[1].equalsIgnoreCase("world") || args[1].equalsIgnoreCase("w")) {
							cs.getWc().addPlayer(p);
							cs.setChannel(p, "world");
							p.sendMessage(plugin.pref + ChatColor.GREEN + "You now type in the World-Channel");
							return true;
						} else if (args[1].equalsIgnoreCase("admin") || args[1].equalsIgnoreCase("a")) {
							// Admin needs MyChat.admin on top of MyChat.jq; without it neither
							// membership nor the typing channel changes.
							if (p.hasPermission("MyChat.admin")) {
								cs.getAc().addPlayer(p);
								cs.setChannel(p, "admin");
								p.sendMessage(plugin.pref + ChatColor.RED + "You now type in the Admin-Channel");
								return true;
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to join the admin-channel!");
								return true;
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "ERROR: /mc join [CHANNEL]");
							return true;
						}
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to join or quit channels!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("quit") || args[0].equalsIgnoreCase("q")) {
					// Quit removes membership first. The typing channel is only reassigned when it
					// was the channel being left, and it moves to another channel the player still
					// belongs to.
					if (p.hasPermission("MyChat.jq")) {
						if (args.length <= 1) {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc quit [CHANNEL]");
							return true;
						}

						if (args[1].equalsIgnoreCase("global") || args[1].equalsIgnoreCase("g")) {
							cs.getGc().removePlayer(p);
							// A typing channel of "error" is what info below reports as being in
							// no channel, so nothing is reassigned in that case.
							if (!cs.getChannel(p).equalsIgnoreCase("error")) {
								if (cs.getChannel(p).equalsIgnoreCase("global")) {
									// Fallback order when leaving global is world, trade, admin,
									// group; if none holds the player, the typing-channel entry is
									// removed. For example, a player in global and trade who types
									// in global ends up typing in trade.
									if (cs.getWc().isChannel(p))
										cs.setChannel(p, "world");
									else if (cs.getTc().isChannel(p))
										cs.setChannel(p, "trade");
									else if (cs.getAc().isChannel(p))
										cs.setChannel(p, "admin");
									else if (cs.getGrc().isChannel(p))
										cs.setChannel(p, "group");
									else
										cs.removePChannel(p);
								}
							}
						} else if (args[1].equalsIgnoreCase("trade") || args[1].equalsIgnoreCase("t")) {
							cs.getTc().removePlayer(p);
							if (!cs.getChannel(p).equalsIgnoreCase("error")) {
								if (cs.getChannel(p).equalsIgnoreCase("trade")) {
									// Fallback order when leaving trade: global, world, admin,
									// group, then removal of the typing-channel entry.
									if (cs.getGc().isChannel(p))
										cs.setChannel(p, "global");
									else if (cs.getWc().isChannel(p))
										cs.setChannel(p, "world");
									else if (cs.getAc().isChannel(p))
										cs.setChannel(p, "admin");
									else if (cs.getGrc().isChannel(p))
										cs.setChannel(p, "group");
									else
										cs.removePChannel(p);
								}
							}
						} else if (args[1].equalsIgnoreCase("world") || args[1].equalsIgnoreCase("w")) {
							cs.getWc().removePlayer(p);
							if (!cs.getChannel(p).equalsIgnoreCase("error")) {
								if (cs.getChannel(p).equalsIgnoreCase("world")) {
									// Fallback order when leaving world: global, trade, admin,
									// group, then removal.
									if (cs.getGc().isChannel(p))
										cs.setChannel(p, "global");
									else if (cs.getTc().isChannel(p))
										cs.setChannel(p, "trade");
									else if (cs.getAc().isChannel(p))
										cs.setChannel(p, "admin");
									else if (cs.getGrc().isChannel(p))
										cs.setChannel(p, "group");
									else
										cs.removePChannel(p);
								}
							}
						} else if (args[1].equalsIgnoreCase("admin") || args[1].equalsIgnoreCase("a")) {
							cs.getAc().removePlayer(p);
							if (!cs.getChannel(p).equalsIgnoreCase("error")) {
								if (cs.getChannel(p).equalsIgnoreCase("admin")) {
									// Fallback order when leaving admin: global, world, trade,
									// group, then removal.
									if (cs.getGc().isChannel(p))
										cs.setChannel(p, "global");
									else if (cs.getWc().isChannel(p))
										cs.setChannel(p, "world");
									else if (cs.getTc().isChannel(p))
										cs.setChannel(p, "trade");
									else if (cs.getGrc().isChannel(p))
										cs.setChannel(p, "group");
									else
										cs.removePChannel(p);
								}
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "ERROR: /mc quit [CHANNEL]");
						}
						// Every quit path ends here with true, including an unknown channel name.
						// There is no group option, so group membership can't be dropped through
						// this command.
						return true;
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to join or quit channels!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("switch") || args[0].equalsIgnoreCase("s")) {
					// Switch changes only the typing channel and refuses any channel the player
					// isn't a member of, so it never adds membership.
					if (p.hasPermission("MyChat.jq")) {
						if (args.length <= 1) {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /sc switch [CHANNEL]");
							return true;
						}

						if (args[1].equalsIgnoreCase("global") || args[1].equalsIgnoreCase("g")) {
							if (cs.getGc().isChannel(p)) {
								cs.setChannel(p, "global");
								p.sendMessage(plugin.pref + ChatColor.WHITE + "You now type in the Global-Channel");
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Global-Channel");
							}
						} else if (args[1].equalsIgnoreCase("world") || args[1].equalsIgnoreCase("w")) {
							if (cs.getWc().isChannel(p)) {
								cs.setChannel(p, "world");
								p.sendMessage(plugin.pref + ChatColor.GREEN + "You now type in the World-Channel");
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the World-Channel");
							}
						} else if (args[1].equalsIgnoreCase("trade") || args[1].equalsIgnoreCase("t")) {
							if (cs.getTc().isChannel(p)) {
								cs.setChannel(p, "trade");
								p.sendMessage(plugin.pref + ChatColor.LIGHT_PURPLE + "You now type in the Trade-Channel");
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Trade-Channel");
							}
						} else if (args[1].equalsIgnoreCase("admin") || args[1].equalsIgnoreCase("a")) {
							if (cs.getAc().isChannel(p)) {
								cs.setChannel(p, "admin");
								p.sendMessage(plugin.pref + ChatColor.RED + "You now type in the Admin-Channel");
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in the Admin-Channel");
							}
						} else if (args[1].equalsIgnoreCase("group") || args[1].equalsIgnoreCase("gr")) {
							if (cs.getGrc().isChannel(p)) {
								cs.setChannel(p, "group");
								p.sendMessage(plugin.pref + ChatColor.GRAY + "You now type in your Group-Channel");
							} else {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't in your Group-Channel");
							}
						} else if (args[1].equalsIgnoreCase("")) {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc switch [CHANNEL]");
						} else {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "No such channel!");
						}
						return true;
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to switch channels!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
					// Needs no permission and prints the stored typing-channel name as it is.
					if (!cs.getChannel(p).equalsIgnoreCase("error")) {
						p.sendMessage(plugin.pref + ChatColor.WHITE + "You are in the " + ChatColor.BLUE + cs.getChannel(p) + ChatColor.WHITE + "-Channel.");
					} else {
						p.sendMessage(plugin.pref + ChatColor.RED + "You aren't in a channel.");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("mute") || args[0].equalsIgnoreCase("m")) {
					// The argument count picks the mode: one argument toggles the chat-wide mute,
					// two toggle one player's mute, four set a timed mute, and three only print a
					// hint about the missing unit.
					if (p.hasPermission("MyChat.mute")) {
						if (args.length == 1) {
							if (cs.isChatmute()) {
								cs.setChatmute(false);
								// Broadcast to all players so everyone learns the chat state
								// changed.
								plugin.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_AQUA + "Chat is now unmuted.");
								return true;
							} else {
								cs.setChatmute(true);
								plugin.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_AQUA + "Chat is now muted.");
								return true;
							}
						} else if (args.length == 2) {
							// Looks up the target among online players by exact, case-insensitive
							// name, so offline players can't be muted this way. getOnlinePlayers()
							// is indexed as an array here.
							for (int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++) {
								if (args[1].equalsIgnoreCase(plugin.getServer().getOnlinePlayers()[i].getName())) {
									// Toggle order: a permanently muted player is unmuted,
									// otherwise a time-muted one is unmuted, otherwise the player
									// goes on the permanent mute list. Naming the same player
									// twice therefore mutes and then unmutes them.
									if (cs.getMutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])) {
										cs.getMutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN + "You are unmuted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() + " is now unmted.");
										return true;
									} else if (cs.getTimemutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])) {
										cs.getTimemutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN + "You are unmuted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() + " is now unmted.");
										return true;
									} else {
										cs.addMutedPlayer(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_RED + "You are muted!");
										p.getServer().broadcastMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() + " is now muted.");
										return true;
									}
								}
							}
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "The Player: " + ChatColor.GRAY + args[1] + ChatColor.DARK_RED + " isn't online.");
							return true;
						} else if (args.length == 3) {
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: Add s (seconds) m (minutes) h (hours) to your given time.");
							return true;
						} else if (args.length == 4) {
							// time starts as the count the sender typed and is then scaled by the
							// unit in args[3].
							int time = 0;
							String mutemsg = "";
							// A non-numeric count such as "ten" stops here with the usage message
							// before any player is touched.
							try {
								time = Integer.parseInt(args[2]);
							} catch (Exception e) {
								p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc mute [PLAYER] [TIME] [s | m | h]");
								return true;
							}
							// Scales by 20 per second, matching Minecraft's 20 server ticks per
							// second. "5 m" gives 5 * 20 * 60 = 6000 and "2 h" gives 2 * 20 * 60 *
							// 60 = 144000 before the value reaches addTimeMutedPlayer, while
							// mutemsg keeps the typed count for the replies.
							if (args[3].equalsIgnoreCase("s")) {
								time = time * 20;
								mutemsg = " " + args[2] + " seconds!";
							} else if (args[3].equalsIgnoreCase("m")) {
								time = time * 20 * 60;
								mutemsg = " " + args[2] + " minutes!";
							} else if (args[3].equalsIgnoreCase("h")) {
								time = time * 20 * 60 * 60;
								mutemsg = " " + args[2] + " hours!";
							}
							// Same online-name lookup as the untimed mute.
							for (int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++) {
								if (args[1].equalsIgnoreCase(plugin.getServer().getOnlinePlayers()[i].getName())) {
									// A player who is already time-muted gets unmuted instead of a
									// new time. Unlike the untimed toggle, the result goes only to
									// the sender and the target, not as a broadcast.
									if (cs.getTimemutedplayers().contains(plugin.getServer().getOnlinePlayers()[i])) {
										cs.getTimemutedplayers().remove(plugin.getServer().getOnlinePlayers()[i]);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_GREEN + "You are unmuted!");
										p.sendMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() + " is now unmted.");
										return true;
									} else {
										cs.addTimeMutedPlayer(plugin.getServer().getOnlinePlayers()[i], time);
										plugin.getServer().getOnlinePlayers()[i].sendMessage(plugin.pref + ChatColor.DARK_RED + "You are muted for" + mutemsg);
										p.sendMessage(plugin.pref + ChatColor.DARK_GREEN + plugin.getServer().getOnlinePlayers()[i].getName() + " is now muted for" + mutemsg);
										return true;
									}
								}
							}
							p.sendMessage(plugin.pref + ChatColor.DARK_RED + "The Player: " + ChatColor.GRAY + args[1] + ChatColor.DARK_RED + " isn't online.");
							return true;
						}
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to use this command!");
						return true;
					}
				} else if (args[0].equalsIgnoreCase("alert") || args[0].equalsIgnoreCase("a")) {
					// Joins every argument after alert with single spaces, which leaves a trailing
					// space, and sends the text to all players between two red banner lines
					// without plugin.pref. This "a" never clashes with the admin alias in join,
					// because that one is matched on args[1].
					if (p.hasPermission("MyChat.alert")) {
						String msg = "";
						for (int i = 1; i < args.length; i++) {
							msg += args[i] + " ";
						}
						s.broadcastMessage(ChatColor.RED + "---------- " + ChatColor.DARK_RED + ChatColor.UNDERLINE + "ALERT" + ChatColor.RESET + ChatColor.RED + " ----------");
						s.broadcastMessage(ChatColor.AQUA + msg);
						s.broadcastMessage(ChatColor.RED + "---------------------------");
						return true;
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to use this command!");
						return true;
					}

				} else if (args[0].equalsIgnoreCase("reload")) {
					// Calls confCheck on the plugin's config object and then reports success to
					// the sender.
					if (p.hasPermission("MyChat.reload")) {
						plugin.getConf().confCheck();
						p.sendMessage(plugin.pref + ChatColor.GREEN + "Config reloaded!");
						return true;
					} else {
						p.sendMessage(plugin.pref + ChatColor.DARK_RED + "You aren't allowed to use this command!");
						return true;
					}

				} else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
					// Page 2 shows whenever a second argument is given that isn't "1". For
					// example, /mc help 2 and /mc help x both show page 2, while a plain /mc help
					// shows page 1.
					if (args.length > 1) {
						if (args[1].equalsIgnoreCase("1")) {
							p.sendMessage(plugin.pref + ChatColor.BLUE + "  -----HELP 1 / 2-----");
							p.sendMessage(ChatColor.GREEN + "User Commands:");
							p.sendMessage(ChatColor.AQUA + "/mc join [CHANNEL] || /mc j [CHANNEL] -- Join a Channel");
							p.sendMessage(ChatColor.AQUA + "/mc quit [CHANNEL] || /mc q [CHANNEL] -- Quit a Channel");
							p.sendMessage(ChatColor.AQUA + "/mc switch [CHANNEL] || /mc s [CHANNEL] -- Switch in which Channel you type");
							p.sendMessage(ChatColor.AQUA + "/mc info || /mc i -- See in which Channel you type");
							p.sendMessage(ChatColor.GREEN + "Channels:");
							p.sendMessage(ChatColor.AQUA + "GLOBAL || WORLD || TRADE || GROUP || ADMIN (only with Perms)");
						} else {
							p.sendMessage(plugin.pref + ChatColor.BLUE + "  -----HELP 2 / 2-----");
							p.sendMessage(ChatColor.RED + "Admin Commands:");
							p.sendMessage(ChatColor.AQUA + "/mc mute || /mc m -- Mute / Unmute the Chat");
							p.sendMessage(ChatColor.AQUA + "/mc mute [PLAYER] || /mc m [PLAYER] -- Mute / Unmute a Player");
							p.sendMessage(ChatColor.AQUA + "/mc mute [PLAYER] [TIME] [s | m | h]|| /mc m [PLAYER] [TIME] [s | m | h] -- Mute a Player for a given time");
							p.sendMessage(ChatColor.AQUA + "/mc alert [MSG] || /mc a [MSG] -- Broadcast an alert MSG");
							p.sendMessage(ChatColor.AQUA + "/mc reload -- Reload the ConfigFile");
						}
						return true;
					} else {
						// Same text as page 1 above, so both copies have to be edited together.
						p.sendMessage(plugin.pref + ChatColor.BLUE + "  -----HELP 1 / 2-----");
						p.sendMessage(ChatColor.GREEN + "User Commands:");
						p.sendMessage(ChatColor.AQUA + "/mc join [CHANNEL] || /mc j [CHANNEL] -- Join a Channel");
						p.sendMessage(ChatColor.AQUA + "/mc quit [CHANNEL] || /mc q [CHANNEL] -- Quit a Channel");
						p.sendMessage(ChatColor.AQUA + "/mc switch [CHANNEL] || /mc s [CHANNEL] -- Switch in which Channel you type");
						p.sendMessage(ChatColor.AQUA + "/mc info || /mc i -- See in which Channel you type");
						p.sendMessage(ChatColor.GREEN + "Channels:");
						p.sendMessage(ChatColor.AQUA + "GLOBAL || WORLD || TRADE || GROUP || ADMIN (only with Perms)");
						return true;
					}
				} else {
					// Any unknown subcommand, such as /mc foo, gets the same hint as a bare /mc.
					p.sendMessage(plugin.pref + ChatColor.DARK_RED + "ERROR: /mc help [1 or 2]|| For all Commands.");
					return true;
				}
			}
		}
		// Reached for non-player senders and for command names other than mc that are routed to
		// this executor.
		return false;
	}
}
