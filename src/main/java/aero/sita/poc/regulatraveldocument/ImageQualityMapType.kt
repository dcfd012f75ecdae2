/*
 * Gson type token that keeps the generic String-to-Int map type available at runtime.
 */
package aero.sita.poc.regulatraveldocument

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

internal class ImageQualityMapType : TypeToken<LinkedTreeMap<String, Int>>()
