package app.core

import java.util.regex.Pattern

/**
 * Validates passport field values.
 *
 * Patterns flag *illegal* characters; validation fails when a disallowed character
 * is found (i.e., Matcher.find() returns true).
 */
object MrzValidator {

    // Characters NOT permitted inside a name field (letters, space, hyphen, apostrophe only).
    val familyNamePattern: Pattern = Pattern.compile("[^a-z \\-']", Pattern.CASE_INSENSITIVE)
    /**
     * Given and family names share one illegal-character set.
     */
    val givenNamePattern: Pattern = Pattern.compile("[^a-z \\-']", Pattern.CASE_INSENSITIVE)

    // Alphanumeric-only fields: document / personal numbers.
    val passportNumberPattern: Pattern = Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE)
    val personalNumberPattern: Pattern = Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE)

    // Letter-only code fields; nationality codes must be upper case.
    val issuingStateCodePattern: Pattern = Pattern.compile("[^a-z]", Pattern.CASE_INSENSITIVE)
    /**
     * Without CASE_INSENSITIVE, lower-case letters count as illegal: "ABC" passes, "abc" fails.
     */
    val nationalityCodePattern: Pattern = Pattern.compile("[^A-Z]")

    // Free-text fields allowing letters, digits, spaces and common punctuation.
    val issuingAuthorityPattern: Pattern = Pattern.compile(
        "[^a-z 0-9'().,:;\"&\\-]",
        Pattern.CASE_INSENSITIVE,
    )
    val placeOfBirthPattern: Pattern = Pattern.compile(
        "[^a-z 0-9'().,:;\"&\\-]",
        Pattern.CASE_INSENSITIVE,
    )

    /**
     * Anchored only at the start: "HA12X" matches because a prefix followed by at least one digit
     * is all that is required.
     */
    private val specialNumberPattern: Pattern = Pattern.compile(
        "^(h|ha|k|kj|hj)\\d+",
        Pattern.CASE_INSENSITIVE,
    )

    /**
     * Validates a name-like field: non-empty, first/last char is a letter, passes [isValidPattern],
     * no doubled separators and no adjacent pairs of space, hyphen or apostrophe.
     *
     * When [nullable] is true a null or empty value is treated as valid.
     */
    fun isValidField(
        value: String?,
        illegalPattern: Pattern,
        maxLen: Int,
        nullable: Boolean = false,
    ): Boolean {
        // Null or empty passes only when nullable; otherwise both fail below.
        if (nullable && value.isNullOrEmpty()) return true
        // "O'Neil-Smith" passes, "Anne -Marie" fails on the space-hyphen pair, and "-Jo" fails on
        // its first character.
        return value != null &&
                value.isNotEmpty() &&
                value.first().isLetter() &&
                value.last().isLetter() &&
                isValidPattern(value, illegalPattern, maxLen) &&
                lacksDoubledChar(value, ' ') &&
                lacksDoubledChar(value, '-') &&
                lacksDoubledChar(value, '\'') &&
                lacksAdjacentPair(value, '\'', '-') &&
                lacksAdjacentPair(value, ' ', '-') &&
                lacksAdjacentPair(value, '\'', ' ')
    }

    /**
     * Lightweight validation: illegal-char absence + length ≤ maxLen, no first/last char check.
     */
    fun isValidPattern(
        value: String?,
        illegalPattern: Pattern,
        maxLen: Int,
        nullable: Boolean = false,
    ): Boolean {
        if (nullable && value.isNullOrEmpty()) return true
        // find() scans the whole string, so one illegal character anywhere fails the value; length
        // counts UTF-16 chars.
        return !value.isNullOrEmpty() &&
                !illegalPattern.matcher(value).find() &&
                value.length <= maxLen
    }

    /** Returns true when the value starts with a known alphabetic prefix followed by digits. */
    fun isSpecialNumber(value: String): Boolean =
        specialNumberPattern.matcher(value).find()

    // ------------------------------------------------------------------
    // Private character-adjacency guards
    // ------------------------------------------------------------------

    private fun lacksDoubledChar(value: String, sep: Char): Boolean =
        !value.contains("$sep$sep")

    /**
     * Both orders are checked, so "a'-b" and "a-'b" are both rejected.
     */
    private fun lacksAdjacentPair(value: String, a: Char, b: Char): Boolean =
        !value.contains("$a$b") && !value.contains("$b$a")
}
