/*
 * Replaces each carriage return with a space; null input returns null.
 */
package app.core

object TextSanitizer2 {
    @JvmStatic
    fun replaceCarriageReturns(text: String?): String? {
        return text?.replace("\r", " ", ignoreCase = false)
    }
}
