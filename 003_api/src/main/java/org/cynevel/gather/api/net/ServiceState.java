package org.cynevel.gather.api.net;

/**
 * 服务状态
 * 
 *
 */
public interface ServiceState {

	/**
	 * INIT: 初始状态
	 */
	public static int INIT = 0;
	/**
	 * FIRST: 首次状态
	 */
	public static int FIRST = 1;
	/**
	 * NODE_CHANGE: 节点变更状态
	 */
	public static int NODE_CHANGE = 2;
	/**
	 * NORMAL: 正常状态
	 */
	public static int NORMAL = 3;

	/**
	 * STARTING: 开始状态
	 */
	public static int STARTING = 1;
	/**
	 * RUNING: 运行中状态
	 */
	public static int RUNING = 2;
	/**
	 * STOPING: 停止中状态
	 */
	public static int STOPING = 3;
	/**
	 * STOPED: 停止状态
	 */
	public static int STOPED = 4;
	/**
	 * RESTART: 重新开始状态
	 */
	public static int RESTART = 5;

}
