package app.core

/** The review screen's Rescan: the screen closes so that its caller scans again. */
class RescanDialogAction(private val activity: DocumentScanActivity) : () -> Unit {
    override fun invoke() {
        activity.rescanDocument()
    }
}
