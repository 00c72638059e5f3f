// Stand-in for the Bukkit API: settings on dotted paths ("Groups.admin.prefix"), kept as nested maps in the order set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {

  protected Map<String, Object> root = new LinkedHashMap<String, Object>();

  public abstract void load(File file) throws IOException;

  public abstract void save(File file) throws IOException;

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> map = root;
    for (int i = 0; i < keys.length - 1; i++) {
      if (!(map.get(keys[i]) instanceof Map)) {
        map.put(keys[i], new LinkedHashMap<String, Object>());
      }
      map = (Map<String, Object>) map.get(keys[i]);
    }
    map.put(keys[keys.length - 1], value);
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  @SuppressWarnings("unchecked")
  public ConfigurationSection getConfigurationSection(String path) {
    Object value = get(path);
    if (!(value instanceof Map)) {
      return null;
    }
    Set<String> keys = ((Map<String, Object>) value).keySet();
    // The deep flag is ignored and only the section's direct keys come back, whereas Bukkit's
    // getKeys(true) also lists every nested path.
    return deep -> keys;
  }

  private Object get(String path) {
    Object value = root;
    for (String key : path.split("\\.")) {
      if (!(value instanceof Map)) {
        return null;
      }
      value = ((Map<?, ?>) value).get(key);
    }
    return value;
  }
}
