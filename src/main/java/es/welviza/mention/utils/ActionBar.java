/*
 * Sends a stored message, set first with setMessage, to a player's action bar, turning legacy §
 * colour codes into components.
 */
package es.welviza.mention.utils;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class ActionBar {

	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public void send(Player player) {
		player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
	}
}
