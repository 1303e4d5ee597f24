// Stand-in for the Bukkit/Spigot server API, not the server: a tab press in chat, with the completions to send back.
package org.bukkit.event.player;

import java.util.Collection;

import org.bukkit.entity.Player;

public class PlayerChatTabCompleteEvent {

	private final String lastToken;
	private final Collection<String> completions;

	public PlayerChatTabCompleteEvent(Player player, String message, Collection<String> completions) {
		this.lastToken = message.substring(message.lastIndexOf(' ') + 1);
		this.completions = completions;
	}

	public String getLastToken() {
		return lastToken;
	}

	public Collection<String> getTabCompletions() {
		return completions;
	}
}
