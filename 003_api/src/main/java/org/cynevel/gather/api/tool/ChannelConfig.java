package org.cynevel.gather.api.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.springframework.stereotype.Component;

/**
 * 连接配置
 * 
 *
 */
@Component
public class ChannelConfig {

	/** 服务器节点(JSON格式) */
	private String node;

	/** 服务器IP */
	private String ip;

	/** 服务器端口 */
	private int port;

	/** 用户名 */
	private String user;

	/** 密码 */
	private String password;

	/** 客户端类型 */
	private String clientType;

	/** zooKeeper服务器连接地址 */
	private String zookeeperUrl;

	/** zooKeeper服务器节点地址 */
	private String zookeeperNode;

	/** zooKeeper服务节点名称 */
	private String zookeeperName;

	/** zooKeeper服务节点配置前缀 */
	private String zookeeperNodePrefix = "";

	/** API Channel池大小 */
	private int poolSize = 100;

	/** nginx 节点 */
	private String nginxNodes;

	/** 是否使用nginx */
	private boolean nginx;

	/** 配置的版本 */
	private String version;

	/** 是否仅使用单一连接 */
	private boolean oneChannel = true;

	/** 是否仅使用单一的channel */
	private boolean oneChain = true;

	/** 吞吐量自动控制 */
	private boolean flowAutoControl = true;

	/** DataChain初始化数 */
	private int dataChainInit = 3;

	/** DataChain最小数 */
	private int dataChainMin = 3;

	/** DataChain最大数 */
	private int dataChainMax = 3;

	/** CommandChain初始化数 */
	private int commandChainInit = 3;

	/** 超时时间 */
	private long pollTimeout = 200;

	/** 是否开启service的消息队列 */
	private boolean serviceQueue = false;

	/** 订阅组 */
	private String group;
	
	/** 订阅主题 */
	private String includeCategory;

	/** 客户端ID */
	private String clientId;

	/**
	 * 无参构造
	 */
	public ChannelConfig() {
	}

	/**
	 * 构造方法
	 * 
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            服务器端口
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 */
	public ChannelConfig(String ip, int port, String user, String password) {
		this(ip, port, user, password, "C_API");
	}
	
	/**
	 * 构造方法
	 * 
	 * @param node
	 *            服务器节点(JSON格式)
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 * @param group
	 *            组
	 */
	public ChannelConfig(String node, String user, String password, String clientType, String group) {
		this.node = node;
		this.user = user;
		this.password = password;
		this.clientType = clientType;
		this.group = group;
		Node data = JsonTool.fromJson(node, Node.class);
		this.ip = data.getHost();
		this.port = data.getPort();
	}
	
	/**
	 * 构造方法
	 * 
	 * @param node
	 *            服务器节点(JSON格式)
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 * @param group
	 *            组
	 * @param clientId
	 *            客户端ID
	 */
	public ChannelConfig(String node, String user, String password, String clientType, String group, String clientId) {
		this(node, user, password, clientType, group);
		this.clientId = clientId;
	}

	/**
	 * 构造方法
	 * 
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            服务器端口
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 */
	public ChannelConfig(String ip, int port, String user, String password, String clientType) {
		super();
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
		this.clientType = clientType;
	}

	/**
	 * 构造方法
	 * 
	 * @param zookeeperUrl
	 *            zookeeper服务连接地址
	 * @param zookeeperNode
	 *            zookeeper节点地址
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 * @param oneChannel
	 *            是否使用一个通道
	 */
	public ChannelConfig(String zookeeperUrl, String zookeeperNode, String user, String password, String clientType, boolean oneChannel) {
		this(zookeeperUrl, zookeeperNode, user, password, clientType, oneChannel, "");
	}

	/**
	 * 构造方法
	 * 
	 * @param zookeeperUrl
	 *            zookeeper服务连接地址
	 * @param zookeeperNode
	 *            zookeeper节点地址
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 * @param oneChannel
	 *            是否使用一个通道
	 * @param zookeeperNodePrefix
	 *            公网配置前缀
	 */
	public ChannelConfig(String zookeeperUrl, String zookeeperNode, String user, String password, String clientType, boolean oneChannel, String zookeeperNodePrefix) {
		super();
		this.zookeeperUrl = zookeeperUrl;
		this.zookeeperNode = zookeeperNode;
		this.user = user;
		this.password = password;
		this.clientType = clientType;
		this.oneChannel = oneChannel;
		this.zookeeperNodePrefix = zookeeperNodePrefix;
	}

