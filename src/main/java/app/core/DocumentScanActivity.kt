/*
 * Shows the scanned travel document for review and returns the user's choice to the caller. Rescan
 * finishes with RESULT_CANCELED. Confirm marks the document verified and, when a profileId is set,
 * stores it in the credential table and returns RESULT_OK with the record id and date of birth.
 * Back presses do nothing, so the screen is left through these buttons or the top bar action,
 * which shows the exit dialog.
 */
package app.core

import aero.sita.android.core.ServerDate
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.utils.setSecureScreen
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

open class DocumentScanActivity : BaseEnrolmentActivity(), ScanListener {
    companion object {
        @JvmStatic
        fun getTravelDocument() = SitaSDK.documentModule.getTravelDocument()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecureScreen(false)
        setContent {
            DocumentTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = {},
                            modifier = Modifier.padding(12.dp),
                            actions = {
                                val action = remember(this@DocumentScanActivity) { { showExitDialog() } }
                                renderActionButton(action)
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = MaterialTheme.colorScheme.background,
                                navigationIconContentColor = Color.Transparent,
                                titleContentColor = Color.Transparent
                            )
                        )
                    },
                    bottomBar = {
                        TwoButtonDialog(
                            primaryText = "Confirm", primaryAction = { confirmDocument() },
                            secondaryText = "Rescan", secondaryAction = { rescanDocument() },
                            hasSecondary = true
                        )
                    }) {
                    // Fetched by a plain call during composition, so this value is not Compose
                    // state and changes to the document do not by themselves redraw the content.
                    val travelDocument = getTravelDocument()
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        TravelDocumentContent(travelDocument)
                    }
                }
            }
        }
    }

    /**
     * Left empty so back presses are ignored.
     */
    override fun onBackPressed() {
        // no ops
    }

    fun rescanDocument() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun confirmDocument() {
        // A profileId of -1 skips storage and returns RESULT_OK without extras, so callers must
        // handle the extras being absent.
        if (profileId != -1L) {
            // runBlocking holds the calling thread until the IO block, including the insert,
            // setResult and finish, completes.
            runBlocking {
                withContext(Dispatchers.IO) {
                    val travelDocument = getTravelDocument()
                    // The fields are set on the object returned by getTravelDocument before that
                    // object is inserted.
                    travelDocument.verified = true
                    travelDocument.lastSyncedOn = profileId
                    travelDocument.readAt = ServerDate.timestamp
                    val recordId =
                        ProfileDatabaseProvider.getDatabase().credentialTable().insert(travelDocument)
                    val dateOfBirth = travelDocument.dateOfBirth
                    val intent = Intent().apply {
                        // Callers read the results under these two extra keys.
                        putExtra("arg_travel_document_id", recordId)
                        putExtra("arg_travel_document_date_of_birth", dateOfBirth)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
