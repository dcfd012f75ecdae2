/*
 * Names the config entries. Each constant's value string is the same as its constant name.
 */
package app.core

enum class ConfigKey(val value: String) {
    SYSTEM_OUTAGE("SYSTEM_OUTAGE"),
    APP_VERSION("APP_VERSION"),
    PASSPORT_NO_FORMAT("PASSPORT_NO_FORMAT"),
    APP_CONFIG("APP_CONFIG"),
    RESOURCES("RESOURCES"),
    NOTICES("NOTICES"),
    FAQ("FAQ"),
    DEVICE_ID("DEVICE_ID"),
    REGULA_DB("REGULA_DB")
}
