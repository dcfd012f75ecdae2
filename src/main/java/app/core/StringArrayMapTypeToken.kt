/*
 * Gson type token for decoding a JSON object into String-to-string-array maps.
 */
package app.core

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

internal class StringArrayMapTypeToken : TypeToken<LinkedTreeMap<String, Array<String>>>()
