/*
 * Reports whether device location is switched on, using LocationManager.isLocationEnabled on
 * Android 9 and later, and before that the secure location-mode setting, where any mode except off
 * counts as enabled.
 */
package app.core

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

object LocationChecker {

    @Suppress("DEPRECATION")
    fun isLocationEnabled(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isLocationEnabled
    } else {
        val mode = Settings.Secure.getInt(
            context.contentResolver, Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF
        )
        mode != Settings.Secure.LOCATION_MODE_OFF
    }

}
