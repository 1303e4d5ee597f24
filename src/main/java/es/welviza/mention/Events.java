/*
 * Turns "@" mentions in chat into formatted text and notifies the players who are mentioned. Tab
 * completion for "@" tokens offers online player names and the two configured group formats. Three
 * chat handlers (player, everyone, staff) run on the same AsyncPlayerChatEvent. Each one loops
 * over online players, checks the message for its kind of mention and checks the sender's
 * permission, then rewrites the message with setMessage. It then plays a sound, shows a title and
 * sends an action bar to the recipient, each only if its config toggle is on. Every value comes
 * from the plugin's config at event time, and each handler sees the message as already rewritten
 * by any handler that ran before it.
 */
package es.welviza.mention;

import es.welviza.mention.utils.ActionBar;

import java.util.Collection;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;

public class Events implements Listener{

	/**
	 * Every handler reads config through this on each event, so a reloadConfig from the command
	 * takes effect without re-registering.
	 */
	private final Main plugin;
	
	public Events(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
    public void onPlayerChatTabComplete(PlayerChatTabCompleteEvent event) {
        // Only the last word typed is completed, so "hi @st" gives the token "@st".
        String token = event.getLastToken();
        if (token.startsWith("@") ) {
            Collection<String> autoCompletions = event.getTabCompletions();
            // Clearing drops the default name suggestions, leaving only "@"-prefixed entries.
            autoCompletions.clear();
            
            String begin;
            // Removes every "@" in the token, so "@st" becomes the prefix "st", compared lowercase
            // below.
            begin = token.replaceAll("@", "");
            begin = begin.toLowerCase();
            String format = plugin.getConfig().getString("format.everyone");
            String sformat = plugin.getConfig().getString("format.staff");
            for (Player player : Bukkit.getOnlinePlayers()) {
            	String candidate = player.getName();
            	if (candidate.toLowerCase().startsWith(begin)) {
                    autoCompletions.add("@" + candidate);
                }
            }
            // The raw group formats are offered too, so with an everyone format of "everyone",
            // typing "@ev" completes to "@everyone".
            String candidate = format;
            if (candidate.toLowerCase().startsWith(begin)) {
                autoCompletions.add("@" + candidate);
            }
            candidate = sformat;
            if (candidate.toLowerCase().startsWith(begin)) {
                autoCompletions.add("@" + candidate);
            }
        }
    }
	
	// PLAYER MENTIONING
	@EventHandler
	public void callPlayer(final AsyncPlayerChatEvent e) {
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			
			String tit = plugin.getConfig().getString("messages.title")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", player.getName()) 
					.replace("%message%", e.getMessage());
			
			String subt = plugin.getConfig().getString("messages.subtitle")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", player.getName()) 
					.replace("%message%", e.getMessage());
				
			String titled = ChatColor.translateAlternateColorCodes('&', tit);
			String subtitled = ChatColor.translateAlternateColorCodes('&', subt);
			String sound = plugin.getConfig().getString("options.sound");
			
			// Taken fresh each iteration, so it already contains any rewrite setMessage made for
			// an earlier player.
			String msg = e.getMessage();
			String mention = "@" + player.getName();

			// The check is case-sensitive, but the replacement below is not because of (?i). In
			// both the name must end there, so "@Steven" does not pass the check for "Steve".
			if(e.getMessage().matches("(?s).*" + mention + "\\b.*")) {
				if(e.getPlayer().hasPermission("mention.use") || e.getPlayer().hasPermission("mention.*")) {
					// Only the first mention of this player is replaced, and the configured text
					// is used as a regex replacement, so "$" and "\" in it are special.
					msg = msg.replaceFirst("@(?i)" + player.getName() + "\\b", plugin.getConfig().getString("options.player"));	
					// If the configured replacement contains "@%player%", this turns it back into
					// "@" plus the mentioned name.
					msg = msg.replaceAll("@%player%", "@" + player.getName());
					e.setMessage(ChatColor.translateAlternateColorCodes('&', msg));
					
				if(plugin.getConfig().getBoolean("config.sounds")== true) {	
						// Sound.valueOf throws IllegalArgumentException when the configured name
						// is not a constant of this server's Sound enum; Main picks a
						// version-specific default for that reason.
						player.playSound(player.getLocation(), Sound.valueOf(sound), 10.0F, 1.0F);
					}
				if(plugin.getConfig().getBoolean("config.titles")== true) {	
					// Config values are in seconds and are multiplied by 20, so a fade-in of 2 is
					// passed as 40.
					Title.sendTitle(player, 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadeout"), titled, subtitled);
			    }
			    if(plugin.getConfig().getBoolean("config.actionbar")== true) {
			    	// A new ActionBar is built per recipient, with placeholders filled for that
			    	// player.
			    	ActionBar actionBar = new ActionBar();
			    	actionBar.setMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.actionbar").replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", player.getName()) 
					.replace("%message%", e.getMessage())));
			    	actionBar.send(player);
				}
			}
		}
	}
	}
	
	// EVERYONE MENTIONING

	// EVENTO DE CHAT
	@EventHandler
	public void callEveryone(final AsyncPlayerChatEvent e) {
		for (Player everyone : Bukkit.getServer().getOnlinePlayers()) {
			
			String tit = plugin.getConfig().getString("messages.title")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", everyone.getName())
					.replace("%message%", e.getMessage());
			
			String subt = plugin.getConfig().getString("messages.subtitle")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", everyone.getName()) 
					.replace("%message%", e.getMessage());
				
			String titled = ChatColor.translateAlternateColorCodes('&', tit);
			String subtitled = ChatColor.translateAlternateColorCodes('&', subt);
			String sound = plugin.getConfig().getString("options.sound");
			
			String format = plugin.getConfig().getString("format.everyone");
			// Placeholders are filled per recipient, so a format containing %player% produces a
			// different mention text for each online player.
			format = format.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", everyone.getName())
					.replace("%message%", e.getMessage());
			
			String allmsg = e.getMessage();
			String mention = "@" + format;

			// A plain, case-sensitive substring check with no word boundary, unlike the player
			// mention. Because setMessage runs inside this loop, later recipients are reached only
			// if the rewritten text still contains "@" plus the format.
			if(e.getMessage().contains(mention)) {
				if(e.getPlayer().hasPermission("mention.everyone") || e.getPlayer().hasPermission("mention.*")) {
					// The format is inserted into the regex unescaped. "(?i)" makes the match
					// case-insensitive, so it can match text that the case-sensitive check above
					// would not.
					allmsg = allmsg.replaceFirst("@(?i)" + format, plugin.getConfig().getString("options.everyone"));
					// After the replacement text is inserted, its own placeholders are filled, so
					// the config can reuse the format, names and the original message.
					allmsg = allmsg.replace("%format%", format);
					allmsg = allmsg.replace("%mentioner%", e.getPlayer().getName());
					allmsg = allmsg.replace("%player%", everyone.getName());
					allmsg = allmsg.replace("%message%", e.getMessage());
					allmsg = allmsg.replace("%e-format%", format);	
					e.setMessage(ChatColor.translateAlternateColorCodes('&', allmsg));
					
			    if(plugin.getConfig().getBoolean("config.sounds")== true) {
						everyone.playSound(everyone.getLocation(), Sound.valueOf(sound), 10.0F, 1.0F);
					}
				
			    if(plugin.getConfig().getBoolean("config.titles")== true) {
			    	Title.sendTitle(everyone, 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadeout"), titled, subtitled);
			    }
			    if(plugin.getConfig().getBoolean("config.actionbar")== true) {
			    	ActionBar actionBar = new ActionBar();
			    	actionBar.setMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.actionbar").replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", everyone.getName()) 
					.replace("%message%", e.getMessage())));
			    	actionBar.send(everyone);
				}
			}
		}
	}
	}
	
	// STAFF MENTIONING
	
	// EVENTO DE CHAT
	
	@EventHandler
	public void callStaff(final AsyncPlayerChatEvent e) {
		for (Player staff : Bukkit.getServer().getOnlinePlayers()) {
			
			String tit = plugin.getConfig().getString("messages.title")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", staff.getName())
					.replace("%message%", e.getMessage());
			
			String subt = plugin.getConfig().getString("messages.subtitle")
					.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", staff.getName()) 
					.replace("%message%", e.getMessage());
				
			String titled = ChatColor.translateAlternateColorCodes('&', tit);
			String subtitled = ChatColor.translateAlternateColorCodes('&', subt);
			String sound = plugin.getConfig().getString("options.sound");
			
			String format = plugin.getConfig().getString("format.staff");
			format = format.replace("%mentioner%", e.getPlayer().getName())
					.replace("%player%", staff.getName())
					.replace("%message%", e.getMessage());
			
			String staffmsg = e.getMessage();
			String mention = "@" + format;

			if(e.getMessage().contains(mention)) {
				if(e.getPlayer().hasPermission("mention.staff") || e.getPlayer().hasPermission("mention.*")) {
					// Unlike the everyone handler, the recipient also needs mention.notify, so the
					// message is rewritten only when a notifiable player is found.
					if(staff.hasPermission("mention.notify") || staff.hasPermission("mention.*")) {
	
					staffmsg = staffmsg.replaceFirst("@(?i)" + format, plugin.getConfig().getString("options.staff"));
					staffmsg = staffmsg.replace("%format%", format);
					staffmsg = staffmsg.replace("%mentioner%", e.getPlayer().getName());
					staffmsg = staffmsg.replace("%player%", staff.getName());
					staffmsg = staffmsg.replace("%message%", e.getMessage());
					// %s-format% is filled with the same value as %format%.
					staffmsg = staffmsg.replace("%s-format%", format);	
					e.setMessage(ChatColor.translateAlternateColorCodes('&', staffmsg));
					
					if(plugin.getConfig().getBoolean("config.sounds")== true) {
							staff.playSound(staff.getLocation(), Sound.valueOf(sound), 10.0F, 1.0F);
					}

					if(plugin.getConfig().getBoolean("config.titles")== true) {
						Title.sendTitle(staff, 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadein"), 20*plugin.getConfig().getInt("options.title.fadeout"), titled, subtitled);
				    }
				    if(plugin.getConfig().getBoolean("config.actionbar")== true) {
				    	ActionBar actionBar = new ActionBar();
				    	actionBar.setMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.actionbar").replace("%mentioner%", e.getPlayer().getName())
						.replace("%player%", staff.getName()) 
						.replace("%message%", e.getMessage())));
				    	actionBar.send(staff);
					}
				}
			}
		}
	}
	}
}
