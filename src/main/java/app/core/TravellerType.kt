/*
 * Maps traveller kinds to one-letter codes, and UNKNOWN has no code.
 */
package app.core

enum class TravellerType(@JvmField val value: String?) {
    AGENT("A"), TRAVELLER("T"), UNKNOWN(null);
}
