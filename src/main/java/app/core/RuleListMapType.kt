/*
 * Gives Gson the generic type for a map from string keys to string arrays.
 */
package app.core

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

class RuleListMapType: TypeToken<LinkedTreeMap<String, Array<String>>>()
