/*
 * Each test starts the plug-in from target/classes on a new Server with a chosen Minecraft
 * version, then drives it with text lines through run and compares what was printed. Players and
 * the console all print "[name] kind: text" into out, so expected strings follow the order in
 * which effects were sent. The config under plugins/Mention persists across starts and edits
 * within one test. start must come first.
 */
package es.welviza.mention;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.welviza.mention.utils.Json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in as the stand-in server loads it from plugin.yml, and checks what the console and players receive. */
class MentionTest {

	/**
	 * Usage from plugin.yml, printed after any reply whenever onCommand returns false.
	 */
	private static final String USAGE = "message: /mention [help|reload]\n";
	private static final String NOPERM = "message: §cYou do not have permission.\n";

	/**
	 * New for each test; the Mention/config.yml written by one start is read by the next.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * Also becomes Bukkit's static server; out is not cleared, so startup lines stay until run.
	 */
	private JavaPlugin start(String version) throws Exception {
		server = new Server(version, plugins, new PrintStream(out, true, "UTF-8"));
		return server.load(new File("target/classes"));
	}

	/** Runs the input lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	private File config() {
		return new File(plugins, "Mention/config.yml");
	}

	private String readConfig() throws Exception {
		return new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
	}

	private void editConfig(String from, String to) throws Exception {
		Files.write(config().toPath(), readConfig().replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void enableWritesConfigWithSoundByVersion() throws Exception {
		List<String> logged = new ArrayList<String>();
		// Records logged to the Minecraft logger land here, not in out.
		Logger.getLogger("Minecraft").addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		// getInstance must be the object the server created.
		assertSame(start("1.8.8"), Main.getInstance());
		assertTrue(out.toString("UTF-8").endsWith("[console] message: [Mention] Version 1.1 enabled correctly\n"));
		// Version 1.8.8 gets the older sound name, and 1.12.2 the newer one.
		assertTrue(readConfig().contains("  sound: ORB_PICKUP\n"));
		// Deleting lets the second start write a fresh file.
		config().delete();
		start("1.12.2");
		assertTrue(readConfig().contains("fadeout: 2\n  sound: ENTITY_EXPERIENCE_ORB_PICKUP\n"));
		assertTrue(logged.isEmpty());
		start("1.7.10");
		// The warning is the second record and names only 1.7.
		assertEquals("[Mention] Mention v1.1 is not compatible with Minecraft 1.7", logged.get(1));
	}

	@Test
	void enableKeepsSoundInConfigAndAddsMissingDefaults() throws Exception {
		config().getParentFile().mkdirs();
		// Its sound must survive a 1.12.2 start while missing sections such as format are added.
		Files.write(config().toPath(), "options:\n  sound: ORB_PICKUP\n".getBytes(StandardCharsets.UTF_8));
		start("1.12.2");
		String text = readConfig();
		assertTrue(text.contains("  sound: ORB_PICKUP\n"));
		assertTrue(text.contains("format:\n  everyone: everyone\n"));
	}

	@Test
	void helpNeedsPermission() throws Exception {
		start("1.12.2");
		// Permissions follow the name and match exactly; Eve has none.
		run("join Steve mention.*", "join Alex mention.help", "join Bob mention.reload", "join Eve");
		assertEquals("[Steve] message: §8[§cMention§8] §e/mention §6help §8| §7Help page\n"
				+ "[Steve] message: §8[§cMention§8] §e/mention §6reload §8| §7Reload the plugin\n", run("cmd Steve mention help"));
		assertTrue(run("cmd Alex mention help").startsWith("[Alex] message: §8[§cMention§8] §e/mention §6help"));
		// The denial comes first, then the usage because onCommand returned false.
		assertEquals("[Bob] " + NOPERM + "[Bob] " + USAGE, run("cmd Bob mention help"));
		assertEquals("[Bob] message: §8[§cMention§8] §eType §6/mention help §efor help.\n", run("cmd Bob mention"));
		assertEquals("[Eve] " + NOPERM + "[Eve] " + USAGE, run("cmd Eve mention"));
	}

	@Test
	void reloadReadsConfigFromDisk() throws Exception {
		start("1.12.2");
		run("join Steve mention.*", "join Alex mention.help");
		// Alex still sees the old text until Steve's reload rereads the file.
		editConfig("You do not have permission.", "Denied.");
		assertEquals("[Alex] " + NOPERM + "[Alex] " + USAGE, run("cmd Alex mention reload"));
		assertEquals("[Steve] message: §8[§cMention§8] §aConfig reloaded correctly.\n", run("cmd Steve mention reload"));
		assertEquals("[Alex] message: §cDenied.\n[Alex] " + USAGE, run("cmd Alex mention reload"));
	}

	@Test
	void misuseGetsUsage() throws Exception {
		start("1.12.2");
		run("join Steve mention.*");
		// A misspelt subcommand gets a hint plus usage, an extra argument gets usage only, and the
		// console gets a players-only error.
		assertEquals("[Steve] message: §cInvalid usage. Type /mention help for help.\n[Steve] " + USAGE, run("cmd Steve mention hlep"));
		assertEquals("[Steve] " + USAGE, run("cmd Steve mention help now"));
		assertEquals("[console] message: ERROR: This command is only executable for players\n[console] " + USAGE, run("cmd console mention help"));
	}

	@Test
	void tabCompletesAtTokensOnly() throws Exception {
		start("1.12.2");
		run("join Steve", "join Stella", "join Alex");
		// The server prefills names matching the last token, and "@sT" matches none. So the
		// plug-in adds @Steve, @Stella and @staff case-insensitively, while "st" is left alone.
		assertEquals("[Alex] tab: [@Steve, @Stella, @staff]\n", run("tab Alex hi @sT"));
		assertEquals("[Alex] tab: [Steve, Stella]\n", run("tab Alex hi st"));
		assertEquals("[Alex] tab: [@everyone]\n", run("tab Alex @e"));
		assertEquals("[Alex] tab: [@Steve, @Stella, @Alex, @everyone, @staff]\n", run("tab Alex @"));
	}

	@Test
	void mentionNotifiesNamedPlayerBySwitches() throws Exception {
		start("1.12.2");
		run("join Steve mention.use", "join Alex", "join Stella");
		String chat = "[Steve] message: <Steve> hi §b@Alex§r\n[Alex] message: <Steve> hi §b@Alex§r\n[Stella] message: <Steve> hi §b@Alex§r\n";
		// Alex is notified before the chat goes out: a sound at volume 10 and pitch 1, a title
		// with timings 20, 20, 40, and the uncoloured text in the action bar.
		assertEquals("[Alex] sound: ENTITY_EXPERIENCE_ORB_PICKUP 10.0 1.0\n"
				+ "[Alex] title: §eSteve | §7mentioned you (20, 20, 40)\n"
				+ "[Alex] actionbar: Steve mentioned you: hi @Alex\n" + chat, run("chat Steve hi @Alex"));
		// Alex lacks mention.use, so nothing is coloured or sent.
		assertEquals("[Steve] message: <Alex> hi @Steve\n[Alex] message: <Alex> hi @Steve\n[Stella] message: <Alex> hi @Steve\n", run("chat Alex hi @Steve"));
		editConfig("sounds: true", "sounds: false");
		editConfig("actionbar: true", "actionbar: false");
		// The edits count only after a reload; then only the title remains.
		run("join Admin mention.reload", "cmd Admin mention reload");
		assertTrue(run("chat Steve hi @Alex").startsWith("[Alex] title: §eSteve | §7mentioned you (20, 20, 40)\n[Steve] message: <Steve> hi §b@Alex§r\n"));
		run("join Steven");
		// @Steven gives Steven a title, and no other title comes before the chat.
		assertTrue(run("chat Steve hi @Steven").startsWith("[Steven] title: §eSteve | §7mentioned you (20, 20, 40)\n[Steve] message: <Steve> hi §b@Steven§r\n"));
		// A U+2028 separator right after the name still ends the mention.
		assertTrue(run("chat Steve hi @Steven\u2028look").startsWith("[Steven] title:"));
	}

	@Test
	void everyoneNotifiesAllOnline() throws Exception {
		start("1.12.2");
		run("join Steve mention.everyone", "join Alex", "join Stella");
		String output = run("chat Steve @everyone look");
		for (String name : new String[] { "Steve", "Alex", "Stella" }) {
			assertTrue(output.contains("[" + name + "] title: §eSteve | §7mentioned you"));
		}
		// The codes appear as many times as players are notified: three here, and two for @staff.
		assertTrue(output.contains("[Alex] message: <Steve> §e§e§e@everyone§r§r§r look\n"));
		// Alex lacks mention.everyone.
		assertFalse(run("chat Alex @everyone look").contains("title:"));
	}

	@Test
	void staffNotifiesOnlyNotifyHolders() throws Exception {
		start("1.12.2");
		run("join Steve mention.staff", "join Alex mention.notify", "join Stella mention.*", "join Bob mention.use");
		String output = run("chat Steve @staff help");
		// Stella's mention.* counts as notify; the sender and Bob get no title.
		assertTrue(output.contains("[Alex] title:") && output.contains("[Stella] title:"));
		assertFalse(output.contains("[Steve] title:") || output.contains("[Bob] title:"));
		assertTrue(output.contains("[Bob] message: <Steve> §c§c@staff§r§r help\n"));
		assertFalse(run("chat Bob @staff help").contains("title:"));
	}

	/**
	 * Public so that PluginManager's reflective call can reach onChat.
	 */
	public static class JsonRelay implements Listener {
		@EventHandler
		public void onChat(AsyncPlayerChatEvent event) {
			Json.msg(event);
		}
	}

	@Test
	void jsonSendsAuthorClickableMessage() throws Exception {
		start("1.12.2");
		Bukkit.getPluginManager().registerEvents(new JsonRelay(), Main.getInstance());
		String output = run("join Steve", "join Alex", "chat Alex hello");
		// Only the author gets the component, clickable to suggest @Alex, and it comes ahead of
		// the plain chat.
		assertTrue(output.startsWith("[Alex] component: hello [click SUGGEST_COMMAND @Alex]\n[Steve] message: <Alex> hello\n"));
		assertFalse(output.contains("[Steve] component"));
	}
}
