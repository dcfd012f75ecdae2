package app.core

public data class PersonDetails(
    val givenNames: String,
    val surname: String,
    val gender: String,
    val reason: String
) {
    /**
     * The text contains every field value verbatim.
     */
    override fun toString(): String =
        "aH(a=$givenNames, b=$surname, c=$gender, e=$reason)"
}
