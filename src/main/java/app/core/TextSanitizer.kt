/*
 * Cleans free text by passing it through Transliterator only when it holds characters outside the
 * validators' allowed set.
 */
package app.core

import javax.inject.Inject

open class TextSanitizer @Inject constructor() {

        private val patterns = RegexChecker()

        fun sanitize(value: String?): String? {
            var message: String? = value
            // A null value becomes the text "null", which has no disallowed character, so null is
            // returned unchanged.
            if (RegexChecker.matches(value.toString(), "[^a-z 0-9'().,:;\"&\\-\n\r]")) {
                message = Transliterator.normalize(value)
                // Diacritic removal runs only if normalization still leaves a disallowed
                // character.
                if (message != null && RegexChecker.matches(message, "[^a-z 0-9'().,:;\"&\\-\n\r]")) {
                    message = Transliterator.removeDiacritics(message)
                }
            }
            return message
        }
}
