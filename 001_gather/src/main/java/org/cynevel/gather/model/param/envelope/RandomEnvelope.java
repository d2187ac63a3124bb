/*
 * Envelope pairing a type string with a JSON text payload, plus a standalone main that parses a
 * sample JSON array with JsonTool.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cynevel.commons.data.json.JsonTool;

public class RandomEnvelope extends Envelope {
    private static final long serialVersionUID = -6480857990793207708L;
    private String type;
    private String jsonInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    /**
     * Prints the parsed element count and the first element's url. The sample holds two objects,
     * so the printed size is 2 when each object becomes one list element.
     */
    public static void main(String[] args) {
        String json = "[{\"url\":\"http://www.baidu.com\",\"method\":\"\",\"params\":{\"username\":\"abc\",\"password\":\"abc\"}},"
                + "{\"url\":\"\",\"method\":\"\",\"params\":{\"username\":\"abc\",\"password\":\"abc\"}}]";
        List<Map<String, Object>> list =JsonTool.fromJson(json, ArrayList.class);
        System.out.println("list.size=" + list.size());
        System.out.println(list.get(0).get("url"));
    }
}
