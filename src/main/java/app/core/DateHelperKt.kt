package app.core

import java.util.Date

// The Kotlin receiver forms of DateHelper's day checks, as its Kotlin callers write them.
fun Date.isToday(): Boolean = DateHelper.isToday(this)

fun Date.isPast(): Boolean = DateHelper.isPast(this)
