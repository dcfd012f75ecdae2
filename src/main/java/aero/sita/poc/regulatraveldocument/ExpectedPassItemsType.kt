/*
 * Carries the generic map type Gson needs to parse image quality settings into a LinkedTreeMap of
 * String to Int.
 */
package aero.sita.poc.regulatraveldocument

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

class ExpectedPassItemsType : TypeToken<LinkedTreeMap<String, Int>>()
