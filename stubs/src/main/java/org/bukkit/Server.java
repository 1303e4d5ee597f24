// Stand-in for the Bukkit/Spigot server, not the server: loads one plug-in jar and runs players' joins, chat lines,
// tab presses and commands, read one a line from standard input (see main).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	/** Where the console and every player print what they receive. */
	public final PrintStream out;
	private final String version;
	private final File pluginsFolder;
	private final CommandSender console = new CommandSender("console", Collections.<String>emptyList());
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public Server(String version, File pluginsFolder, PrintStream out) {
		this.version = version;
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		// Each new Server replaces the earlier one, so a test can start several in turn; Bukkit's
		// setServer throws once a server is set.
		Bukkit.setServer(this);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public String getVersion() {
		// Gives the bare version passed in, such as 1.12.2, where Bukkit's getVersion gives a
		// longer server string that contains the Minecraft version.
		return version;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Reads the jar's (or class folder's) plugin.yml, creates its main class, declares its commands and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")), loader.findResource("config.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey(), new Command(command.getKey(), (String) command.getValue().get("usage"), plugin));
		}
		plugin.onEnable();
		return plugin;
	}

	/** One input line: join NAME [PERMISSION...], chat NAME MESSAGE, tab NAME CHATLINE or cmd NAME|console COMMANDLINE. */
	public void run(String line) {
		String[] words = line.split(" ", 3);
		String name = words.length > 1 ? words[1] : "";
		CommandSender sender = name.equals("console") ? console : null;
		for (Player player : players) {
			if (player.getName().equals(name)) {
				sender = player;
			}
		}
		if (words[0].equals("join") && words.length > 1) {
			players.add(new Player(name, words.length > 2 ? Arrays.asList(words[2].split(" ")) : Collections.<String>emptyList()));
		} else if (sender == null || words.length < 3) {
			out.println("usage: join NAME [PERMISSION...] | chat NAME MESSAGE | tab NAME CHATLINE | cmd NAME|console COMMANDLINE");
		} else if (words[0].equals("cmd")) {
			String[] args = words[2].split(" ");
			Command command = commands.get(args[0].toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command.");
			} else {
				command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
			}
		} else if (words[0].equals("chat") && sender instanceof Player) {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender, words[2]);
			pluginManager.callEvent(event);
			for (Player player : players) {
				// Sends the event's final message to every player in a fixed <name> format. This
				// stub event has no cancelling, recipients or format, which Bukkit's chat event
				// has.
				player.sendMessage("<" + sender.getName() + "> " + event.getMessage());
			}
		} else if (words[0].equals("tab") && sender instanceof Player) {
			PlayerChatTabCompleteEvent event = new PlayerChatTabCompleteEvent((Player) sender, words[2], new ArrayList<String>());
			for (Player player : players) {
				if (player.getName().toLowerCase().startsWith(event.getLastToken().toLowerCase())) {
					event.getTabCompletions().add(player.getName());
				}
			}
			pluginManager.callEvent(event);
			sender.receive("tab", event.getTabCompletions().toString());
		}
	}

	/** Arguments: the plug-in jar and a server version such as 1.12.2. Plug-ins keep their data under plugins/. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
		Server server = new Server(args[1], new File("plugins"), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
	}
}
