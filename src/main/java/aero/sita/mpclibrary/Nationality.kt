package aero.sita.mpclibrary

import android.graphics.drawable.Drawable
import app.core.DateAndFlagUtils as DateFormatter

data class Nationality(
    val countryCode: String,
    val countryName: String
) {
    /**
     * loadFlagDrawable runs on every access; no Drawable is stored here.
     */
    val flag: Drawable?
        get() = DateFormatter.loadFlagDrawable(countryCode)
}
