/*
 * Reads and writes app settings in encrypted shared preferences; each put helper reopens the store
 * via getPreferences, edits one key and saves it.
 */
package app.core

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

object Preferences {
  @JvmStatic
  fun getPreferences(): SharedPreferences {
    // Creates the AES-256-GCM master key in the Android Keystore on first use and reuses that
    // alias afterward.
    val key = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    // Key names are encrypted deterministically with AES-SIV, so a name always maps to the same
    // stored entry; values use AES-GCM.
    return EncryptedSharedPreferences.create(
        "secret_shared_prefs",
        key,
        BaseApplication.requireInstance(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
  }

  fun putString(key: String, value: String) {
    val prefs = getPreferences()

    val editor = prefs.edit()
    editor.putString(key, value)
    editor.apply()
  }

  fun putBoolean(key: String, value: Boolean) {
    putBooleanSync(key, value, false)
  }

  fun putBooleanSync(key: String, value: Boolean, useSync: Boolean) {
    val prefs = getPreferences()

    val editor = prefs.edit()
    editor.putBoolean(key, value)

    // commit writes before returning, while apply queues the write; commit's result is ignored.
    if (useSync) {
      editor.commit()
    } else {
      editor.apply()
    }
  }

  fun putInt(key: String, value: Int) {
    val prefs = getPreferences()

    val editor = prefs.edit()
    editor.putInt(key, value)
    editor.apply()
  }
}
