package app.core

import aero.sita.sif.temp.SitaSDK
import android.nfc.NfcAdapter

/** What the device can do, as the scan analytics report it. */
object DeviceCapabilities {
    fun hasNfc(): Boolean = NfcAdapter.getDefaultAdapter(SitaSDK.applicationContext) != null
}
