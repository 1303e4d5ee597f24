/*
 * Passes a title and subtitle to Player.sendTitle, moving the three timings last.
 */
package es.welviza.mention;

import org.bukkit.entity.Player;

public class Title {

	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
}
