/* Stand-in for the maker's org.cynevel.commons.lang.string.StringTool (not served by any registry): string helpers over commons-lang3. */
package org.cynevel.commons.lang.string;

import org.apache.commons.lang3.StringUtils;

public class StringTool {

	public static boolean isBlank(String text) {
		return StringUtils.isBlank(text);
	}

	public static boolean isNotBlank(String text) {
		return StringUtils.isNotBlank(text);
	}

	/** Splits on any of the separator characters; adjacent separators count as one. */
	public static String[] split(String text, String separatorChars) {
		return StringUtils.split(text, separatorChars);
	}
}
