package org.cynevel.gather.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts "MM-dd ... h:mm[a|p]" strings into full date strings,
 * using the GMT-04:00 time zone to determine the year.
 */
public class DateConvertUtil {
    // 默认的日期格式
    private static final String DATE_DEFAULT_TYPE = "yyyy-MM-dd HH:mm:ss";

    // groups: 1 = "MM-dd", 2 = hour, 3 = ":mm", 4 = the character after the minutes (a/p marker)
    private static final Pattern pattern = Pattern.compile("(\\d{2}-\\d{2}).*?(\\d{1,2})(:\\d{2})(\\D)");

    public static String getDate(String year, String time) {
        // Newlines are stripped first because "." in the lazy ".*?" does not match them, so the
        // date and the time could not be split across lines.
        Matcher matcher = pattern.matcher(time.replaceAll("\\n", ""));
        String times = "";
        try {
            // Only the last match is kept; with no match the result stays "".
            while (matcher.find()) {
                String h = matcher.group(2);
                String ap = matcher.group(4);

                // Converts to 24-hour form, e.g. "3:15p" gives 15 and "12:05a" gives 00. "12p"
                // stays 12, and the hour is not zero-padded.
                if ("p".equals(ap) && !"12".equals(h))
                    h = (Integer.parseInt(h) + 12) + "";
                else if ("a".equals(ap) && "12".equals(h))
                    h = "00";

                // The current month and year come from GMT-04:00.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-04:00"));
               int currentMonth = c.get(Calendar.MONTH)+1;
                String month = matcher.group(1).split("-")[0];
                int dateYear;
                // a month earlier than the current one is taken to be in the next year
                if(currentMonth > Integer.parseInt(month)) {
                    dateYear = c.get(Calendar.YEAR)+1;
                }
                else
                {
                    dateYear = c.get(Calendar.YEAR);
                }

                 times = (dateYear) + "-" + matcher.group(1) + " " + h + matcher.group(3) + ":00";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    public static String getDate(String year, String time, String type) {
        long millis = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_DEFAULT_TYPE);
        try {
            // An empty result fails to parse, and "" is returned as by the two-argument form.
            millis = simpleDateFormat.parse(getDate(year, time)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        simpleDateFormat = new SimpleDateFormat(type);
        return simpleDateFormat.format(new Date(millis));
    }


    public static String getDate(String time) {
        Date date = new Date();
        String yyyy = new SimpleDateFormat("yyyy").format(date);
        return getDate(yyyy, time);
    }

}
