/*
 * Configures a document scan flow: which activities handle capture, results, the flow itself,
 * review and finish, and which intro and scan pages are shown. Both page lists are mutable and
 * default to one English page with the same placeholder text. The review and finish activities are
 * optional and default to null.
 */
package app.core

class ScanFlowConfig(
    var introPages: List<IntroText> = listOf(
        IntroText(
            locale = "en",
            title = "Intro scan title",
            titleAccessibility = "Intro scan title",
            description = "Intro scan tip",
            buttonText = "Scan",
            iconRes = 2131951618,
        )
    ),
    var scanPages: List<IntroText> = listOf(
        IntroText(
            locale = "en",
            title = "Intro scan title",
            titleAccessibility = "Intro scan title",
            description = "Intro scan tip",
            buttonText = "Scan",
            iconRes = 2131951618,
        )
    ),
    val captureActivity: Class<out ScanScreenContract> = PassportScanActivity::class.java,
    val resultActivity: Class<out ReadActions> = BaseDocumentReadActivity::class.java,
    val flowActivity: Class<out ScanListener> = DocumentScanActivity::class.java,
    val reviewActivity: Class<out ScanScreenContract>? = null,
    val finishActivity: Class<out ScanListener>? = null
) : AbstractBaseTwo()
