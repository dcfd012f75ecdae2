/*
 * Gson model whose attributes map keeps each JSON value untyped.
 */
package aero.sita.sif.license

import com.google.gson.annotations.SerializedName

data class LicenseData(
    @SerializedName("attributes")
    val attributes: Map<String, Any>,
)
