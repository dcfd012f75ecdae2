/*
 * Gson model holding the JSON response's top-level "data" object.
 */
package aero.sita.sif.license

import com.google.gson.annotations.SerializedName

data class KeygenLicense(
    @SerializedName("data")
    val data: LicenseData,
)
