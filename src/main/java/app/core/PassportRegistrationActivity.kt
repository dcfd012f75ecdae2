/*
 * Shows a passport registration screen whose body follows the sync state of a ProfileSync view
 * model. While syncing it shows a progress message, once idle it shows a thank-you message, and
 * for any other state it shows nothing. The sync for profileId starts when the screen is first
 * composed. A Done button appears only in the idle state and closes the task's activities. A
 * separate overlay, driven by the view model's confirmed flag, is drawn over everything and blocks
 * touches while that flag is true.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.utils.observeOnce
import aero.sita.sif.utils.setSecureScreen
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.asLiveData
import app.core.ProfileSync.SyncState

class PassportRegistrationActivity : BaseEnrolmentActivity(), RegistrationActivity {
    /**
     * The view model is scoped to this activity, so state and confirmed outlive configuration
     * changes and are shared by every composable below.
     */
    private val viewModel by viewModels<ProfileSync>()

    companion object {
        // This is a getter rather than a stored value, so each read translates again and picks up
        // whatever language LanguageManager holds at that moment.
        val registrationTitle: String
            get() = LanguageManager.translate(SIFResources.BIOMETRIC_PROFILE_REGISTRATION_TITLE)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSecureScreen(false)
        setContent {
            /**
             * Observes the view model's state and store it as a local variable
             * */
            val state by viewModel.state.collectAsState(viewModel.state.value)
            // Keyed on Unit, the effect runs once when this content enters composition, not on
            // each recomposition caused by state changes. It runs again only if onCreate sets the
            // content anew, as after the activity is recreated.
            LaunchedEffect(Unit) {
                // asLiveData collects the flow only while the LiveData has an active observer, so
                // the empty observer exists just to start the sync and bind it to this activity's
                // lifecycle. What the screen shows comes from viewModel.state, not from this
                // observer.
                viewModel.syncThenEmit(profileId).asLiveData().observeOnce(this@PassportRegistrationActivity) {}
            }

            DocumentTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(title = {
                            Text(registrationTitle, style = MaterialTheme.typography.toolbarTitle)
                        }, navigationIcon = {
                            getTopBarContent()
                        }, colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.White,
                            navigationIconContentColor = Color.DarkGray,
                            titleContentColor = Color.DarkGray,
                        ))
                    },
                    bottomBar = {
                        if (state == SyncState.Idle) {
                            // Done is shown only once state is Idle, so the user cannot leave
                            // through it while syncing. finishAffinity closes this activity and
                            // the ones beneath it in the same task.
                            showDoneButton()
                        }
                    },
                    content = { innerPadding ->
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.White)
                                .padding(innerPadding),
                        ) {
                            // Any SyncState value other than Syncing or Idle leaves the column as
                            // a blank white area.
                            when (state) {
                                SyncState.Syncing -> showRegisteringState()
                                SyncState.Idle -> showSuccessState()
                                else -> {}
                            }
                        }
                    })
            }
            // The overlay is emitted at the root after the themed scaffold, so it is drawn above
            // the scaffold rather than inside its layout.
            showContent()
        }
    }

    @Composable
    fun showRegisteringState() {
        /**
         * When this state is active display register progress
         * */
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This message and the texts in the other state views are fixed English literals,
            // while the title and the overlay text go through LanguageManager.
            Text(
                text = "Please wait while your passport is being registered….",
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            VerticalSpacer(modifier = Modifier.height(8.dp))
            CircularProgressIndicator()
        }
    }

    @Composable
    fun showSuccessState() {
        /**
         * When this state is active display registration success
         * */
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Thank you.",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            VerticalSpacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Passport successfully registered.",
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    fun showDoneButton() {
        // Only the primary button is configured. Its action ends the whole task, not just this
        // screen.
        TwoButtonDialog(primaryText = "Done", primaryAction = {
            finishAffinity()
        })

    }

    @Composable
    fun showContent() {
        /**
         * This function displays a blocking please wait overlay while the view model's flag is set
         * */
        val confirmed by viewModel.confirmed.collectAsState()

        if (confirmed) {
            // The box fills the screen, and its clickable modifier has an empty handler. This
            // swallows taps, so nothing underneath, including Done, reacts while confirmed is
            // true.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(OverlayBackground)
                    .clickable(enabled = true, onClick = {}),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier
                        .background(Color.White, AppShapes.medium)
                        .padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The spinner and the translated text sit on a white rounded card, so they
                    // stay readable over the dimmed background.
                    CircularProgressIndicator(color = ProgressIndicatorColor)
                    VerticalSpacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = LanguageManager.translate(SIFResources.GENERIC_PLEASE_WAIT_DESC),
                        style = MaterialTheme.typography.pleaseWaitText
                    )
                }
            }
        }
    }

}
