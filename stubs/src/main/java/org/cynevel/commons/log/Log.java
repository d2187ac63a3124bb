/* Stand-in for the maker's org.cynevel.commons.log.Log (not served by any registry): java.text.MessageFormat
 * patterns ({0}, {1} ...) written through slf4j. A call without arguments prints the text as given. */
package org.cynevel.commons.log;

import java.text.MessageFormat;
import java.util.Arrays;

import org.slf4j.Logger;

public class Log {

	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void debug(String pattern, Object... args) {
		if (logger.isDebugEnabled()) {
			logger.debug(format(pattern, args));
		}
	}

	public void info(String pattern, Object... args) {
		if (logger.isInfoEnabled()) {
			logger.info(format(pattern, args));
		}
	}

	public void warn(String pattern, Object... args) {
		if (logger.isWarnEnabled()) {
			logger.warn(format(pattern, args));
		}
	}

	public void error(String pattern, Object... args) {
		if (logger.isErrorEnabled()) {
			logger.error(format(pattern, args));
		}
	}

	/** Records the exception with its stack trace. */
	public void error(Throwable t) {
		logger.error(String.valueOf(t), t);
	}

	/** Records the message and the exception with its stack trace. */
	public void error(Throwable t, String pattern, Object... args) {
		logger.error(format(pattern, args), t);
	}

	static String format(String pattern, Object... args) {
		if (args == null || args.length == 0 || pattern == null) {
			return pattern;
		}
		try {
			return MessageFormat.format(pattern, args);
		} catch (IllegalArgumentException e) {
			// not a valid pattern (e.g. JSON text in it): the text as given, then the arguments
			return pattern + " " + Arrays.toString(args);
		}
	}
}
