package app.core

import aero.sita.sif.temp.SitaSDK
import android.content.Context
import android.nfc.NfcManager

/**
 * Reports whether the device has an NFC adapter, where a null default adapter means there is none.
 */
object NfcSupport {
    fun isNfcAvailable(): Boolean {
        val nfcManager = SitaSDK.applicationContext.getSystemService(Context.NFC_SERVICE) as NfcManager
        return nfcManager.defaultAdapter != null
    }
}
