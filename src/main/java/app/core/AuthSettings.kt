package app.core

import java.util.UUID

/**
 * A persistence helper for "authentication tool" specific settings.
 */
object AuthSettings {
    /**
     * Save the created pass code (obfuscated)
     */
    @JvmStatic
    fun savePassCode(passCode: String) {
        // The alias must match the one in loadPassCode, or the stored value cannot be read back
        // with the same key.
        val encrypted = CryptoHelper.encrypt("security_pass_code_alias", passCode)
        Preferences.putString(EK_PASS_CODE, encrypted)
    }

    /**
     * Load the saved passcode (may return null).
     */
    @JvmStatic
    fun loadPassCode(): String? {
        val encrypted = Preferences
                .let { Preferences.getPreferences().getString(EK_PASS_CODE, null) }
        // Returns null when no code was saved; decrypt runs only on a stored value.
        return encrypted?.let { CryptoHelper.decrypt("security_pass_code_alias", it) }
    }

    @JvmStatic
    fun saveSecurityMethod(method: SecurityMethod) {
        // Stored as the ordinal, so reordering SecurityMethod constants changes what saved values
        // mean.
        Preferences.putInt(EK_SECURITY_METHOD, method.ordinal)
    }

    /**
     * Load the ordinal of the saved security method.
     */
    @JvmStatic
    fun loadSecurityMethod(): Int {
        // NOT_DEFINED's ordinal is returned when no method was ever saved.
        val defaultValue = SecurityMethod.NOT_DEFINED.ordinal
        val index = Preferences
                .let { Preferences.getPreferences().getInt(EK_SECURITY_METHOD, defaultValue) }
        return index
    }

    /**
     * The app database's passphrase: made once for the install and kept whatever security method is
     * chosen.
     */
    @JvmStatic
    fun loadDatabasePassphrase(): String =
        Preferences.getPreferences().getString(EK_DATABASE_PASSPHRASE, null)
            ?: UUID.randomUUID().toString().also { Preferences.putString(EK_DATABASE_PASSPHRASE, it) }

    /** SharedPreferences key */
    private const val EK_DATABASE_PASSPHRASE = "ek_database_passphrase"

    /** SharedPreferences key */
    private const val EK_PASS_CODE = "ek_pass_code"

    /** SharedPreferences key */
    private const val EK_SECURITY_METHOD = "ek_security_method"
}
