package app.core

/** The review screen's Confirm: the scanned document is confirmed as DocumentScanActivity does it. */
class ConfirmAction(private val activity: DocumentScanActivity) : () -> Unit {
    override fun invoke() {
        activity.confirmDocument()
    }
}
