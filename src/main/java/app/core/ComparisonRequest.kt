/*
 * Gson body for InsightApi.compare that pairs a gallery image and a probe image with a workflow.
 * The private primary constructor sends callers through the two-string constructor.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ComparisonRequest private constructor(
        @SerializedName("gallery") val gallery : ImageSource2,
        @SerializedName("workflow") val workflow : Workflow,
        @SerializedName("probe") val probe : ImageSource2
) {
    /**
     * Always requests VISIBLE_FRONTAL faces with F500, and wraps each string in an ImageSource2.
     */
    constructor(galleryImage : String, probeImage : String) : this(ImageSource2(galleryImage),
            Workflow(ComparatorParams(faceTypes = listOf(FaceType.VISIBLE_FRONTAL),
                    algorithm = ComparatorAlgorithm.F500)), ImageSource2(probeImage))
}
