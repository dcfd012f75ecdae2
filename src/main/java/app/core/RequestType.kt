package app.core

/**
 * What an exemption request asks of the backend.
 */
enum class RequestType {
    FIND,
    ADD,
    DELETE
}
