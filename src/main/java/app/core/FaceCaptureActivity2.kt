/*
 * Shows the last captured face for the user to confirm, as a Compose screen. getCaptureResult
 * reads VerificationThresholds.lastResult, so that value must be set before this screen composes.
 * The content decodes the record's note into a bitmap and shows it in an ImageCard. No image
 * appears when the result, its note or the decoded bitmap is null. Confirm returns RESULT_OK and
 * finishes, the top-bar action opens the exit dialog, and system back does nothing.
 */
package app.core

import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import aero.sita.sif.utils.getBitmap
import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

open class FaceCaptureActivity2 : BaseEnrolmentActivity(), ExitDialogHost {

    companion object {
        @JvmStatic
        fun getCaptureResult(): BookingRecord? {
            return VerificationThresholds.lastResult
        }
    }

    /**
     * Read once when the instance is constructed; the cast throws ClassCastException if the stored
     * value is not an Int.
     */
    private val retakesAllowed: Int =
        JsonStore.get(ConfigKey2.FACE_CAPTURE_RETAKES_ALLOWED) as Int

    /**
     * super is not called, so back never finishes the activity; only Confirm or the exit dialog
     * leave the screen.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before setContent so the activity is initialised before its Compose content is
        // attached.
        super.onCreate(savedInstanceState)

        setContent {
            DocumentTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = {
                                ConfirmScreens.content()
                            },
                            modifier = Modifier
                                .padding(12.dp),
                            actions = {
                                renderActionButton {
                                    showExitDialog()
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                navigationIconContentColor = Color.White,
                                titleContentColor = Color.White
                            )
                        )
                    },
                    bottomBar = {
                        TwoButtonDialog(
                            "Confirm",
                            {
                                // The result is set before finish so the caller receives RESULT_OK
                                // when this activity closes.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        )
                    },
                ) {
                    Column(
                        modifier = Modifier.padding(it),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val result = getCaptureResult()
                        result?.let {
                            // The note holds the encoded image that getBitmap decodes; a null
                            // result at any step skips the card instead of failing.
                            it.note?.let { note -> note.getBitmap() }?.let { bitmap ->
                                ImageCard(
                                    painter = BitmapPainter(bitmap.asImageBitmap()),
                                    contentDescription = ""
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
