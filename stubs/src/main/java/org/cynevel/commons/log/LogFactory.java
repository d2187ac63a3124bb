/* Stand-in for the maker's org.cynevel.commons.log.LogFactory (not served by any registry): hands out Log wrappers over slf4j. */
package org.cynevel.commons.log;

import org.slf4j.LoggerFactory;

public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return new Log(LoggerFactory.getLogger(clazz));
	}
}
