/*
 * Gson type token for decoding a JSON object into String-to-Int maps.
 */
package app.core

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

internal class IntegerMapTypeToken : TypeToken<LinkedTreeMap<String, Int>>()
