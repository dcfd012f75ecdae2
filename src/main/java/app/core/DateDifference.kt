package app.core

import java.util.Calendar
import java.util.Date

object DateDifference {
    /**
     * Returns null when endDate is null. Example: 15 Sep 2020 to 10 Apr 2023 starts at year 3 and
     * month -5, which becomes year 2 and month 7. Month is then cut to 6 because day 10 < 15. Days
     * = 31 (March) - 15 + 10 = 26, giving Age(26, 6, 2).
     */
    @JvmStatic
    fun between(startDate: Date, endDate: Date?): Age? {
        var res: Age? = null
        if (endDate != null) {
            // Both calendars use the default time zone, so the fields read below depend on the
            // device setting.
            val startCal: Calendar = Calendar.getInstance()
            startCal.setTimeInMillis(startDate.getTime())
            val endCal: Calendar = Calendar.getInstance()
            endCal.setTimeInMillis(endDate.getTime())
            var year: Int = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)
            var month: Int = endCal.get(Calendar.MONTH) + 1 - (startCal.get(Calendar.MONTH) + 1)

            // Otherwise when monthB < monthA, we end up with a negative month
            // E.g. if monthA = 9 (9th month; september) and monthB = 4 (4th month; april)
            // then the number of months difference is 7, not -5
            if (month < 0) {
                // Reduce one year
                year--

                // Adjust the month difference, so it is a positive number
                month = 12 - (startCal.get(Calendar.MONTH) + 1) + endCal.get(Calendar.MONTH) + 1

                // Subtract one month if the day for endDate is before the day for startDate
                if (endCal.get(Calendar.DAY_OF_MONTH) < startCal.get(Calendar.DAY_OF_MONTH)) {
                    month--
                }
            } else if (month == 0) {
                // Same month, but the day for endDate is before the day for startDate
                if (endCal.get(Calendar.DAY_OF_MONTH) < startCal.get(Calendar.DAY_OF_MONTH)) {
                    // Reduce one year
                    year--

                    // Adjust month to reflect 11 months difference
                    month = 11
                }
            } else if (endCal.get(Calendar.DAY_OF_MONTH) < startCal.get(Calendar.DAY_OF_MONTH)) {
                // The last month is not complete yet
                month--
            }
            var day: Int
            if (endCal.get(Calendar.DAY_OF_MONTH) > startCal.get(Calendar.DAY_OF_MONTH)) {
                day = endCal.get(Calendar.DAY_OF_MONTH) - startCal.get(Calendar.DAY_OF_MONTH)
            } else if (endCal.get(Calendar.DAY_OF_MONTH) < startCal.get(Calendar.DAY_OF_MONTH)) {
                val daysInEndMonth: Int = endCal.get(Calendar.DAY_OF_MONTH)
                // Stepping back one month makes getActualMaximum return the length of the month
                // before endDate's month.
                endCal.add(Calendar.MONTH, -1)
                val daysInPrevMonth: Int = endCal.getActualMaximum(Calendar.DAY_OF_MONTH)
                day = (daysInPrevMonth - startCal.get(Calendar.DAY_OF_MONTH).coerceAtMost(daysInPrevMonth)) + daysInEndMonth
            } else {
                day = 0
                if (month == 12) {
                    month = 0
                    year++
                }
            }
            // Arguments go in day, month, year order.
            res = Age(day, month, year)
        }
        return res
    }
}
