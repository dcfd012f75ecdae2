/*
 * Gson-mapped face match settings holding an optional list of FaceType values from face_types and
 * an optional Algorithm. Both fields are compared and hashed.
 */
package app.core

import aero.sita.android.network.api.model.aware.Algorithm
import aero.sita.android.network.api.model.aware.FaceType
import com.google.gson.annotations.SerializedName

class FaceMatchConfig {

    @SerializedName("face_types")
    val faceTypes: List<FaceType>? = null

    @SerializedName("algorithm")
    val algorithm: Algorithm? = null

    override fun toString(): String {
        // The string form is labelled fa and shows the JSON key name face_types instead of the
        // property name.
        return "fa(face_types=$faceTypes, algorithm=$algorithm)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceMatchConfig

        // List equality is element by element and depends on order.
        if (faceTypes != other.faceTypes) return false
        if (algorithm != other.algorithm) return false

        return true
    }

    override fun hashCode(): Int {
        var result = faceTypes?.hashCode() ?: 0
        result = 31 * result + (algorithm?.hashCode() ?: 0)
        return result
    }


}
