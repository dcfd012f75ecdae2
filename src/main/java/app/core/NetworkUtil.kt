/*
 * Checks for a usable internet connection before ApiManager sends any request.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil
{
    /**
     * Check if there is any connectivity
     */
    fun isNetworkAvailable(context: Context): Boolean
    {
        return try
        {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false

            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        catch (exception: Exception)
        {
            ErrorReporter.logger?.logError(exception)

            false
        }
    }
}
