/*
 * Request body for a face comparison that pairs a gallery image with a probe image, serialised by
 * Gson under the annotated keys. Each secondary constructor takes plain strings, wraps them in
 * Image, and fills either the workflow or the vln, age and source extras, leaving the other side
 * null.
 */
package aero.sita.android.bsh.common.model

import com.google.gson.annotations.SerializedName

import app.core.ImageSource2 as Image
import app.core.ComparatorParams as FaceRequirements
import app.core.Workflow
import app.core.FaceType
import app.core.ComparatorAlgorithm as Algorithm

/**
 * gallery, probe and workflow are internal, so code outside the module cannot read them, but Gson
 * still writes them because it reflects over fields; with default settings, null fields are left
 * out of the JSON.
 */
data class CompareRequest(

    @SerializedName("gallery") internal val gallery: Image,

    @SerializedName("workflow") internal val workflow: Workflow? = null,

    @SerializedName("probe") internal val probe: Image,

    @SerializedName("vln") val vln: String? = null,

    @SerializedName("age") val age: Int? = null,

    @SerializedName("source") val source: CompareSource? = null
) {
    /*
    Default workflow: visible frontal face with the F500 algorithm
    */
    constructor(gallery: String, probe: String) : this(
        gallery = Image(gallery),
        workflow = Workflow(
            comparator = FaceRequirements(
                listOf(FaceType.VISIBLE_FRONTAL),
                algorithm = Algorithm.F500
            )
        ),
        probe = Image(probe),
        vln = null,
        age = null,
        source = null
    )

    /*
    With extra  fields
    */
    constructor(gallery: String, probe: String, vln: String, age: Int, source: CompareSource) : this(
        gallery = Image(gallery),
        probe = Image(probe),
        workflow = null,
        vln = vln,
        age = age,
        source = source
    )
}
