package org.cynevel.gather.api.tool;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.zookeeper.Node;

/**
 * Gather Tool
 */
public class GatherTool {

    /**
     * 从JSON中转换Node
     *
     * @param obj json
     */
    public static Node covertToNode(String obj) {
        // Chain and envelope node strings must be Node JSON.
        Node node = JsonTool.fromJson(obj, Node.class);
        return node;
    }
}
