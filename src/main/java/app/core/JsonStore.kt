/*
 * Loads a JSON object into an in-memory map once, then answers typed lookups by ConfigKey2,
 * falling back to the key's default value. load must run before get, because get reads the
 * lateinit map directly.
 */
package app.core

import aero.sita.sif.temp.SitaAnalytics
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

object JsonStore {
    private lateinit var data: LinkedTreeMap<String, Any>

    fun load(jsonString: String?) {
        data = try {
            val type = object : TypeToken<LinkedTreeMap<String, Any>>() {}.type
            // Null or malformed input makes the result null or throws, and either way the catch
            // installs an empty map.
            Gson().fromJson<LinkedTreeMap<String, Any>>(jsonString, type)!!
        } catch (e: Exception) {
            SitaAnalytics.logError(e)
            LinkedTreeMap()
        }
    }

    fun get(key: ConfigKey2): Any {
        var value: Any? = null

        if (data.containsKey(key.key)) try {
            value = when(val json = data[key.key]) {
                is Double -> when(key.type) {
                    // Gson reads every JSON number as Double, so for INT keys 3.0 becomes 3 and
                    // 3.7 is truncated to 3.
                    FieldType.INT -> json.toInt()
                    FieldType.DOUBLE -> json
                    else -> null
                }
                is String, is ArrayList<*>, is Boolean, is Any -> json
                else -> null
            }
        }
        catch (e:Exception) {
            SitaAnalytics.logError(e)
        }

        // A missing key, or a Double whose key type is neither INT nor DOUBLE, yields the key's
        // default value.
        return value ?: key.defaultValue
    }
}
