// Part of the stand-in server (see StubServer): it stands in for the app's servers, which cannot be had.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's store: named lists of records (string maps), kept in memory. A list starts with
 * the records of its seed file, stubs/data/NAME.txt, if there is one: records are blocks of
 * "key=value" lines split by blank lines; lines starting with "#" are comments. What the app
 * posts is added to the lists (e.g. "devices", "push/PHONE").
 */
public class Store {

	private static final Map<String, List<Map<String, String>>> lists = new HashMap<String, List<Map<String, String>>>();

	static File dataDir() {
		return new File(System.getProperty("stub.data", "stubs/data"));
	}

	private static List<Map<String, String>> load(String name) {
		List<Map<String, String>> list = lists.get(name);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Map<String, String>>();
		File file = new File(dataDir(), name + ".txt");
		if (file.isFile()) {
			try {
				Map<String, String> record = null;
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					int eq = line.indexOf('=');
					if (line.trim().length() == 0) {
						record = null;
					} else if (!line.startsWith("#") && eq > 0) {
						if (record == null) {
							record = new LinkedHashMap<String, String>();
							list.add(record);
						}
						record.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		lists.put(name, list);
		return list;
	}

	/** Whether the list has a seed file or records. */
	public static synchronized boolean has(String name) {
		return !load(name).isEmpty() || new File(dataDir(), name + ".txt").isFile();
	}

	/** A copy of the list; its records are the stored ones. */
	public static synchronized List<Map<String, String>> list(String name) {
		return new ArrayList<Map<String, String>>(load(name));
	}

	/** The first record whose field key has the value, or null. */
	public static synchronized Map<String, String> find(String name, String key, String value) {
		for (Map<String, String> record : load(name)) {
			if (value != null && value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	public static synchronized void add(String name, Map<String, String> record) {
		load(name).add(record);
	}

	/** Replaces the record with the same value of the field key, or adds it. */
	public static synchronized void save(String name, String key, Map<String, String> record) {
		List<Map<String, String>> list = load(name);
		Map<String, String> old = find(name, key, record.get(key));
		if (old == null) {
			list.add(record);
		} else {
			list.set(list.indexOf(old), record);
		}
	}

	/** Empties the list and returns what it held (a queue's waiting records). */
	public static synchronized List<Map<String, String>> take(String name) {
		List<Map<String, String>> list = list(name);
		load(name).clear();
		return list;
	}
}
