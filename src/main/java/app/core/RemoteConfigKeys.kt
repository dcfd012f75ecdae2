package app.core

/** The SDK's settings that the remote config may provide; each is used only once a value was provided. */
enum class RemoteConfigKey(val key: String) {
    CHIP_READ_MAX_ATTEMPT("chipReadMaxAttempt")
}

object RemoteConfigKeys {
    /** The preference flag that says a remote value for the key was provided. */
    fun providedFlagKey(key: String): String = "${key}_provided"
}

object RemoteConfigValues {
    fun getChipReadMaxAttempts(): Int =
        Preferences.getPreferences().getInt(RemoteConfigKey.CHIP_READ_MAX_ATTEMPT.key, 0)
}
