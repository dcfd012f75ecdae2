/*
 * Reads and writes boolean settings in one preferences DataStore file per process, reached through
 * a Context extension property.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow

object DataStoreUtil
{
    /**
     * @hide
     */
    private val dataStoreDelegate = preferencesDataStore("google_play_preferences_data_store")

    // The delegate keeps one DataStore instance per process, so every Context here shares the same
    // file.
    val Context.dataStore: DataStore<Preferences> by dataStoreDelegate

    fun getBooleanFlow(context: Context, dataStoreKey: String): Flow<Boolean>
    {
        val dataStoreBuilder = booleanPreferencesKey(dataStoreKey)
        // An unset key reads as false.
        return BooleanFlow(context.dataStore.data, dataStoreBuilder, false)
    }

    // Suspends until the edit has been written to disk.
    suspend fun saveBoolean(context: Context, dataStoreKey: String, value: Boolean)
    {
        val dataStoreBuilder = booleanPreferencesKey(dataStoreKey)
        context.dataStore.edit { settings -> settings.set(dataStoreBuilder, value) }
    }

}
