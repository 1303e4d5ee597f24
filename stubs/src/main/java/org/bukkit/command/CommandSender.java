// Stand-in for the Bukkit/Spigot server API, not the server: the console or a player; prints each line it receives.
package org.bukkit.command;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {

	private final String name;
	private final Set<String> permissions;

	public CommandSender(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = new HashSet<String>(permissions);
	}

	public String getName() {
		return name;
	}

	/** An exact match: "mention.*" is one more permission name. */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		receive("message", message);
	}

	public void receive(String kind, String text) {
		Bukkit.getServer().out.println("[" + name + "] " + kind + ": " + text);
	}
}
