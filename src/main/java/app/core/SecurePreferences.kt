/*
 * Wraps an encrypted SharedPreferences file with small put helpers. Each read of securePreferences
 * gets the master key alias and creates the encrypted preferences again. Each helper opens its own
 * editor from it, so every put is a separate edit.
 */
package app.core

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

object SecurePreferences {
    val securePreferences: SharedPreferences
        get() {
            // Preference keys use AES256-SIV, which is deterministic, so the same key name always
            // maps to the same stored entry. Values use AES256-GCM.
            val mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val context = BaseApplication.requireInstance()
            return EncryptedSharedPreferences.create(
                "secret_shared_prefs",
                mainKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }

    fun putString(key: String, value: String) {
        val editor = securePreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Writes asynchronously with apply.
     */
    fun putBoolean(key: String, value: Boolean) = putBooleanCommit(key, value, false)

    /**
     * With commit true, the write finishes before the method returns; otherwise apply queues it
     * and returns at once.
     */
    fun putBooleanCommit(key: String, value: Boolean, commit: Boolean) {
        val editor = securePreferences.edit()
        editor.putBoolean(key, value)
        if (commit) {
            editor.commit()
            return
        }
        editor.apply()
    }

    fun putInt(key: String, value: Int) {
        val editor = securePreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

}
