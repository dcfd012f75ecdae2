package app.core

import com.google.gson.annotations.SerializedName

data class TypeResult(
    @SerializedName("type")
    val type: Int?,
    @SerializedName("result")
    val result : Int?
) {
    /**
     * Prints short labels instead of the property names.
     */
    override fun toString(): String = "s(e=$type, b=$result)"
}