	/**
	 * 构造方法
	 * 
	 * @param zookeeperUrl
	 *            zookeeper服务连接地址
	 * @param zookeeperNode
	 *            zookeeper节点地址
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param clientType
	 *            客户端类型
	 * @param oneChannel
	 *            是否使用一个通道
	 * @param zookeeperNodePrefix
	 *            公网配置前缀
	 * @param group
	 *            订阅组
	 */
	public ChannelConfig(String zookeeperUrl, String zookeeperNode, String user, String password, String clientType, boolean oneChannel, String zookeeperNodePrefix, String group) {
		super();
		this.zookeeperUrl = zookeeperUrl;
		this.zookeeperNode = zookeeperNode;
		this.user = user;
		this.password = password;
		this.clientType = clientType;
		this.oneChannel = oneChannel;
		this.zookeeperNodePrefix = zookeeperNodePrefix;
		this.group = group;
	}

	/**
	 * 获取连接节点
	 * 
	 * @return
	 */
	public String getNode() {
		return node;
	}

	/**
	 * 设置连接节点
	 * 
	 * @param node
	 */
	public void setNode(String node) {
		this.node = node;
	}

	/**
	 * 获取IP地址
	 * 
	 * @return
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * 设置IP地址
	 * 
	 * @param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * 获取端口信息
	 * 
	 * @return
	 */
	public int getPort() {
		return port;
	}

	/**
	 * 设置端口信息
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getUser() {
		return user;
	}

	/**
	 * 设置用户名
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取客户端类型
	 * 
	 * @return
	 */
	public String getClientType() {
		return clientType;
	}

	/**
	 * 设置客户端类型
	 * 
	 * @param clientType
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * 获取zookeeper服务连接
	 * 
	 * @return
	 */
	public String getZookeeperUrl() {
		return zookeeperUrl;
	}

	/**
	 * 设置zookeeper服务连接
	 * 
	 * @param zookeeperUrl
	 */
	public void setZookeeperUrl(String zookeeperUrl) {
		this.zookeeperUrl = zookeeperUrl;
	}

	/**
	 * 获取zookeeper节点
	 * 
	 * @return
	 */
	public String getZookeeperNode() {
		return zookeeperNode;
	}

	/**
	 * 获取zookeeper服务节点名称
	 * 
	 * @return
	 */
	public String getZookeeperName() {
		return zookeeperName;
	}

	/**
	 * 设置zookeeper服务节点名称
	 * 
	 * @param zookeeperName
	 */
	public void setZookeeperName(String zookeeperName) {
		this.zookeeperName = zookeeperName;
	}

	/**
	 * 设置zookeeper节点
	 * 
	 * @param zookeeperNode
	 */
	public void setZookeeperNode(String zookeeperNode) {
		this.zookeeperNode = zookeeperNode;
	}

	/**
	 * 获取poolSize
	 * 
	 * @return
	 */
	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * 设置poolSize
	 * 
	 * @param poolSize
	 */
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * 是否仅使用一个channel
	 * 
	 * @return
	 */
	public boolean isOneChannel() {
		return oneChannel;
	}

	/**
	 * 设置是否仅仅使用一个channel
	 * 
	 * @param oneChannel
	 */
	public void setOneChannel(boolean oneChannel) {
		this.oneChannel = oneChannel;
	}

	/**
	 * 获取zookeeper公网服务配置前缀
	 * 
	 * @return
	 */
	public String getZookeeperNodePrefix() {
		return zookeeperNodePrefix;
	}

	/**
	 * 设置zookeeper公网服务配置前缀
	 * 
	 * @param zookeeperNodePrefix
	 */
	public void setZookeeperNodePrefix(String zookeeperNodePrefix) {
		this.zookeeperNodePrefix = zookeeperNodePrefix;
	}

	/**
	 * 获取nginx 节点
	 * 
	 * @return
	 */
	public String getNginxNodes() {
		return nginxNodes;
	}

	/**
	 * 设置nginx 节点
	 * 
	 * @param nginxNodes
	 */
	public void setNginxNodes(String nginxNodes) {
		this.nginxNodes = nginxNodes;
	}

