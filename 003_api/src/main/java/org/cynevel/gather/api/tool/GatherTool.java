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
     * @param json node JSON
     */
    public static Node covertToNode(String json) {
        // Chain and envelope node strings must be Node JSON.
        Node node = JsonTool.fromJson(json, Node.class);
        return node;
    }

    /**
     * 节点键: host:port, the same for a Node and for its JSON (the server keys its nginx maps
     * with it, the client looks them up from node JSON).
     */
    public static String convertKey(String json) {
        return convertKey(covertToNode(json));
    }

    public static String convertKey(Node node) {
        return node.getHost() + ":" + String.valueOf(node.getPort());
    }
}
