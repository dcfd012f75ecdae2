/*
 * Computes age in whole years from a date-of-birth string, measured against the server's current
 * date. It returns null when the input is null, cannot be normalized, or no server date is
 * available.
 */
package app.core

import aero.sita.android.core.ServerDate
import aero.sita.sif.utils.DateUtils
import java.util.Calendar

object AgeCalculator {
    fun getAgeInYears(dateString: String?): Int? {
        dateString?.let { dateString ->
            DateUtils.normalizedDate(dateString)?.let { dob ->
                ServerDate.getDate()?.let { today ->
                    val birthDate = Calendar.getInstance().apply { time = dob }
                    val currentDate = Calendar.getInstance().apply { time = today }
                    var years = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
                    var months = (currentDate.get(Calendar.MONTH) + 1) - (birthDate.get(Calendar.MONTH) + 1)
                    val days = when {
                        currentDate.get(Calendar.DAY_OF_MONTH) > birthDate.get(Calendar.DAY_OF_MONTH) -> {
                            currentDate.get(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DAY_OF_MONTH)
                        }
                        // When today's day-of-month is earlier than the birth day, days borrow
                        // from the previous month's length: born on the 20th, today March 5 in a
                        // leap year, 29 - 20 + 5 = 14.
                        currentDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH) -> {
                            val lastDayOfMonth = Calendar.getInstance().apply { time = today }.apply {
                                add(Calendar.MONTH, -1)
                            }.getActualMaximum(Calendar.DAY_OF_MONTH)
                            lastDayOfMonth - birthDate.get(Calendar.DAY_OF_MONTH) + currentDate.get(Calendar.DAY_OF_MONTH)
                        }
                        else -> {
                            if (months == 12) {
                                years++
                                months = 0
                            }
                            0
                        }
                    }
                    // A negative month difference means the birthday is still ahead this year:
                    // born 2000-09-10, today 2024-03-15 gives 24 - 1 = 23.
                    if (months < 0) {
                        years--
                        months = 12 - (birthDate.get(Calendar.MONTH) + 1) + (currentDate.get(Calendar.MONTH) + 1)
                        if (currentDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)) {
                            months--
                        }
                    } else if (months == 0 && currentDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)) {
                        // Same month with the birth day not yet reached: born 2000-03-20, today
                        // 2024-03-05 gives 23.
                        years--
                        months = 11
                    }
                    return Age2(days, months, years).years
                }
            }
        }
        // Reached only when one of the three lookups yields null, because the successful path
        // returns from inside the let chain.
        return null
    }
}
