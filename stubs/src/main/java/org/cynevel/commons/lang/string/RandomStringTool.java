/* Stand-in for the maker's org.cynevel.commons.lang.string.RandomStringTool (not served by any registry): random text through commons-lang3. */
package org.cynevel.commons.lang.string;

import org.apache.commons.lang3.RandomStringUtils;

public class RandomStringTool {

	public static String randomNumeric(int count) {
		return RandomStringUtils.randomNumeric(count);
	}
}
