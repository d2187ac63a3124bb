package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.tool.GzipTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.envelope.Envelopes;
import org.junit.Test;

public class ToolTest {

	/** The server keys its nginx maps from Nodes, the client looks them up from node JSON. */
	@Test
	public void convertKeyIsTheSameForANodeAndItsJson() {
		Node node = new Node("7", "10.1.2.3", 9999, "1.0", true);
		assertEquals("10.1.2.3:9999", GatherTool.convertKey(node));
		assertEquals(GatherTool.convertKey(node), GatherTool.convertKey(JsonTool.toJson(node)));
	}

	@Test
	public void gzipBodyComesBackAsTheEnvelopes() {
		Envelopes envelopes = new Envelopes();
		ApiResponse response = new ApiResponse();
		response.setStatus("0000");
		envelopes.getEnvelope().add(response);
		Envelopes back = GzipTool.ByteToEnvelopes(GzipTool.EnvelopesToByte(envelopes));
		assertEquals("0000", ((ApiResponse) back.getEnvelope().get(0)).getStatus());
	}
}
