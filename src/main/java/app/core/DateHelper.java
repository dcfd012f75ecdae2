/*
 * Date helpers that measure against the time held by ServerTimeHolder rather than the device
 * clock. getCurrentDate reads that time. isToday compares calendar days after truncating both
 * sides to midnight. isPast builds on isToday and then compares with the server time directly.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public final class DateHelper {
    /**
     * The argument is only null-checked; the result always comes from ServerTimeHolder, or is
     * epoch 0 when it holds no date.
     */
    public static final Date getCurrentDate(Date date) {
        Date serverDate;
        Intrinsics.checkNotNullParameter(date, "");
        ServerTimeHolder serverTimeHolder = ServerTimeHolder.INSTANCE;
        return new Date((serverDate = serverTimeHolder.getDate()) != null ? serverDate.getTime() : 0L);
    }

    public static final boolean isToday(Date date) {
        Intrinsics.checkNotNullParameter(date, "");
        // Both sides are cut to midnight, so 09:00 and 23:59 on the server's current day compare
        // equal.
        return truncateToDay(date).getTime() == truncateToDay(getCurrentDate(new Date())).getTime();
    }

    public static final boolean isPast(Date date) {
        Intrinsics.checkNotNullParameter(date, "");
        // A date on today's day is never past, even if its time is earlier than now; any other
        // date must be strictly before the server time.
        if (!isToday(date)) {
            Intrinsics.checkNotNullParameter(new Date(), "");
            ServerTimeHolder serverTimeHolder = ServerTimeHolder.INSTANCE;
            Date serverDate = serverTimeHolder.getDate();
            if ((serverDate != null ? serverDate.getTime() : 0L) > date.getTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * DateUtils.toCalendar uses the default time zone, so day boundaries follow that zone.
     */
    private static Date truncateToDay(Date date) {
        Intrinsics.checkNotNullParameter(date, "");
        Calendar calendar = DateUtils.toCalendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intrinsics.checkNotNullExpressionValue(calendar, "");
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "");
        return time;
    }
}
