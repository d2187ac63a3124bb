/*
 * Stores and reads serialized values in Redis through a JedisClientProxy, prepending a configured
 * prefix to every key. doCache serializes the value and writes it with an expiry, falling back to
 * the injected default; getCache reads the same prefixed key. Blank keys are refused with a
 * warning.
 */
package org.cynevel.gather.ctx;

import java.io.Serializable;

import org.cynevel.commons.cache.jedis.proxy.JedisClientProxy;
import org.cynevel.commons.lang.SerializationTool;
import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;

public class RedisCacheService{
	private static final Log LOG = LogFactory.getLog(RedisCacheService.class);

	private JedisClientProxy jedisClientProxy;
	private Integer expire;
	private String keyPrefix;
	
	public JedisClientProxy getJedisClientProxy() {
		return jedisClientProxy;
	}

	public void setJedisClientProxy(JedisClientProxy jedisClientProxy) {
		this.jedisClientProxy = jedisClientProxy;
	}

	/**
	 * A non-null expire passed here overrides the configured default for this call only.
	 */
	public void doCache(String key, Serializable value, Integer expire) {
		if(StringTool.isBlank(key)) {
			LOG.warn("缓存数据的key值为空，不允许缓存.");
			return;			
		}
		if(expire == null) {
			expire = getExpire();
			LOG.warn("缓存数据的key:{0},value:{1},expire为null,取默认过期时间为{2}进行缓存.", key, value, getExpire());
		}
		getJedisClientProxy().setex(getActualKey(key).getBytes(), expire, SerializationTool.serialize(value));
	}
	
	/**
	 * Plain concatenation: prefix "gather:" and key "abc" give "gather:abc", and an unset prefix
	 * gives "nullabc".
	 */
	private String getActualKey(String key) {
		return this.keyPrefix+key;
	}
	
	public Object getCache(String key) {
		if(StringTool.isBlank(key)) {
			LOG.warn("获取缓存数据时传入的key值为空，直接return null.");
			return null;
		}
		// The value is returned as the proxy gives it, with no deserialization here.
		return getJedisClientProxy().get(getActualKey(key).getBytes());
	}

	public Integer getExpire() {
		return expire;
	}

	public void setExpire(Integer expire) {
		this.expire = expire;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	
}
