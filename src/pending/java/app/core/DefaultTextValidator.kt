/*
 * Validates free text with caps of 50 characters for sentences, 30 for names, 20 for short text
 * and 12 for words. Each check rejects null or whitespace-only input, then overlong input, then
 * any disallowed character; only sentences may contain newlines. Sentences, names and short text
 * need at least one letter, while a word passes with digits alone.
 */
package app.core

import javax.inject.Inject

class DefaultTextValidator @Inject constructor(
  private val patterns: TextPatterns
) : AddressValidator2 {

  override fun isValidSentence(value: String?): Boolean {
    if (!isNotBlank(value)) return false;

    // The assertion cannot fail because isNotBlank is true only for a non-null value; length
    // counts surrounding spaces too.
    if (value!!.length > 50) return false

    with(patterns) {
      if (value.matchesPattern(TextPatterns.ANY_INVALID_CHAR)) return false
      if (!hasLetterOrDigit(value)) return false
      return value.matchesPattern(TextPatterns.ANY_LETTER)
    }
  }

  override fun isValidName(value: String?): Boolean {
    if (!isNotBlank(value)) return false;

    if (value!!.length > 30) return false

    with(patterns) {
      if (value.matchesPattern(TextPatterns.ANY_INVALID_CHAR_NO_NEWLINE)) return false
      if (!hasLetterOrDigit(value)) return false
      return value.matchesPattern(TextPatterns.ANY_LETTER)
    }
  }

  override fun isValidShortText(value: String?) : Boolean {
    if (!isNotBlank(value)) return false;

    if (value!!.length > 20) return false

    with(patterns) {
      if (value.matchesPattern(TextPatterns.ANY_INVALID_CHAR_NO_NEWLINE)) return false
      if (!hasLetterOrDigit(value)) return false
      return value.matchesPattern(TextPatterns.ANY_LETTER)
    }
  }

  override fun isValidWord(value: String?) : Boolean {
    if (!isNotBlank(value)) return false;

    if (value!!.length > 12) return false

    with(patterns) {
      if (value.matchesPattern(TextPatterns.ANY_INVALID_CHAR_NO_NEWLINE)) return false
      // For example "123" passes here but fails isValidName for lack of a letter.
      return hasLetterOrDigit(value)
    }
  }

  override fun isNotBlank(value: String?) : Boolean {
    return value?.isNotBlank() ?: false;
  }

  companion object
}
