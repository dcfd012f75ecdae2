/*
 * Public empty () -> Unit lambda that does nothing when invoked.
 */
package app.core

val NoOpAction8 = {}
