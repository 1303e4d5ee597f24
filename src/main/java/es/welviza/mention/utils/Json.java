/*
 * Turns a chat event's message into a clickable, hoverable component that is sent back only to the
 * sender, whose click prefills "@" plus their own name.
 */
package es.welviza.mention.utils;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Json implements Listener {

	public static void msg(final AsyncPlayerChatEvent e) {
		String message = e.getMessage();
		Player p = e.getPlayer();

		TextComponent msg = new TextComponent(message);

		// SUGGEST_COMMAND fills the chat input box without sending it.
		msg.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "@" + p.getName()));
		msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("\u00a7cComing soon").create()));

		// The event itself is left unchanged.
		p.spigot().sendMessage(msg);
	}
}
