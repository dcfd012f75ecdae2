package app.core

import android.app.Activity
import android.content.Context

/**
 * The document scanner service registered with ServiceLocator (RegulaDocumentScanner): init
 * prepares the reader, scanDocument reads a travel document, startScan opens the chip reading
 * screen, and info describes the reader's state.
 */
interface SessionService : Base {
    fun init()

    fun scanDocument(context: Context): SingleLiveEvent<IdentityDocument2>

    fun startScan(activity: Activity, requestCode: Int)

    val info: String
}
