/*
 * Persists a list of AppNotice objects as one Gson JSON string under a single preferences key, so
 * each save replaces the whole stored list.
 */
package app.core

import aero.sita.mpclibrary.AppNotice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Store application notice agreements.
 */
object AppNoticeStore {

    private const val EK_AGREEMENTS = "ek_app_notice_agreements"

    /**
     * Persist agreements to local storage.
     */
    @JvmStatic
    fun saveAgreements(agreements: List<AppNotice>) {
        val json = Gson().toJson(agreements)
        Preferences.putString(EK_AGREEMENTS, json)
    }

    /**
     * Load persisted agreements from local storage.
     */
    @JvmStatic
    fun loadAgreements(): List<AppNotice>? {
        val json = Preferences
                .run { Preferences.getPreferences().getString(EK_AGREEMENTS, null) }
        return try {
            // The TypeToken keeps the element type for Gson; any parse failure becomes a null
            // return.
            Gson().fromJson(json, object : TypeToken<List<AppNotice>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}
