/*
 * Immutable pair of strings compared by value as a data class.
 */
package app.core

data class ValuePair(val first: String, val second: String)
