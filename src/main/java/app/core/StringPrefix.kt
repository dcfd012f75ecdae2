package app.core

/** The string with [prefix] before it; an empty string stays empty. */
fun String.prefixed(prefix: String): String = if (isEmpty()) this else prefix + this
