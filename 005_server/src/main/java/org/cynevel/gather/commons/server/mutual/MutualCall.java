package org.cynevel.gather.commons.server.mutual;

import java.util.List;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;

/**
 * 服务互联互通: this server as a C_SERVER client of every other server found in ZooKeeper. Its
 * own nodes are filtered out, and MessageNotify handles what the other servers send.
 */
public class MutualCall {
	private static final Log LOG = LogFactory.getLog(MutualCall.class);
	private static MutualCall instance;
	private final List<Node> nodes;
	private final MessageNotify messageNotify = new MessageNotify();

	private MutualCall(List<Node> nodes) {
		this.nodes = nodes;
	}

	/** The first call fixes the nodes; later calls return the same instance. */
	public static synchronized MutualCall getInstance(List<Node> nodes) {
		if (instance == null) {
			instance = new MutualCall(nodes);
		}
		return instance;
	}

	public static MutualCall getInstance() {
		return instance;
	}

	/** Settings come from the ChannelConfig bean (C_SERVER, one connection per server). */
	public void init() {
		GatherAPI api = new GatherAPI("C_SERVER", false);
		api.initChannel(messageNotify, nodes);
		api.connectToServer();
		MutualManager.onChannel = true;
		LOG.info("服务互联互通.已启动,排除本服务节点:{0}", nodes.size());
	}

	/** 同步调用其它服务: waits for the ApiResponse, status E033 on timeout. */
	public ApiResponse synsendMessage(ComplexEnvelope request) {
		return messageNotify.synSendMessage(request);
	}
}
