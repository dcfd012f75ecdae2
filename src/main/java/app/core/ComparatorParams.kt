/*
 * Gson model for the comparator settings, serialized with the keys face_types and algorithm.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ComparatorParams(
        @SerializedName("face_types") val faceTypes : List<FaceType>,
        @SerializedName("algorithm") val algorithm: ComparatorAlgorithm
)
