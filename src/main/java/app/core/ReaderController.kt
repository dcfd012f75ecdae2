package app.core

import android.content.Context

/**
 * A document reader the app scans passports with: set up once, then each scan posts its mapped
 * result (null when the scan was cancelled or failed).
 */
interface ReaderController {
    fun config(cfg: ScanConfig)

    fun describeState(): String

    fun init()

    fun scan(ctx: Context): SingleEventLiveData<ScanResult>
}
