/*
 * Small extensions for decoding Base64 images, observing LiveData once, securing an activity's
 * screen and showing Material alert dialogs; each function stands alone. The JvmName annotation
 * fixes the Java class name these top-level functions compile into.
 */
@file:JvmName("ExtensionKt")

package aero.sita.sif.utils

import aero.sita.sif.temp.SitaAnalytics
import aero.sita.sif.temp.SitaLogger
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Bad Base64 throws and is logged as null, while bytes that decode but are not an image make
 * decodeByteArray return null without an exception.
 */
fun String.getBitmap(): Bitmap? {
    return try {
        val imageBytes = Base64.decode(this, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    } catch (e: Exception) {
        SitaAnalytics.logError(e)
        null
    }

}

/**
 * Registers a wrapper rather than the given observer, so the wrapper's removeObserver(this)
 * detaches it after the first delivered value; the caller's observer itself is never registered.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
        }
    })
}

/**
 * Only ever adds FLAG_SECURE, and only while logging is off; passing false does not clear a flag
 * that is already set.
 */
fun Activity.setSecureScreen(isSecure: Boolean) {
    if (isSecure && SitaLogger.isEnabled.not())
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        )
}

fun Activity.ShowMaterialDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveButtonText: Int,
        positiveListener: DialogInterface.OnClickListener? = null,
        @StringRes negativeButtonText: Int? = null,
        negativeListener: DialogInterface.OnClickListener? = null
) {
    val builder = MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveListener)
    // negativeListener is ignored unless a negative button text is supplied.
    if (negativeButtonText != null) {
        builder.setNegativeButton(negativeButtonText, negativeListener)
    }
    builder.show()
}

/**
 * Builds the same dialog as ShowMaterialDialog but takes literal strings instead of string
 * resource ids.
 */
fun Activity.ShowMaterialDialogForResources(
        title: String,
        message: String,
        positiveButtonText: String,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeButtonText: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null
) {
    val builder = MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveListener)
    if (negativeButtonText != null) {
        builder.setNegativeButton(negativeButtonText, negativeListener)
    }
    builder.show()
}
