// Stand-in for the Bukkit/Spigot server API, not the server: marks a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
