/*
 * Formats timestamps and checks the current clock time against a daily window. getTLogSendTime
 * renders an absolute time in the default time zone, and getTimeString renders elapsed time as a
 * Chinese relative label. isCurrentInTimeScope places "HH:mm" bounds on today's date and compares
 * the current time with them, handling windows that wrap past midnight.
 */
package com.beltador.gamelib.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String getTLogSendTime(long sendTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(sendTime);
		return sdf.format(date);
	}
	
	public static String getTimeString(long timestamp){
		long diff = System.currentTimeMillis() - timestamp;
		// Integer division truncates each unit, so 90 minutes (5,400,000 ms) gives 1小时前. A future
		// timestamp makes diff negative and lands in the first branch.
		if(diff < 60 * 1000) {
			return "刚刚";
		} else if(diff < 60 * 60 * 1000) {
			long time = diff/(60 * 1000);
			
			return +time + "分钟前";
		} else if(diff < 24 * 60 * 60 * 1000) {
			long time = diff/(60 * 60 * 1000);
			
			return + time + "小时前";
		} else {
			long time = diff/(24 * 60 * 60 * 1000);
			return time + "天前";
		}
	}
	
	public static boolean isCurrentInTimeScope(String beginTime, String endTime_) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        // Each bound must contain a colon; without one, indexOf returns -1 and substring throws.
        // The seconds field keeps the value from the current time.
        startTime.hour = Integer.valueOf(beginTime.substring(0, beginTime.indexOf(":")));
		startTime.minute = Integer.valueOf(beginTime.substring(beginTime.indexOf(":") + 1));

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = Integer.valueOf(endTime_.substring(0, endTime_.indexOf(":")));
        endTime.minute = Integer.valueOf(endTime_.substring(endTime_.indexOf(":") + 1));

        // Here the start is not before the end, as in 22:00–06:00: at 03:00 the first test passes
        // and at 23:30 the second does. Equal bounds make every moment match.
        if (!startTime.before(endTime)) {
            //start time is not before endTime, the scope crosses midnight

            //[start - 1 day, end]
            Time yesterdayStart = startTime;
            // yesterdayStart is the same object as startTime, so from here startTime holds
            // yesterday's start; adding a day below brings it back to today's start.
            long startMillis = startTime.toMillis(true);
            startMillis = startMillis - aDayInMillis;
            yesterdayStart.set(startMillis);
            if (!now.before(yesterdayStart) && !now.after(endTime)) {
                result = true;
            }

            //[start, ...)
            Time todayStart = new Time();
            long todayStartMillis = startTime.toMillis(true);
            todayStartMillis = todayStartMillis + aDayInMillis;
            todayStart.set(todayStartMillis);
            if (!now.before(todayStart)) {
                result = true;
            }
        } else {
            // Both ends are inclusive, so a 09:00–18:00 window still matches at 18:00.
            if (!now.before(startTime) && !now.after(endTime)) {
                result = true;
            }
        }
        return result;
    }
}
