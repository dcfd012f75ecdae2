/*
 * Keeps the passcode, encrypted by CryptoHelper under a fixed key alias, and the chosen security
 * method, as a LockMode ordinal, in SecurePreferences. Each load call reverses its save. A missing
 * passcode returns null, and a missing method returns NOT_DEFINED's ordinal.
 */
package app.core

object PasscodeStore {
    private const val PREF_PASSCODE = "ek_pass_code"
    private const val PREF_SECURITY_METHOD = "ek_security_method"

    fun savePasscode(passcode: String) {
        SecurePreferences.putString(PREF_PASSCODE,
                CryptoHelper.encrypt("security_pass_code_alias", passcode))
    }

    fun loadPasscode(): String? {
        val str = SecurePreferences.getPreferences().getString(PREF_PASSCODE, null)
        str?.let {
            // Decrypts with the same alias that savePasscode uses to encrypt.
            return CryptoHelper.decrypt("security_pass_code_alias", it)
        }

        return null
    }

    fun saveSecurityMethod(method: LockMode) {
        // Stored by ordinal, so reordering the LockMode constants changes what saved values mean.
        SecurePreferences.putInt(PREF_SECURITY_METHOD, method.ordinal)
    }

    fun loadSecurityMethod(): Int {
        return SecurePreferences.getPreferences().getInt(PREF_SECURITY_METHOD,
            LockMode.NOT_DEFINED.ordinal)
    }
}
