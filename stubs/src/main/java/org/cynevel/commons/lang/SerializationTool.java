/* Stand-in for the maker's org.cynevel.commons.lang.SerializationTool (not served by any registry): Java serialization through commons-lang3. */
package org.cynevel.commons.lang;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

public class SerializationTool {

	public static byte[] serialize(Serializable object) {
		return SerializationUtils.serialize(object);
	}
}
