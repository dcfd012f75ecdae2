package app.core

import javax.inject.Inject

open class TextValidator2
@Inject
constructor(
  private val validator: TextPatterns
) {

  /**
   * Returns `true` if the specified [value] is neither `null` nor empty and contains no character
   * other than `a-z`, `0-9`, space and `'.,-`.
   *
   * @param value The [String] to check.
   */
  fun isAlphanumeric(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
      return false
    }

    return !with(validator) { value.matchesPattern("[^a-z 0-9'.,\\-]") }
  }

  /**
   * Returns `true` if the specified [value] meets the following conditions:
   *
   * | CONDITION                        | RESULT |
   * |----------------------------------|--------|
   * | value is blank / empty           | FALSE  |
   * | length > 24                      | FALSE  |
   * | first char not a letter          | FALSE  |
   * | last char not a letter           | FALSE  |
   * | doubled hyphen                   | FALSE  |
   * | doubled spaces                   | FALSE  |
   * | doubled apostrophes              | FALSE  |
   * | hyphen, space, apostrophe joined | FALSE  |
   * | chars other than a-z, ' ', -, '  | FALSE  |
   *
   * @param value The [String] to check.
   */
  fun isValidName(value: String?): Boolean {
    if (value.isNullOrEmpty() || value.isBlank()) {
      return false
    }

    if (value.length > 24) {
      return false
    }

    if (containsDoubledChar(value, '-')) {
      return false
    }

    if (containsDoubledChar(value, ' ')) {
      return false
    }

    if (containsDoubledChar(value, "'".first())) {
      return false
    }

    val firstChar = value.first()

    if (!Character.isLetter(firstChar)) {
      return false
    }

    val lastChar = value.last()

    if (!Character.isLetter(lastChar)) {
      return false
    }

    if (with(validator) { value.matchesPattern("[^a-z \\-']") }) {
      return false
    }

    if (with(validator) { value.matchesPattern("-'|'-| '|' |- | -") }) {
      return false
    }

    return true
  }

  companion object {

    /** Returns `true` when [value] contains [char] twice in a row, otherwise `false`. */
    private fun containsDoubledChar(value: String, char: Char): Boolean {
      return value.contains("$char$char", false)
    }
  }
}
