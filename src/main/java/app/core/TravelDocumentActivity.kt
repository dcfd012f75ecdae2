/*
 * Displays scanned travel document results for the user to confirm, on top of
 * DocumentScanActivity's scanning behaviour. onCreate sets a Compose scaffold with a white top bar
 * carrying an action that opens the exit dialog, and a bottom bar with Confirm and Rescan buttons
 * bound to this activity. The body fetches the travel document, rebuilds DocumentReaderResults
 * from its locale property, and hands both to ResultsPager with the scaffold's padding.
 */
package app.core

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ralnevio.documentreader.api.results.DocumentReaderResults

open class TravelDocumentActivity : DocumentScanActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so the scan base class is set up before setContent replaces
        // the content.
        super.onCreate(savedInstanceState)

        setContent {
            DocumentTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = ConfirmDetailsComposables.confirmDetailsContent,
                            actions = {
                                val headerAction = remember(this@TravelDocumentActivity) {
                                    { showExitDialog() }
                                }

                                renderActionButton(headerAction)
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = Color.White,
                                titleContentColor = Color.Black,
                                actionIconContentColor = Color.Black,
                            ),
                        )
                    },
                    bottomBar = {
                        TwoButtonDialog(
                            primaryText = "Confirm",
                            primaryAction = ConfirmAction(this@TravelDocumentActivity),
                            secondaryText = "Rescan",
                            secondaryAction = RescanDialogAction(this@TravelDocumentActivity),
                            hasSecondary = true,
                        )
                    },
                ) { contentPadding ->
                    val traveldocument = getTravelDocument()

                    // The document and the parsed results are recomputed on each recomposition of
                    // this lambda, since neither is remembered.
                    val results = DocumentReaderResults.fromRawResults(traveldocument.locale)

                    // contentPadding keeps the pager clear of the top and bottom bars.
                    ResultsPager(
                        traveldocument,
                        results,
                        Modifier.padding(contentPadding),
                    )
                }
            }
        }
    }

}
