// Stand-in for the Bukkit/Spigot server API, not the server: hands the plug-in's static calls to the running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static String getVersion() {
		return server.getVersion();
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}
}
