/*
 * Shows the confirmation screen after face capture in Compose. Its behaviour depends on whether
 * the `arg_work_flow_name` extra is non-empty. In workflow mode the back arrow and the back key
 * are disabled. An exit action then opens `showExitDialog`, and a Confirm button finishes the
 * activity. Outside workflow mode there is only a back arrow, which finishes the activity. The
 * body shows `ConfirmFaceScreen` for a stored `profileId`, or the tabs of
 * `VerificationThresholds.lastResult`.
 */
package app.core

import aero.sita.sif.awareface.viewmodel.AwareConfirmFaceViewModel
import aero.sita.sif.resource.SIFResources
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class AwareConfirmActivity : FaceCaptureActivity2() {

    /**
     * This is the activity-scoped view model that is passed into `ConfirmFaceScreen`.
     */
    private val viewModel by viewModels<AwareConfirmFaceViewModel>()

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // A null or empty extra means standalone mode.
            val profile = intent?.getStringExtra("arg_work_flow_name")
            val isWorkflow = !profile.isNullOrEmpty()
            DocumentTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { NavBarComposables.titleContent() },
                            navigationIcon = topBarContent(isWorkflow),
                            actions = {
                                if (isWorkflow) {
                                    // In workflow mode this action is the only way out besides
                                    // Confirm, since back is blocked.
                                    renderActionButton {
                                        showExitDialog()
                                    }
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = Color.White,
                                titleContentColor = Color.Black,
                                actionIconContentColor = Color.Black
                            )
                        )
                    },
                    bottomBar = {
                        renderConfirmButton(isWorkflow)
                    },
                    content = {
                        Column(modifier = Modifier.padding(it)) {
                            // -1L means there is no stored profile, so the last result is shown
                            // instead. If that is null too, the column stays empty.
                            if (profileId != -1L)
                                ConfirmFaceScreen(viewModel, profileId, Modifier)
                            else
                                VerificationThresholds.lastResult?.let {
                                    FaceTabs(it, null, Modifier)
                                }
                        }
                    }
                )
            }
        }

    }

    /**
     * The super call is skipped on purpose so that workflow mode can swallow the back press;
     * otherwise it just finishes.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val profile = intent?.getStringExtra("arg_work_flow_name")
        val isWorkflow = !profile.isNullOrEmpty()
        if (isWorkflow) return
        finish()
    }

    /**
     * It returns the composable rather than drawing it. Workflow mode gets empty content, so no
     * back arrow appears.
     */
    fun topBarContent(isWorkflow: Boolean): @Composable () -> Unit =
        if (isWorkflow)
            NavBarComposables.emptyContent
        else {
            {
                IconButton(
                    onClick = {
                        finish()
                    }
                ) {
                    NavBarComposables.backIconContent()
                }
            }
        }

    @Composable
    private fun renderConfirmButton(isWorkflow: Boolean) {
        // Outside workflow mode there is no bottom bar at all.
        if (isWorkflow) {
            TwoButtonDialog(
                primaryText = LanguageManager.getString(SIFResources.AWARE_CONFIRM_FACE_CONFIRM),
                primaryAction = {
                    finish()
                }
            )
        }
    }
}
