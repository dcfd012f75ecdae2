/*
 * Persists a list of Agreement objects as JSON in SecurePreferences under one key and reads it
 * back. Saving replaces any stored list. Loading returns null when nothing is stored or the JSON
 * cannot be parsed.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NoticeAgreementStore {
    private const val PREF_NOTICE_AGREEMENTS = "ek_app_notice_agreements"

    fun saveAgreements(agreements: List<Agreement>) {
        val gson = Gson()
        val json = gson.toJson(agreements)
        SecurePreferences.putString(PREF_NOTICE_AGREEMENTS, json)
    }

    fun loadAgreements(): List<Agreement>? {
        val json = SecurePreferences.securePreferences.getString(
            PREF_NOTICE_AGREEMENTS, null)
        val gson = Gson()
        // The TypeToken keeps the generic List<Agreement> type, so Gson builds Agreement elements
        // instead of generic maps.
        val type = object : TypeToken<List<Agreement>>() {

        }.type
        var data: List<Agreement>? = null

        try {
            data = gson.fromJson(json, type)
        }
        catch (ex: Exception) {}

        return data
    }
}
