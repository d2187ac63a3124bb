/* Stand-in for the maker's org.cynevel.commons.lang.DateTool (not served by any registry): date helpers over commons-lang3. */
package org.cynevel.commons.lang;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DateTool {

	public static String formatDate(Date date, String pattern) {
		return DateFormatUtils.format(date, pattern);
	}

	/** Throws IllegalArgumentException when no pattern fits. */
	public static Date parseDate(String text, String... patterns) {
		try {
			return DateUtils.parseDate(text, patterns);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Date addMinutes(Date date, int amount) {
		return DateUtils.addMinutes(date, amount);
	}
}
