// Stand-in for the Bukkit/Spigot server API, not the server: a place in the world, which the plug-in only hands on.
package org.bukkit;

public class Location {
}
