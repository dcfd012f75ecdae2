/*
 * Opens a URL through a view intent; any exception goes to the error logger, if one is set, and is
 * not rethrown.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserLauncher {

    fun openUrl(ctx: Context, url: String?) {
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
    }
}
