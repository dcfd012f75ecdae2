/*
 * Immutable holder for a person's given names, surname, gender and reason, with its own toString.
 */
package app.core

public data class PersonDetails(
    @JvmField val givenNames: String,
    @JvmField val surname: String,
    @JvmField val gender: String,
    @JvmField val reason: String
) {
    override fun toString(): String =
        "aH(a=$givenNames, b=$surname, c=$gender, e=$reason)"
}
