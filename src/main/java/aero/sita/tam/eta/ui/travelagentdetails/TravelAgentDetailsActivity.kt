/*
 * Screen for viewing, editing, verifying and deleting the stored travel agent details, built on
 * BaseTravelAgentActivity. It opens in a saved state, with read-only fields filled from
 * TravelAgentPrefs. The two bottom buttons move between that state and editing by flipping
 * viewMode in toggleEditMode. While editing, Save runs the inherited verification, onValidated
 * returns to the saved state, and Cancel restores the stored values. In the saved state, Delete
 * wipes the database and preferences on a background thread and restarts the app as a traveller.
 */
package aero.sita.tam.eta.ui.travelagentdetails

import app.core.R
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import androidx.lifecycle.Observer
import app.core.BaseApplication as App
import app.core.DatabaseHolder as AppDatabase
import app.core.TaskExecutor as AppExecutors
import app.core.DialogHelper3 as ConfirmDialogs
import app.core.DialogButtonsView
import app.core.TravellerUtils
import app.core.FormInputView
import app.core.TravelAgentClickListener
import app.core.SelectionState2 as InputStep
import app.core.SecurePreferences
import app.core.TravelAgentPrefs
import app.core.TravellerType
import app.core.UserType2 as UserProperty

class TravelAgentDetailsActivity : BaseTravelAgentActivity() {

    /**
     * True means the fields are editable. It starts true only so that the toggleEditMode call at
     * the end of setupValidation flips it to the saved state.
     */
    private var viewMode = true
    /**
     * Lazy, so the button is looked up only after setContentView has run.
     */
    private val saveButton: Button by lazy { findViewById<DialogButtonsView>(R.id.bottom_buttons).findViewById<Button>(R.id.primaryButton) }
    private val deleteButton: Button by lazy { findViewById<DialogButtonsView>(R.id.bottom_buttons).findViewById<Button>(R.id.extraButton) }

    override fun getLayoutResId(): Int = R.layout.activity_travel_agent_details

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        adjustMargins(orientation, listOf<View>(findViewById<ScrollView>(R.id.container), findViewById<DialogButtonsView>(R.id.bottom_buttons).findViewById<View>(R.id.container)))
    }

    override fun setupValidation() {
        super.setupValidation()

        // pre-fill fields
        populateFields()

        // show both input fields
        findViewById<FormInputView>(R.id.id_card_no_input).visibility = View.VISIBLE
        findViewById<FormInputView>(R.id.expiry_date_input).visibility = View.VISIBLE

        viewModel.setInput(null, InputStep.FIRST)

        // Applied only while editing; in the saved state toggleEditMode forces the button on.
        viewModel.isSubmitEnabled.observe(this, Observer<Boolean> { enabled ->
            if (viewMode) {
                saveButton.isEnabled = enabled
            }
        })
        findViewById<FormInputView>(R.id.expiry_date_input).setOnClickListener(TravelAgentClickListener(this))

        toggleEditMode()
    }

    /** Prefill data from persistence */
    private fun populateFields() {
        val details = TravelAgentPrefs.getAgentDetails()

        details?.let { agentDetails ->
            // ID card number
            val verificationNumber = agentDetails.idCard?.verificationNumber
            // An "NA" verification number shows the agency code instead. A null number or a null
            // code leaves the field empty.
            when (verificationNumber) {
                "NA" -> findViewById<FormInputView>(R.id.id_card_no_input).text = agentDetails.agency.agencyCode ?: ""
                else -> findViewById<FormInputView>(R.id.id_card_no_input).text = verificationNumber ?: ""
            }

            // Expiry date
            findViewById<FormInputView>(R.id.expiry_date_input).text = agentDetails.approvalDate ?: ""
        }
    }

    private fun toggleEditMode() {
        // Each call flips the state, so every caller toggles rather than sets a particular mode.
        viewMode = !viewMode

        if (viewMode) {
            // Enable fields
            findViewById<FormInputView>(R.id.id_card_no_input).enableEditing()
            findViewById<FormInputView>(R.id.expiry_date_input).enableEditing()
            // Update button labels
            saveButton.text = "Save"
            deleteButton.text = "Cancel"
        } else {
            // Saved data state
            // Reset original value to prefilled data
            populateFields()

            // Disable fields
            findViewById<FormInputView>(R.id.id_card_no_input).disableEditing()
            findViewById<FormInputView>(R.id.expiry_date_input).disableEditing()
            // enable action button
            saveButton.isEnabled = true
            // Update button labels
            saveButton.text = "Update"
            deleteButton.text = "Delete details"
        }
    }

    override fun onValidated() {
        // Validation successful => toggle back to the saved data state
        toggleEditMode()

        // Update validated state
        TravelAgentPrefs.setValidTravelAgent(true)
    }

    override fun onPrimaryClick() {
        // The primary button reads Save while editing and Update in the saved state.
        if (viewMode) {
            // Save button clicked
            // Trigger validation check
            observeState()
        } else {
            // Update button clicked => switch to editing
            toggleEditMode()
        }
    }

    override fun onSecondaryClick() {
        if (viewMode) {
            // Cancel button clicked => revert changes
            toggleEditMode()

            return
        }

        // Delete button clicked
        ConfirmDialogs.showDialogWithDefaults(
            this,
            R.string.dialog_delete_ta_details_title,
            R.string.dialog_delete_ta_details_message,
            R.string.dialog_delete_ta_details_cta,
            R.string.dialog_delete_ta_details_cancel,
            onPositive = {
                showProgress()
                // Run query on background thread, after data is cleaned, restart app
                AppExecutors.executor.execute {
                    // Clean local db first
                    AppDatabase.getDatabase().clearAllTables()

                    // Clean up preferences
                    SecurePreferences.securePreferences.edit().clear().commit()

                    // These are written after the full clear above, which would otherwise erase
                    // them. That clear uses commit, so it finishes before these writes.
                    SecurePreferences.putBooleanCommit("sp_is_travel_agent", false, true)
                    SecurePreferences.putBooleanCommit("sp_is_changed_user_type", true, true)

                    TravellerUtils.setUserProperty2(this, UserProperty.USER_TYPE, TravellerType.TRAVELLER.value)
                    App.requireInstance().restartApp()
                }
            },
            cancelable = true
        )
    }

    /**
     * Replaces finishAffinity, so the service-issue and blocked-verification dialogs close only
     * this screen. It returns RESULT_OK with arg_close_app set to true to the caller.
     */
    override fun finishApp() {
        setResult(Activity.RESULT_OK, Intent().putExtra("arg_close_app", true))
        finish()
    }

    override fun showsBackButton(): Boolean = true

    companion object {
        @JvmStatic
        fun showDatePickerIfEditable(activity: TravelAgentDetailsActivity) {
            if (activity.viewMode) {
                activity.showDatePicker()
            }
        }
    }
}
