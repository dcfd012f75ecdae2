/*
 * Runs a callback once the device has a usable network, and otherwise keeps offering a retry
 * dialog. runIfConnected asks isOnline and either invokes the callback or calls showRetryDialog.
 * That dialog's retry button calls runIfConnected again, so each retry while still offline opens a
 * new dialog.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog

object NetworkDialog {

    fun showNoNetworkDialog(context: Context, onConnected: (() -> Unit)? = null) {
        runIfConnected(context, onConnected, cancelable = true)
    }

    private fun runIfConnected(
        context: Context, onConnected: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null, cancelable: Boolean,
        onDismiss: (() -> Unit)? = null
    ) {
        // When online, the callback runs immediately and no dialog appears.
        if (isOnline(context)) {
            onConnected?.invoke()
        } else {
            showRetryDialog(context, onConnected, onFailed, cancelable, onDismiss)
        }
    }

    private fun showRetryDialog(
        context: Context, onConnected: (() -> Unit)?,
        onFailed: (() -> Unit)?, cancelable: Boolean, onDismiss: (() -> Unit)?
    ) {
        // Back presses and outside taps cannot close this dialog; only its buttons do.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.no_connection_title)
            .setMessage(R.string.no_connection_message)
            .setPositiveButton(R.string.no_connection_retry) { di, _ ->
                di.cancel()
                // onFailed runs on every retry press, before connectivity is checked again.
                onFailed?.invoke()
                runIfConnected(context, onConnected, onFailed, cancelable, onDismiss)
            }.apply {
                // The cancel button is added only when cancelable is true; it closes the dialog
                // without calling onConnected.
                if (cancelable) setNegativeButton(R.string.action_cancel) { di, _ ->
                    di.cancel()
                    onDismiss?.invoke()
                }
            }.create().show()
    }

    private fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val networkCapabilities = cm.getNetworkCapabilities(network) ?: return false
        // Counts as online only with a Wi-Fi, cellular or Ethernet transport; a missing active
        // network or missing capabilities yields false.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

}
