/* Stand-in for the maker's org.cynevel.commons.cache.CacheKey (not served by any registry): builds cache keys from parts. */
package org.cynevel.commons.cache;

public class CacheKey {

	/** The parts joined with ':' (a null part becomes "null"). */
	public static String getCacheKey(String... parts) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				key.append(':');
			}
			key.append(parts[i]);
		}
		return key.toString();
	}
}
