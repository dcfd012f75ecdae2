/*
 * Gates an action on network availability: runIfOnline checks the active network and either runs
 * onNetworkAvailable at once or shows a dialog that cannot be dismissed by back press or outside
 * tap. The dialog's retry button calls onRetry and then runIfOnline again, so the dialog comes
 * back until the check passes, and then onNetworkAvailable runs. showIfOffline is the shortcut
 * with no retry or cancel callbacks. No state is kept between calls, and each check reads the
 * system connectivity service afresh.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog

object ConnectivityGuard {

    fun showIfOffline(
        context: Context,
        onNetworkAvailable: (() -> Unit)?
    ) {
        // Passes true for showRetryButton, which here adds the dialog's cancel button; pressing it
        // only closes the dialog, since onCancel is null.
        runIfOnline(context, onNetworkAvailable, null, true, null)
    }

    fun runIfOnline(
        context: Context,
        onNetworkAvailable: (() -> Unit)?,
        onRetry: (() -> Unit)?,
        showRetryButton: Boolean,
        onCancel: (() -> Unit)?
    ) {
        if (!isOnline(context)) {
            showOfflineDialog(context, onNetworkAvailable, onRetry, showRetryButton, onCancel)
        } else if (onNetworkAvailable != null) {
            onNetworkAvailable()
        }
    }

    private fun showOfflineDialog(
        context: Context,
        onNetworkAvailable: (() -> Unit)?,
        onRetry: (() -> Unit)?,
        showRetryButton: Boolean,
        onCancel: (() -> Unit)?
    ) {
        // Because the dialog is not cancelable, it closes only through one of its buttons.
        val builder = AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.internet_connectivity_title)
            .setMessage(R.string.internet_connectivity_message)
            .setPositiveButton(R.string.connectivity_retry,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // The dialog closes before the recheck, so a still-offline result opens a
                        // new dialog instead of leaving this one open under it.
                        dialog.cancel()
                        onRetry?.invoke()
                        // This re-entry either shows a fresh offline dialog or, once online, runs
                        // onNetworkAvailable.
                        runIfOnline(
                            context,
                            onNetworkAvailable,
                            onRetry,
                            showRetryButton,
                            onCancel
                        )
                    }
                })

        // The flag controls only the negative cancel button; the positive retry button is set in
        // every case.
        if (showRetryButton) {
            builder.setNegativeButton(R.string.dialog_cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.cancel()
                        onCancel?.invoke()
                    }
                })
        }

        builder.create().show()
    }

    private fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network at all counts as offline.
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork)

        // Only Wi-Fi, cellular or Ethernet transports count as online; other transports or null
        // capabilities give false, and whether the network actually reaches the internet is not
        // checked.
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

    }
}
