/*
 * Pairs each age band with an integer age value held in minAge.
 */
package app.core

enum class AgeGroup(val minAge: Int) {
    NONE(0),
    UNDER_TEN(10),
    UNDER_TWENTY(20),
    DISABLED_FOR_EMULATOR(999)
}
