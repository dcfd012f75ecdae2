/*
 * Gson-mapped pair of face types and an algorithm. toString prints them under the short labels a
 * and b.
 */
package app.core

import aero.sita.android.bsh.common.model.Algorithm
import aero.sita.android.bsh.common.model.FaceType
import com.google.gson.annotations.SerializedName

data class FaceConfig(
    @SerializedName("face_types") val faceTypes: List<FaceType>,
    @SerializedName("algorithm") val algorithm: Algorithm,
) {
    override fun toString(): String = "A(a=$faceTypes, b=$algorithm)"
}
