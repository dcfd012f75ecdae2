/*
 * Enumerates five document-check states: NotFound, FoundValid, Referred, Rejected and Unknown.
 */
package app.core

enum class DocumentStatus {
    NotFound, FoundValid, Referred, Rejected, Unknown
}
