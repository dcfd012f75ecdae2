package app.core

/**
 * What a device request asks of the backend.
 */
enum class DeviceRequestType {
    FIND,
    ADD,
    DELETE
}