	/**
	 * 获取是否使用nginx
	 * 
	 * @return
	 */
	public boolean isNginx() {
		return nginx;
	}

	/**
	 * 设置是否使用nginx
	 * 
	 * @param nginx
	 */
	public void setNginx(boolean nginx) {
		this.nginx = nginx;
	}

	/**
	 * 获取nginx 节点
	 * 
	 * @return
	 */
	public String[] getNodes() {
		if (nginxNodes != null) {
			return StringTool.split(nginxNodes, " ");
		}
		return null;
	}

	/**
	 * 获取配置的版本
	 * 
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置配置的版本
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 是否仅使用单一的channel
	 * 
	 * @return
	 */
	public boolean isOneChain() {
		return oneChain;
	}

	/**
	 * 设置是否仅使用单一的channel
	 * 
	 * @param oneChain
	 */
	public void setOneChain(boolean oneChain) {
		this.oneChain = oneChain;
	}

	/**
	 * 是否吞吐量自动控制
	 * 
	 * @return
	 */
	public boolean isFlowAutoControl() {
		return flowAutoControl;
	}

	/**
	 * 设置是否吞吐量自动控制
	 * 
	 * @param flowAutoControl
	 */
	public void setFlowAutoControl(boolean flowAutoControl) {
		this.flowAutoControl = flowAutoControl;
	}

	/**
	 * 获取DataChain初始化数
	 * 
	 * @return
	 */
	public int getDataChainInit() {
		return dataChainInit;
	}

	/**
	 * 设置DataChain初始化数
	 * 
	 * @param dataChainInit
	 */
	public void setDataChainInit(int dataChainInit) {
		this.dataChainInit = dataChainInit;
	}

	/**
	 * 获取DataChain最小数
	 * 
	 * @return
	 */
	public int getDataChainMin() {
		return dataChainMin;
	}

	/**
	 * 设置DataChain最小数
	 * 
	 * @param dataChainMin
	 */
	public void setDataChainMin(int dataChainMin) {
		this.dataChainMin = dataChainMin;
	}

	/**
	 * 获取DataChain最大数
	 * 
	 * @return
	 */
	public int getDataChainMax() {
		return dataChainMax;
	}

	/**
	 * 设置DataChain最大数
	 * 
	 * @param dataChainMax
	 */
	public void setDataChainMax(int dataChainMax) {
		this.dataChainMax = dataChainMax;
	}

	/**
	 * 获取超时时间
	 * 
	 * @return
	 */
	public long getPollTimeout() {
		return pollTimeout;
	}

	/**
	 * 设置超时时间
	 * 
	 * @param pollTimeout
	 */
	public void setPollTimeout(long pollTimeout) {
		this.pollTimeout = pollTimeout;
	}

	/**
	 * 是否开启service的消息队列
	 * 
	 * @return
	 */
	public boolean isServiceQueue() {
		return serviceQueue;
	}

	/**
	 * 设置是否开启service的消息队列
	 * 
	 * @param serviceQueue
	 */
	public void setServiceQueue(boolean serviceQueue) {
		this.serviceQueue = serviceQueue;
	}

	/**
	 * 获取订阅组
	 * 
	 * @return
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * 设置订阅组
	 * 
	 * @param group
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * 获取主题信息
	 * 
	 * @return
	 */
	public List<String> getIncludeCategory() {
		if (includeCategory != null && !includeCategory.trim().equals("")) {
			String[] ids = includeCategory.split(" ");
			return Arrays.asList(ids);
		}
		return new ArrayList<String>();
	}

	/**
	 * 获取CommandChain初始化数
	 * 
	 * @return
	 */
	public int getCommandChainInit() {
		return commandChainInit;
	}

	/**
	 * 设置CommandChain初始化数
	 * 
	 * @param commandChainInit
	 */
	public void setCommandChainInit(int commandChainInit) {
		this.commandChainInit = commandChainInit;
	}

	/**
	 * 设置监听主题
	 * @param includeCategory
	 */
	public void setIncludeCategory(String includeCategory) {
		this.includeCategory = includeCategory;
	}

	/**
	 * 是否按照公网节点配置
	 * 
	 * @return
	 */
	public boolean isPublic() {
		return "public".equalsIgnoreCase(zookeeperNodePrefix);
	}

	/**
	 * 获取客户端ID
	 * 
	 * @return
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * 设置客户端ID
	 * 
	 * @param clientId
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
