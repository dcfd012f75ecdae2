/*
 * Gives Gson the generic type for a map from string keys to integers.
 */
package app.core

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

class VizScoreMapType: TypeToken<LinkedTreeMap<String, Int>>()
