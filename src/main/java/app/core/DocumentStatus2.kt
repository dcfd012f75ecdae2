/*
 * Status values: valid, three kinds of expiry, or an undefined error.
 */
package app.core

enum class DocumentStatus2 {
    VALID,
    PASSPORT_EXPIRED,
    LIVE_FACE_EXPIRED,
    APPLICATION_EXPIRED,
    UNDEFINED_ERROR;
}
