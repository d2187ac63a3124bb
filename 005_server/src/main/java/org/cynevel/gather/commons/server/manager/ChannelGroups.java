package org.cynevel.gather.commons.server.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集端当前使用的流程分组: group ID → the flow type IDs of that group, and the union of those
 * type IDs. Sent to peers inside ChannelEnvelope data ("C_FLOW"), hence Serializable.
 */
public class ChannelGroups implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, List<String>> groupId = new HashMap<>();
	private List<String> groupTotleId = new ArrayList<>();

	public Map<String, List<String>> getGroupId() {
		return groupId;
	}

	public List<String> getGroupTotleId() {
		return groupTotleId;
	}

	public void setGroupTotleId(List<String> groupTotleId) {
		this.groupTotleId = groupTotleId;
	}
}
