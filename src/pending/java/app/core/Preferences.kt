package app.core

import android.content.SharedPreferences
import app.core.aMb
import app.core.aMj

object Preferences {
  @JvmStatic
  fun getPreferences(): SharedPreferences {
    val key = aMj.NX_(aMj.fJD)

    return aMb.NW_(
        "secret_shared_prefs",
        key,
        BaseApplication.requireInstance(),
        aMb.b.AES256_SIV,
        aMb.e.AES256_GCM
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
