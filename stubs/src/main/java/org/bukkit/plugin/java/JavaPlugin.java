// Stand-in for the Bukkit/Spigot server API, not the server: a plug-in's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private File configFile;
	private URL bundledConfig;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable. */
	public void init(File dataFolder, URL bundledConfig) {
		this.configFile = new File(dataFolder, "config.yml");
		this.bundledConfig = bundledConfig;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** Copies the bundled config.yml only when no file is there. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = bundledConfig.openStream()) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(configFile, bundledConfig);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}
