// Stand-in for the Bukkit/Spigot server API, not the server: an online player that prints what it receives.
package org.bukkit.entity;

import java.util.Collection;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final Spigot spigot = new Spigot();

	public Player(String name, Collection<String> permissions) {
		super(name, permissions);
	}

	public Location getLocation() {
		// Gives a new, empty Location on each call, where Bukkit gives the player's position.
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("sound", sound + " " + volume + " " + pitch);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("title", title + " | " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + ")");
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {

		public void sendMessage(BaseComponent... components) {
			sendMessage(ChatMessageType.CHAT, components);
		}

		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			StringBuilder text = new StringBuilder();
			for (BaseComponent component : components) {
				text.append(component.toPlainText());
				ClickEvent click = component.getClickEvent();
				if (click != null) {
					text.append(" [click ").append(click.getAction()).append(' ').append(click.getValue()).append(']');
				}
			}
			receive(type == ChatMessageType.ACTION_BAR ? "actionbar" : "component", text.toString());
		}
	}
}
