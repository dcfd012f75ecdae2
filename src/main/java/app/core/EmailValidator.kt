package app.core

import android.util.Patterns

/**
 * Checks text against the platform's e-mail address pattern.
 */
object EmailValidator {
    @JvmStatic
    fun isValid(email: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
