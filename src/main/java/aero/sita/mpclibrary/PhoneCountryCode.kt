/*
 * Describes one country's phone dialing entry with its names, codes and an optional numeric
 * dialing code, and fetches a flag image when asked.
 */
package aero.sita.mpclibrary

import android.graphics.drawable.Drawable
import app.core.DateAndFlagUtils as DateFormatter

data class PhoneCountryCode(
    val name: String,
    val abbreviation: String,
    val ISO3: String,
    val countryCode: String,
    val ISO3Code: String?,
    val regionCode: String?,
    val subRegionCode: String?,
    val phoneCountryCode: Int?
) {
    companion object

    /**
     * Looked up by ISO3, not countryCode, on every access; no Drawable is stored.
     */
    val flag: Drawable?
        get() = DateFormatter.loadFlagDrawable(ISO3)
}
