/* Stand-in for the maker's org.cynevel.commons.cache.CacheTool (not served by any registry): the process's cache of
 * loaded tables; each key is given a loader, and every get() loads the entry afresh, so a refresh sees the database. */
package org.cynevel.commons.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class CacheTool {

	private static final Map<String, Supplier<?>> LOADERS = new ConcurrentHashMap<String, Supplier<?>>();

	/** What the key's loader gives now, or null for a key with no loader. */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		Supplier<?> loader = LOADERS.get(key);
		return (T) (loader != null ? loader.get() : null);
	}

	/** Makes get(key) return what the loader gives at the time of each read. */
	public static void setLoader(String key, Supplier<?> loader) {
		LOADERS.put(key, loader);
	}
}
