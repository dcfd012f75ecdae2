/*
 * Decides whether a license belongs to this app and is unexpired, returning a LicenseStatus; any
 * exception is logged and yields INVALID.
 */
package aero.sita.sif.license

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaLogger
import aero.sita.sif.utils.DateUtils
import android.content.Context
import app.core.LicenseStatus
import java.util.Date

data class License(
    val expiry: String?,
    val status: String?,
    val applicationId: String?,
) {
    /**
     * Compares the package name read through PackageManager with applicationId, then tests whether
     * now is strictly before the normalized expiry; an expiry already in the past gives EXPIRED.
     */
    fun licenseStatus(context: Context): LicenseStatus = try {
        val packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName

        // A license issued for another application is invalid; otherwise the expiry date decides the status
        if (applicationId != packageName) LicenseStatus.INVALID
        else Date().before(
            DateUtils.normalizedDate(expiry)
        ).let { isValidDate ->
            if (isValidDate) LicenseStatus.VALID
            else LicenseStatus.EXPIRED
        }
    } catch (e: Exception) {
        // Any exception from the package lookup or the date step goes to both the logger and
        // analytics.
        SitaLogger.logError(e)
        SitaAnalytics.logError(e)

        // A failed check is never reported as VALID.
        LicenseStatus.INVALID
    }
}
