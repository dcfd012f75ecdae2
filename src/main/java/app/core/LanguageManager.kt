/*
 * Holds UI strings per language, parsed from a JSON map of language code to a map of key to text,
 * and keeps the chosen language in a preferences store. loadLanguages watches the stored choice.
 * On each value it parses the JSON, builds Android resources for that locale and selects the
 * language, and selectLanguage then saves the choice. localized looks a key up in the JSON strings
 * for the current language first, then in those resources, and returns "Undefined" when neither
 * has it.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaSDK
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import java.util.Locale

@Suppress("unused")
object LanguageManager {

    /**
     * The delegate creates one store file named "resource" per process, and every call site shares
     * it.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore("resource")

    val languageKey = stringPreferencesKey("selectedLanguage")

    /**
     * The outer key is the language code and the inner key is the lowercased resource name; the
     * value stays null until parseStrings succeeds.
     */
    private var allStrings: Map<String, Map<String, String>>? = null
    private var currentStrings: Map<String, String>? = null
    /**
     * Reading this before selectLanguage has run throws UninitializedPropertyAccessException.
     */
    lateinit var selectedLanguage: String
        private set
    private var localizedResources: Resources? = null

    fun loadLanguages(jsonString: String) {
        GlobalScope.launch {
            SitaSDK.applicationContext.dataStore.data.map {
                // Falls back to the SDK's configured language when no choice has been saved yet.
                it[languageKey] ?: SitaSDK.uiConfig.selectedLanguage
            }.collect {
                parseStrings(jsonString)
                updateResources(it)
                selectLanguage(it)
            }
        }
    }

    fun localized(key: SIFResources): String {
        // JSON keys must be lowercase because the enum name is lowercased before the look-up; for
        // example, key TITLE reads "title".
        currentStrings?.get(key.toString().lowercase())?.let { return it }
        key.stringRes?.let { id -> localizedResources?.getString(id)?.let { return it } }
        return "Undefined"
    }

    // The SDK's screens ask for the same look-up under these names.
    fun getString(key: SIFResources): String = localized(key)

    fun translate(key: SIFResources): String = localized(key)

    fun selectLanguage(language: String) {
        val context = SitaSDK.applicationContext
        selectedLanguage = language
        // This is null if the JSON was not parsed or has no entry for this language, and then
        // localized uses the Android resources instead.
        currentStrings = allStrings?.get(selectedLanguage)
        GlobalScope.launch {
            context.dataStore.edit { it[languageKey] = language }
        }
    }

    // Resources resolved with the chosen locale, used when no JSON string matches
    fun updateResources(language: String) {
        // Any failure here leaves the previous localizedResources in place.
        try {
            val context = SitaSDK.applicationContext
            val baseConfig = context.resources.configuration
            val newConfig = Configuration(baseConfig)
            newConfig.setLocale(Locale(language))
            val localizedContext = context.createConfigurationContext(newConfig)
            localizedResources = localizedContext.resources
        } catch (_: Exception) {}
    }

    fun parseStrings(json: String) {
        try {
            val type = object : TypeToken<Map<String, Map<String, String>>>() {}.type
            allStrings = Gson().fromJson(json, type)
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
        }
    }
}
