/*
 * Base screen for entering a travel agent ID number and a date, checking each field as it is typed
 * and then running a server verification. onCreate inflates the subclass layout, installs the
 * listeners from setupValidation and routes the bottom buttons to this class. Every edit pushes
 * the raw text into the shared AgentVerifyViewModel. observeState later asks that view model for a
 * ValidationResult and turns it into a dialog, a call to onValidated, or a failure count that can
 * close the app. The date picker writes its choice back into the expiry field through
 * onPositiveButtonClick.
 */
package aero.sita.tam.eta.ui.travelagentdetails

import aero.sita.android.core.di.AutoInjectActivity
import app.core.R
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import app.core.AgentVerifyViewModel
import app.core.DialogHelper2 as AlertDialogs
import app.core.ButtonListener
import app.core.DateHelper
import app.core.DialogButtonsView
import app.core.NoOpAction3 as EmptyAlertAction
import app.core.FormInputView
import app.core.NoOpAction4 as NoOpCallback
import app.core.DialogUtils as RetryDialogs
import app.core.ServerTimeHolder
import app.core.ValidationResult
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

abstract class BaseTravelAgentActivity : AutoInjectActivity(), ButtonListener, MaterialPickerOnPositiveButtonClickListener<Long> {
    /**
     * Built once on first use and then reused, so its date limit comes from the server time at
     * that first build.
     */
    private var datePicker: MaterialDatePicker<Long>? = null
    /**
     * Counts results that were neither valid nor a network or service issue. It lives only in this
     * instance and is not saved in savedInstanceState.
     */
    private var failedAttempts = 0
    protected val viewModel by viewModels<AgentVerifyViewModel> { viewModelFactory }

    override fun onPositiveButtonClick(selection: Long?) {
        selection?.let {
            findViewById<FormInputView>(R.id.expiry_date_input).text = AgentVerifyViewModel.formatDayMonthYear(it)
        }
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int
    abstract fun onValidated()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setupValidation()
        findViewById<DialogButtonsView>(R.id.bottom_buttons).setListener(this)
    }

    open fun setupValidation() {
        val idCardInput = findViewById<FormInputView>(R.id.id_card_no_input)
        idCardInput.addTextChangedListener { s ->
            if (!viewModel.isValidIdNumber(s)) {
                idCardInput.showError()
            } else {
                idCardInput.clearError()
            }
            // The text is stored even when invalid, so the view model always holds the latest
            // typed value.
            viewModel.idNumber.value = s
        }
        val expiryInput = findViewById<FormInputView>(R.id.expiry_date_input)
        expiryInput.addTextChangedListener { s ->
            val d = AgentVerifyViewModel.parseDayMonthYearDate(s)
            // && binds tighter than ||, so the error shows when the text does not parse or the
            // date is after today. For example, tomorrow is neither past nor today and fails,
            // while today passes.
            if (d == null || !DateHelper.isPast(d) && !DateHelper.isToday(d)) {
                expiryInput.showError()
            } else {
                expiryInput.clearError()
            }
            viewModel.expiryDate.value = s
        }
    }

    override fun onSecondaryClick() {}

    fun showDatePicker() {
        ensureDatePicker()
        datePicker?.show(supportFragmentManager, datePicker?.toString())
    }

    private fun ensureDatePicker() {
        // Removing first keeps this activity from being registered twice when the picker is shown
        // again.
        datePicker?.removeOnPositiveButtonClickListener(this)
        // dates after the current server date cannot be picked
        val maxDate = ServerTimeHolder.getDate()?.time ?: 0L
        // A missing server time gives an end of 0L. Because the picker is only built while null,
        // later server time changes do not move this limit.
        if (datePicker == null) {
            datePicker = MaterialDatePicker.Builder
                .datePicker()
                .setTitleText(R.string.dialog_select_date)
                .setCalendarConstraints(
                    CalendarConstraints.Builder()
                        .setEnd(maxDate)
                        .build()
                )
                .build()
        }
        datePicker?.addOnPositiveButtonClickListener(this)
    }

    /**
     * Each call shows the overlay and adds an observer to what verifyEntered returns. The network
     * dialog's retry calls this method again.
     */
    fun observeState() {
        showProgress()
        viewModel.verifyEntered().observe(this, Observer { result ->
            findViewById<RelativeLayout>(R.id.overlay)?.visibility = View.INVISIBLE

            // A null result skips the when and is counted as a failure below.
            result?.let {
                when (result) {
                    ValidationResult.VALID -> {
                        // Without an NFC adapter only a dialog is shown, and onValidated is not
                        // called.
                        if (NfcAdapter.getDefaultAdapter(this@BaseTravelAgentActivity) == null) {
                            AlertDialogs.showConfirmDialog(this@BaseTravelAgentActivity, R.string.dialog_unavailable_nfc_title,
                                R.string.dialog_unavailable_nfc_message, EmptyAlertAction)
                        } else {
                            onValidated()
                        }
                        return@Observer
                    }
                    ValidationResult.NETWORK_ISSUE -> {
                        RetryDialogs.showNetworkError(this@BaseTravelAgentActivity, this@BaseTravelAgentActivity::observeState, true, NoOpCallback)
                        return@Observer
                    }
                    ValidationResult.IATA_SERVICE_ISSUE -> {
                        AlertDialogs.showConfirmDialog(this@BaseTravelAgentActivity, R.string.title_iata_service_unavailable_warning,
                            R.string.message_iata_service_unavailable_warning) { finishApp() }
                        return@Observer
                    }
                    else -> {}
                }
            }
            // after the third failed verification the app is closed
            failedAttempts++
            if (3 <= failedAttempts) {
                // The count rises before the check, so the first and second failures show the
                // invalid-information dialog. The third shows the blocked dialog, which then calls
                // finishApp.
                AlertDialogs.showConfirmDialog(this@BaseTravelAgentActivity, R.string.title_verification_blocked_warning,
                    R.string.message_verification_blocked_warning) { finishApp() }
            } else {
                AlertDialogs.showConfirmDialog(this@BaseTravelAgentActivity, R.string.title_invalid_information_warning,
                    R.string.message_invalid_information_warning) {
                    findViewById<FormInputView>(R.id.id_card_no_input).requestFocus()
                }
            }
        })
    }

    /**
     * Open so a subclass can end only its own screen instead of every activity in the task.
     */
    open fun finishApp() {
        finishAffinity()
    }

    fun showProgress() {
        findViewById<RelativeLayout>(R.id.overlay)?.visibility = View.VISIBLE
    }
}
