package app.core

/**
 * Specifies the content of the text input
 */
enum class TextInputKind {
    /**
     * The two kinds of content a text input can hold: an email address or an SMS.
     */
    EMAIL_ADDRESS, SMS
}
