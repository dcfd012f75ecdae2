/*
 * Parses a JSON object of per-language string maps with Gson and keeps only the "en" map, which
 * translate reads; before a successful load, or for an unknown key, translate returns an empty
 * string.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

object LocalizedStrings {
    private var strings: LinkedTreeMap<String, String>? = null

    fun loadStrings( json: String? ) {

        try {
            val root = Gson( )
                .fromJson<LinkedTreeMap<String, LinkedTreeMap<String, String>>>(
                    json,
                    object : TypeToken<LinkedTreeMap<String, LinkedTreeMap<String, String>>>( ) {
                }.type )

            strings = root[ "en" ]
        }
        catch ( e: Exception ) {
            // On a parse failure the previously loaded strings stay in place.
            ReporterDelegate.delegate?.onError( e )
        }
    }

    fun translate( key: String ): String {
        // Search for translation and return
        return strings?.get( key ) ?: ""
    }
}
