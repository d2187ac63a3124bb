/* Stand-in for the maker's org.cynevel.commons.cache.jedis.proxy.JedisClientProxy (not served by any registry): runs
 * Redis commands on a connection borrowed from a Jedis pool. */
package org.cynevel.commons.cache.jedis.proxy;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class JedisClientProxy {

	private final JedisPool pool;

	public JedisClientProxy(JedisPool pool) {
		this.pool = pool;
	}

	/** Stores value under key, expiring after the given seconds. */
	public String setex(byte[] key, long seconds, byte[] value) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.setex(key, seconds, value);
		}
	}

	/** The value stored under key, or null. */
	public byte[] get(byte[] key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.get(key);
		}
	}
}
