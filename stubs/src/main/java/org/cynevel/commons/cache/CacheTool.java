/* Stand-in for the maker's org.cynevel.commons.cache.CacheTool (not served by any registry): the process's in-memory
 * cache of loaded tables, filled by put() and read by get(); an entry given a loader is loaded afresh by every get(). */
package org.cynevel.commons.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class CacheTool {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<String, Object>();

	private static final Map<String, Supplier<?>> LOADERS = new ConcurrentHashMap<String, Supplier<?>>();

	/** What the key's loader gives now, else the value stored under key, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		Supplier<?> loader = LOADERS.get(key);
		return (T) (loader != null ? loader.get() : CACHE.get(key));
	}

	/** Makes get(key) return what the loader gives at the time of each read. */
	public static void setLoader(String key, Supplier<?> loader) {
		LOADERS.put(key, loader);
	}

	/** Stores value under key; a null value removes the entry. */
	public static void put(String key, Object value) {
		if (value == null) {
			CACHE.remove(key);
		} else {
			CACHE.put(key, value);
		}
	}
}
