/*
 * Gson-mapped pair of nullable integers read from the JSON keys "type" and "result".
 */
package app.core

import com.google.gson.annotations.SerializedName

data class TypeResult(
    @SerializedName("type")
    val type: Int?,
    @SerializedName("result")
    val result : Int?
) {
    override fun toString(): String = "TypeResult(type=$type, result=$result)"
}
