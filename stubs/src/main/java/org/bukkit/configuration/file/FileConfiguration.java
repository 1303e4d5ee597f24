// Stand-in for the Bukkit/Spigot server API, not the server: a YAML file read through dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	/** Reads the file, when there is one, and takes the bundled config as its defaults. */
	public FileConfiguration(File file, URL bundled) {
		try {
			values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
			defaults = bundled != null ? read(bundled.openStream()) : new LinkedHashMap<String, Object>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			return map != null ? map : new LinkedHashMap<String, Object>();
		}
	}

	private static Object get(Object map, String path) {
		for (String key : path.split("\\.")) {
			map = map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
		}
		return map;
	}

	/** The file's value, else the default. */
	private Object get(String path) {
		Object value = get(values, path);
		// Any non-null file value wins here, so a value of the wrong type gives 0 from getInt or
		// false from getBoolean. Bukkit then falls back to the default's value.
		return value != null ? value : get(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** Replaces any earlier default at the path. */
	@SuppressWarnings("unchecked")
	public void addDefault(String path, Object value) {
		Map<String, Object> map = defaults;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		map.put(keys[keys.length - 1], value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	/** With copyDefaults, writes the defaults that the file lacks beside the values it has. */
	public void save(File file) {
		if (copyDefaults) {
			copy(defaults, values);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			// Failures come out unchecked here, where Bukkit's save(File) declares IOException.
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			if (entry.getValue() instanceof Map) {
				to.putIfAbsent(entry.getKey(), new LinkedHashMap<String, Object>());
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) to.get(entry.getKey()));
			} else {
				to.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
	}
}
