// Stand-in for the Bukkit/Spigot server API, not the server: the sound names the plug-in uses (1.8, and 1.9 to 1.12).
package org.bukkit;

public enum Sound {
	ORB_PICKUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
