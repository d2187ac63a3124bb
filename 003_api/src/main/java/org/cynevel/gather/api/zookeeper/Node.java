package org.cynevel.gather.api.zookeeper;

import java.util.Objects;

/**
 * 服务节点: a server as it registers itself in zookeeper. It travels as JSON text, hence the bean
 * accessors. time is zeroed where registrations are deduplicated; nanoTime ranks servers (the
 * smallest is the main server).
 */
public class Node implements java.io.Serializable {

	private String id;

	private String host;

	private int port;

	private String version;

	private boolean nginx;

	private long time;

	private long nanoTime;

	public Node() {
	}

	public Node(String id, String host, int port, String version, boolean nginx) {
		this.id = id;
		this.host = host;
		this.port = port;
		this.version = version;
		this.nginx = nginx;
		this.time = System.currentTimeMillis();
		this.nanoTime = System.nanoTime();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isNginx() {
		return nginx;
	}

	public void setNginx(boolean nginx) {
		this.nginx = nginx;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getNanoTime() {
		return nanoTime;
	}

	public void setNanoTime(long nanoTime) {
		this.nanoTime = nanoTime;
	}

	/**
	 * The same server whatever its time stamps (the server removes nodes from lists by value).
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Node)) {
			return false;
		}
		Node n = (Node) o;
		return port == n.port && nginx == n.nginx && Objects.equals(id, n.id) && Objects.equals(host, n.host) && Objects.equals(version, n.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, host, port, version, nginx);
	}
}
