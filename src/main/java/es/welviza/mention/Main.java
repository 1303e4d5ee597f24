/*
 * Plugin entry point. onEnable writes the default config, warns on 1.7 servers, registers the
 * Events listener and sets a version-specific default sound name before copying defaults and
 * saving. saveDefaultConfig runs first so the file exists, and addDefault comes before
 * copyDefaults so only a missing options.sound is filled in. onCommand serves /mention help and
 * reload to players only.
 */
package es.welviza.mention;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	private static Main instance;
	public static Main getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		saveDefaultConfig();
		// Set after saveDefaultConfig, so getInstance returns null until onEnable reaches this
		// line.
		instance = this;
		
		CheckVersion();

		Bukkit.getConsoleSender().sendMessage("[Mention] v1.1 by Quillmaker");
		Bukkit.getConsoleSender().sendMessage("[Mention] Config loaded!");
		Bukkit.getConsoleSender().sendMessage("[Mention] Formats loaded!");
		Bukkit.getConsoleSender().sendMessage("[Mention] Version 1.1 enabled correctly");
		
		Bukkit.getPluginManager().registerEvents(new Events(this), this);
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// Checks are substring tests on the server version string, and a later matching check
		// overwrites an earlier default. addDefault only matters for a config that lacks
		// options.sound, once copyDefaults copies it in.
		if(Bukkit.getVersion().contains("1.8")) {
	    	getConfig().addDefault("options.sound", "ORB_PICKUP");
		}
		if(Bukkit.getVersion().contains("1.9")) {
	    	getConfig().addDefault("options.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
	    }
	    if(Bukkit.getVersion().contains("1.10")) {
	    	getConfig().addDefault("options.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
	    }
	    if(Bukkit.getVersion().contains("1.11")) {
	    	getConfig().addDefault("options.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
	    }
	    if(Bukkit.getVersion().contains("1.12")) {
	    	getConfig().addDefault("options.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
	    }

		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		// Console and other non-player senders get an error and false, even for help or reload.
		if(sender instanceof Player) {
			Player p = (Player) sender;
		
		if(cmd.getName().equalsIgnoreCase("mention")) {
	        if (args.length == 0) {
		        if (sender.hasPermission("mention.help") || sender.hasPermission("mention.*")
		          || sender.hasPermission("mention.reload")) {
		          p.sendMessage("§8[§cMention§8] §eType §6/mention help §efor help.");
		          return true; 
		        } 
		        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.noperm")));
		        // Returning false also makes Bukkit send the command's usage text.
		        return false;
	      } 
	      if (args.length == 1) {
	        // Subcommands are matched case-sensitively, so "Help" falls to the invalid-usage
	        // message.
	        if (args[0].equals("help")) {
	          if (sender.hasPermission("mention.help") || sender.hasPermission("mention.*")) {
	            p.sendMessage("§8[§cMention§8] §e/mention §6help §8| §7Help page");
	            p.sendMessage("§8[§cMention§8] §e/mention §6reload §8| §7Reload the plugin");
	            return true;
	          } 
	          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.noperm")));
	          return false;
	        } 
	        if (args[0].equals("reload")) {
	          if (sender.hasPermission("mention.reload") || sender.hasPermission("mention.*")) {
	            // Rereads config.yml from disk; Events reads config on every chat event, so new
	            // formats apply immediately.
	            reloadConfig();
	            sender.sendMessage("§8[§cMention§8] §aConfig reloaded correctly.");
	            return true;
	          } 
	          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.noperm")));
	          return false;
	        } 
	        p.sendMessage("§cInvalid usage. Type /mention help for help.");
	        return false;
	      } 
	}
	  } else {
	     sender.sendMessage("ERROR: This command is only executable for players");
	  }
	
		
		// Reached for non-players, other command names and two or more arguments.
		return false;
	}
	
	
	/**
	 * Only logs a severe warning through the "Minecraft" logger; enabling continues afterwards.
	 */
	public static void CheckVersion() {
		if(Bukkit.getVersion().contains("1.7")) {
	    	Logger log = Logger.getLogger("Minecraft");
			log.severe("[Mention] =====================================================");
			log.severe("[Mention] Mention v1.1 is not compatible with Minecraft 1.7");
			log.severe("[Mention] Please downgrade to the version 1.8+");
			log.severe("[Mention]=====================================================");
	  }
	}
	
}
