/*
 * Tests MyChat by loading it into a console server, typing console lines such as join, quit, perm
 * and chat, and checking both the text printed to a captured stream and the files written under
 * plugins/MyChat. JUnit makes a new instance for each test, so each test gets its own buffer and
 * server. start() empties the plugin folder before loading, so the config and log files are always
 * written anew. run() clears the buffer before typing, so each result holds only what those lines
 * printed. Timed behaviour is driven by calling tick() directly.
 */
package de.cymetro.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import standin.ConsoleServer;

// Loads MyChat from target/classes by its plugin.yml, as the stand-in server loads a jar, and types console lines
public class MyChatTest {

	/**
	 * Collects everything the server prints; the assertions look for lines of the form "to Name:
	 * text" in it.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server = new ConsoleServer(new PrintStream(this.out, true, StandardCharsets.UTF_8));
	/**
	 * Relative to the working directory. This is the folder whose config.yml and LogFiles the
	 * tests read and edit.
	 */
	private Path folder = Path.of("plugins", "MyChat");
	
	
	@Before
	public void start() throws Exception {
		
		// Files.walk lists a folder before its contents; reverse order puts the longer child paths
		// first, so each folder is already empty when it is deleted, the plugin folder itself
		// last.
		if(Files.exists(this.folder)) {
			try(Stream<Path> files = Files.walk(this.folder)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		
		// Loading comes after the clean-up, so the plugin finds no config.yml and writes its
		// defaults, which the tests that read or edit that file rely on.
		this.server.load(new File("classes"));
		
	}
	
	
	//Types the console lines and returns what the server printed for them
	private String run(String... lines) {
		
		// Drops output from start() and from earlier batches, so a test that calls run twice
		// checks only the second batch. That is why "again" can be asserted absent after the quit.
		this.out.reset();
		
		for(int i=0; i<lines.length; i++) {
			this.server.console(lines[i]);
		}
		
		return this.out.toString(StandardCharsets.UTF_8);
		
	}
	
	
	/**
	 * The path is taken inside the plugin folder, for example "LogFiles/global.log".
	 */
	private String read(String file) throws Exception {
		return Files.readString(this.folder.resolve(file));
	}
	
	
	@Test
	public void startWritesConfigAndLogFiles() throws Exception {
		
		String conf = this.read("config.yml");
		
		// Matches the exact saved text, newline and four-space indent included, so a change in how
		// the config is written fails this check.
		assertTrue(conf.contains("admin:\n    prefix: '&4[Admin]&4'") && conf.contains("mod:") && conf.contains("member:"));
		assertTrue(conf.contains("AutoJoinAdmin: false") && conf.contains("Logging: true"));
		// Counts every entry in LogFiles, files and folders alike, and expects exactly five.
		assertEquals(5, this.folder.resolve("LogFiles").toFile().list().length);
		
	}
	
	
	@Test
	public void joiningPlayerIsInGlobalAndQuittingOneGetsNothing() {
		
		String said = this.run("join Miner", "join Crafter", "chat Crafter hello");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §fYou joined the Global-Channel."));
		// Crafter has no group permission and is shown with the [Guest] prefix.
		assertTrue(said.contains("to Miner: [G] [Guest]Crafter§f: hello"));
		
		said = this.run("quit Miner", "chat Crafter again");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §fYou left the Global-Channel."));
		assertFalse(said.contains("to Miner: [G] [Guest]Crafter§f: again"));
		
	}
	
	
	@Test
	public void worldTradeAndAdminReachOnlyTheirMembers() {
		
		this.run("perm Miner MyChat.jq", "perm Miner MyChat.admin", "perm Digger MyChat.jq", "perm Crafter MyChat.jq");
		// Only Crafter joins with the extra word nether, and only Crafter is expected to miss
		// Miner's world-channel line.
		this.run("join Miner", "join Digger", "join Crafter nether");
		
		String said = this.run("chat Miner /mc j w", "chat Digger /mc j w", "chat Crafter /mc j w", "chat Miner here");
		
		assertTrue(said.contains("to Digger: [G] [Guest]Miner§f: here"));
		assertFalse(said.contains("to Crafter: [G] [Guest]Miner"));
		
		said = this.run("chat Miner /mc j t", "chat Miner deal", "chat Miner /mc j a", "chat Miner secret");
		
		// Miner has joined trade and admin and still sees his own lines there; Digger, who joined
		// neither, gets none of them.
		assertTrue(said.contains("to Miner: [G] [Guest]Miner§f: deal") && said.contains("to Miner: [G] [Guest]Miner§f: secret"));
		assertFalse(said.contains("to Digger: [G] [Guest]Miner"));
		
	}
	
	
	@Test
	public void groupChatReachesTheSameGroupWithItsPrefix() {
		
		this.run("perm Miner MyChat.jq", "perm Miner MyChat.group.mod", "perm Digger MyChat.group.mod", "perm Crafter MyChat.group.member");
		
		String said = this.run("join Miner", "join Digger", "join Crafter", "chat Miner /mc s gr", "chat Miner team");
		
		// Miner and Digger share the mod group, so Digger gets the line with the §8[Gr] tag and §7
		// text; Crafter, in member, does not.
		assertTrue(said.contains("to Digger: §8[Gr] §f§b[Mod]§fMiner§f: §7team"));
		assertFalse(said.contains("to Crafter: §8[Gr]"));
		
	}
	
	
	@Test
	public void chatIsLoggedWithPrefixAndName() throws Exception {
		
		this.run("perm Miner MyChat.group.member", "join Miner", "chat Miner hello");
		
		// The config gives the member prefix as "&f[Member]", and the log is expected to hold it
		// as plain "[Member]".
		assertTrue(this.read("LogFiles/global.log").contains("] [Member]Miner: hello"));
		
	}
	
	
	@Test
	public void joinTypesInTheChannel() {
		
		String said = this.run("perm Miner MyChat.jq", "join Miner", "chat Miner /mc join trade", "chat Miner /mc info");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §dYou now type in the Trade-Channel"));
		assertTrue(said.contains("to Miner: §b[MyChat] §fYou are in the §9TRADE§f-Channel."));
		
	}
	
	
	@Test
	public void quitFallsBackToAJoinedChannel() {
		
		// Miner is still in global when trade is quit, so info reports GLOBAL.
		String said = this.run("perm Miner MyChat.jq", "join Miner", "chat Miner /mc j t", "chat Miner /mc q t", "chat Miner /mc i");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §dYou left the Trade-Channel."));
		assertTrue(said.contains("You are in the §9GLOBAL§f-Channel."));
		
	}
	
	
	@Test
	public void switchTypesOnlyInAJoinedChannel() {
		
		String said = this.run("perm Miner MyChat.jq", "join Miner", "chat Miner /mc j t", "chat Miner /mc s g", "chat Miner /mc s w");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §fYou now type in the Global-Channel"));
		assertTrue(said.contains("to Miner: §b[MyChat] §4You aren't in the World-Channel"));
		// After global is also quit, switching to the group channel is still accepted.
		assertTrue(this.run("chat Miner /mc q g", "chat Miner /mc s gr").contains("to Miner: §b[MyChat] §7You now type in your Group-Channel"));
		
	}
	
	
	@Test
	public void muteHoldsBackTheWholeChatOrOnePlayer() {
		
		this.run("perm Miner MyChat.mute", "join Miner", "join Crafter");
		
		// /mc m with no name toggles the whole chat; while it is muted, Crafter's "psst" reaches
		// no one.
		String said = this.run("chat Miner /mc m", "chat Crafter psst", "chat Miner /mc m", "chat Crafter free");
		
		assertTrue(said.contains("to Crafter: §b[MyChat] §3Chat is now muted.") && said.contains("Chat is now unmuted."));
		assertFalse(said.contains("psst"));
		assertTrue(said.contains("to Miner: [G] [Guest]Crafter§f: free"));
		
		said = this.run("chat Miner /mc m Crafter", "chat Crafter psst", "chat Miner /mc m Crafter", "chat Crafter free");
		
		assertTrue(said.contains("to Crafter: §b[MyChat] §4You are muted!") && said.contains("Crafter is now unmted."));
		assertFalse(said.contains("psst"));
		assertTrue(said.contains("to Miner: [G] [Guest]Crafter§f: free"));
		
	}
	
	
	@Test
	public void timedMuteEndsAfterItsTicks() {
		
		// "1 s" asks for one second. At 20 ticks a second, 19 ticks leave Crafter muted and the
		// 20th lifts the mute.
		this.run("perm Miner MyChat.mute", "join Miner", "join Crafter", "chat Miner /mc m Crafter 1 s");
		
		for(int i=0; i<19; i++) {
			this.server.tick();
		}
		
		assertTrue(this.run("chat Crafter psst").contains("to Crafter: §b[MyChat] §4You are muted!"));
		
		// Ticks are not console lines, so the buffer is cleared by hand here instead of through
		// run().
		this.out.reset();
		this.server.tick();
		
		assertTrue(this.out.toString(StandardCharsets.UTF_8).contains("to Crafter: §b[MyChat] §2You are unmuted!"));
		assertTrue(this.run("chat Crafter free").contains("to Miner: [G] [Guest]Crafter§f: free"));
		
	}
	
	
	@Test
	public void alertIsBroadcast() {
		
		String said = this.run("perm Miner MyChat.alert", "join Miner", "join Crafter", "chat Miner /mc a Restart soon");
		
		assertTrue(said.contains("to Crafter: §c---------- §4§nALERT§r§c ----------"));
		assertTrue(said.contains("to Crafter: §bRestart soon "));
		
	}
	
	
	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		
		Path conf = this.folder.resolve("config.yml");
		// Edits the config written at start: the member prefix becomes yellow (&e) and
		// AutoJoinAdmin becomes true, which takes effect only after /mc reload.
		Files.writeString(conf, this.read("config.yml").replace("&f[Member]", "&e[Member]").replace("AutoJoinAdmin: false", "AutoJoinAdmin: true"));
		
		this.run("perm Miner MyChat.reload", "perm Miner MyChat.group.member", "perm Boss MyChat.admin");
		
		// Boss joins after the reload, so the new AutoJoinAdmin value puts him in the admin
		// channel.
		String said = this.run("join Miner", "chat Miner /mc reload", "chat Miner hi", "join Boss");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §aConfig reloaded!"));
		assertTrue(said.contains("to Miner: [G] §e[Member]§aMiner§f: hi"));
		assertTrue(said.contains("to Boss: §b[MyChat] §cYou joined the Admin-Channel."));
		
		// With only Logging left, the reload finds no groups, and Miner falls back to [Guest].
		Files.writeString(conf, "Config:\n  Logging: true\n");
		
		said = this.run("chat Miner /mc reload", "chat Miner hi");
		
		assertTrue(said.contains("Config reloaded!") && said.contains("to Miner: [G] [Guest]Miner§f: hi"));
		
	}
	
	
	@Test
	public void helpShowsBothPages() {
		
		String said = this.run("join Miner", "chat Miner /mc h 1", "chat Miner /mc h 2");
		
		assertTrue(said.contains("-----HELP 1 / 2-----") && said.contains("/mc join [CHANNEL] || /mc j [CHANNEL] -- Join a Channel"));
		assertTrue(said.contains("-----HELP 2 / 2-----") && said.contains("/mc reload -- Reload the ConfigFile"));
		
	}
	
	
	@Test
	public void stopDisablesMyChat() {
		
		assertFalse(this.server.console("stop"));
		// The disable message is read straight from the buffer because run() is not used here.
		assertTrue(this.out.toString(StandardCharsets.UTF_8).contains("[INFO] [MyChat] v1.2 is now disabled!"));
		
	}
	
	
	@Test
	public void commandErrorsAreReported() {
		
		this.run("perm Miner MyChat.jq", "perm Miner MyChat.mute", "join Miner", "join Crafter");
		
		String said = this.run("chat Miner /mc", "chat Miner /mc join", "chat Miner /mc join moon", "chat Miner /mc join admin", "chat Crafter /mc join trade");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §4ERROR: /mc help [1 or 2]|| For all Commands."));
		// A join with no channel is expected to print its error twice, once with the [MyChat] tag
		// and once without.
		assertTrue(said.contains("to Miner: §b[MyChat] §4ERROR: /mc join [CHANNEL]") && said.contains("to Miner: §4ERROR: /mc join [CHANNEL]"));
		assertTrue(said.contains("to Miner: §b[MyChat] §4You aren't allowed to join the admin-channel!"));
		assertTrue(said.contains("to Crafter: §b[MyChat] §4You aren't allowed to join or quit channels!"));
		
		// "soon s" is not a number and gets the usage line; "5" has no unit and gets the unit
		// error.
		said = this.run("chat Miner /mc m Nobody", "chat Miner /mc m Crafter soon s", "chat Miner /mc m Crafter 5", "chat Crafter /mc alert hi");
		
		assertTrue(said.contains("to Miner: §b[MyChat] §4The Player: §7Nobody§4 isn't online."));
		assertTrue(said.contains("to Miner: §b[MyChat] §4ERROR: /mc mute [PLAYER] [TIME] [s | m | h]"));
		assertTrue(said.contains("to Miner: §b[MyChat] §4ERROR: Add s (seconds) m (minutes) h (hours) to your given time."));
		assertTrue(said.contains("to Crafter: §b[MyChat] §4You aren't allowed to use this command!"));
		
	}
	
	
}
