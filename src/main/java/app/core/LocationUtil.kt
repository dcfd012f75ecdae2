/*
 * Gets the device's last known position as a Maps LatLng and passes error messages to a caller's
 * callback.
 */
package app.core

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.maps.GeoApiContext
import com.google.maps.model.LatLng

object LocationUtil
{
    /**
     * @hide
     */
    var locationName: String? = null
    /**
     * @hide
     */
    var lastLatLng: LatLng? = null
    /**
     * @hide
     */
    var geoContext: GeoApiContext? = null


    // Tries GPS first and falls back to the network provider. The result is null when neither has
    // a fix or when location permission is missing.
    fun getLastKnownLocation(context: Context): com.google.maps.model.LatLng?
    {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return try
        {
            val lastLocation: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            lastLocation?.let {
                com.google.maps.model.LatLng(lastLocation.latitude, lastLocation.longitude)
            }
        }
        catch (exception: SecurityException)
        {
            null
        }
    }

    // Calls the callback at once on the caller's thread.
    fun reportError(callback: (ErrorWrapper) -> Unit, message: String, e: Throwable)
    {
        callback.invoke(ErrorWrapper(message,e))
    }

    @Suppress("SameParameterValue")
    fun reportMessage(callback: (ErrorWrapper) -> Unit, message: String)
    {
        // The throwable is null, marking a message with no exception behind it.
        callback.invoke(ErrorWrapper(message,null))
    }
}
