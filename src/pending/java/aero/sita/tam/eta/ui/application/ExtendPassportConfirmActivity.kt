/*
 * Confirms a scanned passport and checks whether an exemption record exists for it before control
 * returns to the inherited confirm flow. When the document has no date of issue, setupViews swaps
 * the standard screen for a Compose form. The chain renderScreen → renderContent → renderForm →
 * renderPassportFields collects that date, plus the issuing authority and place of birth when
 * those are also empty, and writes each value into the travel document as it changes. All form
 * input lives in one PassportInputState held by the screen, and every edit replaces it with a
 * copy. The primary action then runs a FIND request through runRequest, and handleResult stores
 * the outcome in stateFlow for hasExemption to read.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.tam.ui.PassportConfirmActivity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.foundation.layout.PaddingValuesElement
import androidx.compose.ui.focus.FocusChangedElement
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import o.AppConfig
import o.AppTheme
import o.BottomButtonBar
import o.DateFormats
import o.DateProvider
import o.DateUtil
import o.Dialogs
import o.DocumentValidators
import o.ExemptionRepository
import o.ExemptionResult
import o.FieldIcons
import o.FieldValidator
import o.Fn
import o.Fw
import o.Go
import o.HF
import o.Hw
import o.Ic
import o.`Ic$1`
import o.Ig
import o.Is
import o.It
import o.KQ
import o.KR
import o.KT
import o.Ku
import o.Logging
import o.OD
import o.OL
import o.OQ
import o.OR
import o.Pi
import o.`Pi$4`
import o.Pk
import o.Pp
import o.Qc
import o.Qf
import o.Qm
import o.RequestType
import o.Rt
import o.Ss
import o.Sw
import o.TM
import o.TravelDocument
import o.UX
import o.ValidationRules
import o.ValidationSettings
import o.Vc
import o.Vg
import o.Wd
import o.Wz
import o.Xp
import o.acy
import o.aew
import o.afS
import o.aga
import o.aiY
import o.ajG
import o.alq
import o.aly
import o.awL
import o.awU
import o.brU
import o.zp
import org.apache.commons.lang3.time.DateUtils

class ExtendPassportConfirmActivity : PassportConfirmActivity() {
    /**
     * True only while the missing-date form is shown. It is set in setupViews and cleared by the
     * first onPrimaryAction, which rebuilds the views instead of sending a request.
     */
    private var needsDataLoad = false
    /**
     * Holds the outcome of the last FIND handled by handleResult: true for Found, false for
     * NotFound or Failure. hasExemption reads it through stateFlowReadOnly.
     */
    private val stateFlow = awU<Boolean>()
    private val stateFlowReadOnly: awL<Boolean> = stateFlow

    /**
     * Immutable snapshot of the missing-data form. The three error flags do not mean a field is
     * invalid; they mean the user has touched it. Each field shows an error only when its flag is
     * set and its value also fails validation. Edits never mutate it: every change goes through
     * copy() and onStateChange.
     */
    data class PassportInputState(
        val dateOfIssue: String = "",
        val issuingAuthority: String = "",
        val placeOfBirth: String = "",
        val dateOfIssueError: Boolean = false,
        val issuingAuthorityError: Boolean = false,
        val placeOfBirthError: Boolean = false,
    ) {
        companion object {
            @JvmStatic
            fun isDocumentValid(document: TravelDocument): Boolean {
                return DocumentValidators.RuleValidator(ValidationRules.getRules(), ValidationSettings.getRuleKeys())
                    .isValid(document)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        // The three checks are taken once, when the views are set up. Later edits to the document
        // do not change which fields the form shows until setupViews runs again.
        val document: TravelDocument = travelDocument
        val dateOfIssueMissing = document.dateOfIssue.isNullOrEmpty()
        val issuingAuthorityRequired = document.authority.isNullOrEmpty()
        val placeOfBirthRequired = document.placeOfBirth.isNullOrEmpty()
        needsDataLoad = dateOfIssueMissing
        // With no date of issue, the Compose form replaces the normal layout. The early return
        // also skips super.setupViews() and the debug buttons below. The bit test inside the
        // lambda takes the aca() branch only when the composer reports nothing to redraw;
        // otherwise it sets the title and renders the form.
        if (needsDataLoad) {
            zp.d(this, TM.a(237370779, true, { composer: Qm, changed: Int ->
                if ((changed and 0xB) == 2 && composer.acc()) {
                    composer.aca()
                } else {
                    setTitle("Error reading passport")
                    renderScreen(this, issuingAuthorityRequired, placeOfBirthRequired, composer, 512)
                }
            }))
            return
        } else {
            super.setupViews()
        }
        // Outside release mode, the five debug views are made visible. Find, add and delete each
        // send their own request and show the outcome in tvLog through showResultMessage.
        if (!AppConfig.getInstance().isReleaseMode()) {
            val title: TextView = findViewById(2131362927)
            val findButton: Button = findViewById(2131362043)
            val addButton: Button = findViewById(2131362041)
            val deleteButton: Button = findViewById(2131362042)
            val tvLog: TextView = findViewById(2131362928)
            val fields = arrayOf<View>(title, findButton, addButton, deleteButton, tvLog)
            val length = fields.size
            for (i in 0 until length) {
                fields[i].visibility = View.VISIBLE
            }
            findButton.setOnClickListener { findRecord(this) }
            addButton.setOnClickListener { addRecord(this) }
            deleteButton.setOnClickListener { deleteRecord(this) }
        }
    }

    /**
     * Returns the Boolean held in stateFlow. It returns false when the held value is the awL.dNp
     * marker or null, so it can only be true after handleResult stored a Found result.
     */
    override fun hasExemption(): Boolean = (stateFlowReadOnly.dNq
        .takeUnless { it == awL.dNp } as Boolean?)
        ?: false

    override fun onPrimaryAction() {
        // Leaving the form: the flag is cleared and setupViews runs again. If the date picker has
        // filled document.dateOfIssue, the normal screen is built. If the date is still empty,
        // needsDataLoad is set again and the form comes back.
        if (needsDataLoad) {
            needsDataLoad = false
            setupViews()
        } else {
            // handleResult runs before super.onPrimaryAction(), so hasExemption already reflects
            // this result when the base action runs. The lambda runs once for each result the
            // request emits.
            runRequest(RequestType.FIND, { result: ExemptionResult ->
                handleResult(this, result)
                if (result !is ExemptionResult.Failure) {
                    super.onPrimaryAction()
                }
            })
        }
    }

    private fun runRequest(
        requestType: RequestType,
        onComplete: (ExemptionResult) -> Unit,
    ) {
        (findCachedViewById(2131363012) as RelativeLayout?)?.let {
            it.visibility = View.VISIBLE
        }
        // lifecycleScope cancels the collection when the activity is destroyed, so onComplete is
        // not called after that. onComplete runs on every emitted result, each time after the
        // overlay is hidden.
        lifecycleScope.launch {
            ExemptionRepository.request(travelDocument, requestType)
                .collect { result: ExemptionResult ->
                    (findCachedViewById(2131363012) as RelativeLayout?)?.let {
                        it.visibility = View.GONE
                    }
                    onComplete(result)
                }
        }
    }

    /**
     * Draws a label, a small gap and a text field with optional error icon and error text. Bits in
     * defaults mark arguments the caller left at their default: 0x20 the trailing icon, 0x40
     * keyboard options, 0x80 keyboard actions. renderForm passes 160 (0x80|0x20) for issuing
     * authority and 32 (0x20 only) for place of birth, which supplies its own actions.
     */
    private fun renderPassportFields(
        label: String,
        value: String,
        onValueChange: (String) -> Unit,
        isError: Boolean,
        errLabel: String,
        trailingIcon: Int,
        keyboardOptions: KT?,
        keyboardActions: KR?,
        onFocusChanged: (Boolean) -> Unit,
        composer: Qm,
        changed: Int,
        defaults: Int,
    ) {
        var trailingIconId = trailingIcon
        var options = keyboardOptions
        var actions = keyboardActions
        val fieldComposer = composer.cQ(1451232672)
        // Each argument gets a bit group telling whether it changed since the last composition
        var dirty: Int
        // Each argument owns a 3-bit group in dirty, in parameter order: label in bits 1–3, value
        // in 4–6, and so on. A group is compared against the composer only when the caller's
        // changed flags leave it empty. Defaulted arguments get a fixed pattern instead.
        if ((defaults and 1) != 0) {
            dirty = changed or 6
        } else if ((changed and 0xE) == 0) {
            dirty = (if (fieldComposer.at(label)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((defaults and 2) != 0) {
            dirty = dirty or 0x30
        } else if ((changed and 0x70) == 0) {
            dirty = dirty or (if (fieldComposer.at(value)) 32 else 16)
        }
        if ((defaults and 4) != 0) {
            dirty = dirty or 0x180
        } else if ((changed and 0x380) == 0) {
            dirty = dirty or (if (fieldComposer.`as`(onValueChange)) 256 else 128)
        }
        if ((defaults and 8) != 0) {
            dirty = dirty or 0xC00
        } else if ((changed and 0x1C00) == 0) {
            dirty = dirty or (if (fieldComposer.bb(isError)) 2048 else 1024)
        }
        if ((defaults and 0x10) != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0xE000) == 0) {
            dirty = dirty or (if (fieldComposer.at(errLabel)) 16384 else 8192)
        }
        // The trailing icon is compared only when bit 0x20 is clear. When the icon is defaulted,
        // the check is skipped and the group is marked with 65536.
        if ((changed and 0x70000) == 0) {
            dirty = dirty or (if ((defaults and 0x20) == 0 && fieldComposer.cP(trailingIconId)) 131072 else 65536)
        }
        val keyboardOptionsDefault = defaults and 0x40
        if (keyboardOptionsDefault != 0) {
            dirty = dirty or 0x180000
        } else if ((changed and 0x380000) == 0) {
            dirty = dirty or (if (fieldComposer.at(options)) 1048576 else 524288)
        }
        val keyboardActionsDefault = defaults and 0x80
        if (keyboardActionsDefault != 0) {
            dirty = dirty or 0xC00000
        } else if ((changed and 0x1C00000) == 0) {
            dirty = dirty or (if (fieldComposer.at(actions)) 8388608 else 4194304)
        }
        if ((defaults and 0x100) != 0) {
            dirty = dirty or 100663296
        } else if ((changed and 0xE000000) == 0) {
            dirty = dirty or (if (fieldComposer.`as`(onFocusChanged)) 67108864 else 33554432)
        }
        // The body is skipped only when the masked dirty bits equal the fixed pattern and acc() is
        // true. Otherwise the whole field is emitted again.
        if ((dirty and 0xB6DB6DB) == 38347922 && fieldComposer.acc()) {
            fieldComposer.aca()
        } else {
            fieldComposer.acb()
            // On this branch aca() is called and defaulted arguments are not replaced; only the
            // icon's dirty group is cleared. The other branch puts in the fixed icon id and the
            // KT/KR defaults for any argument flagged in defaults.
            if ((changed and 1) != 0 && !fieldComposer.abZ()) {
                fieldComposer.aca()
                if ((defaults and 0x20) != 0) {
                    dirty = dirty and 0x70000.inv()
                }
            } else {
                if ((defaults and 0x20) != 0) {
                    dirty = dirty and 0x70000.inv()
                    trailingIconId = 2131231152
                }
                if (keyboardOptionsDefault != 0) {
                    options = KT.c.Oq()
                }
                if (keyboardActionsDefault != 0) {
                    actions = KR.b.Op()
                }
            }
            fieldComposer.abP()
            // Builds the 15f font size from the raw float bits with 0x100000000 set in the upper
            // word. renderForm builds its heading size the same way.
            val fontSize = aly.bD(15.0f.toBits().toLong() and 0xffffffffL or 0x100000000L)
            Pp.e(label, null, 0L, fontSize, null, aiY.a.aJq(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                fieldComposer, dirty and 0xE or 0x30C00, 0, 131030)
            Is.d(It.b(Vg.a, alq.ai(4.0f)), fieldComposer)
            val fieldModifier = It.b(Vg.a)
            // The focus lambda is cached in the composer slot. It is rebuilt only when
            // onFocusChanged differs from last time or the slot equals Qm.a.aci(), so an unchanged
            // callback keeps the same modifier.
            val focusListenerChanged = fieldComposer.at(onFocusChanged)
            var focusListener = fieldComposer.ace()
            if (focusListenerChanged || focusListener == Qm.a.aci()) {
                focusListener = { state: Wz -> onFocusChanged(state.isFocused) }
                fieldComposer.ax(focusListener)
            }
            @Suppress("UNCHECKED_CAST")
            val modifier = fieldModifier.g(FocusChangedElement(focusListener as (Wz) -> Unit))
            val fieldDirty = dirty
            val iconId = trailingIconId
            // The error icon and supporting text exist only while isError is true; otherwise both
            // slots get null and the field draws neither. The icon's flags come from the
            // trailing-icon group (dirty shr 15), and the text's flags come from the errLabel
            // group (dirty shr 12).
            val trailing = if (isError) {
                TM.a(fieldComposer, -1597352189, { iconComposer: Qm, iconChanged: Int ->
                    if ((iconChanged and 0xB) == 2 && iconComposer.acc()) {
                        iconComposer.aca()
                    } else {
                        OD.b(afS.e(iconId, iconComposer, fieldDirty shr 15 and 0xE), "Error", null, 0L, iconComposer, 56, 12)
                    }
                })
            } else null
            val supporting = if (isError) {
                TM.a(fieldComposer, -1128091943, { textComposer: Qm, textChanged: Int ->
                    if ((textChanged and 0xB) == 2 && textComposer.acc()) {
                        textComposer.aca()
                    } else {
                        val color = OL.r(textComposer).UF()
                        val textModifier = Ic.d(Vg.a, 0.0f, alq.ai(4.0f), 0.0f, 0.0f, 13)
                        Pp.e(errLabel, textModifier, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, textComposer, fieldDirty shr 12 and 0xE or 0x30, 0, 131064)
                    }
                })
            } else null
            // Shifting by 3 aligns this function's value and onValueChange groups with the
            // positions the text field call expects. isError keeps its own bits through dirty and
            // 0x1C00.
            val shifted = dirty shr 3
            OQ.a(value, onValueChange, modifier, false, false, null, null, null, null, trailing, null, null, supporting,
                isError, null, options, actions, true, 0, 0, null, null, null, fieldComposer, shifted and 0x7E,
                dirty and 0x1C00 or 0xC00000 or (shifted and 0x70000) or (shifted and 0x380000), 0, 8146424)
        }
        val finalTrailingIcon = trailingIconId
        val finalOptions = options
        val finalActions = actions
        // Registers a restart that calls this function again with the values already resolved here
        // and the changed flags rewritten by restartFlags. Because defaults is passed on
        // unchanged, the defaulted arguments are resolved again on restart.
        fieldComposer.abR()?.g { restartComposer: Qm, _: Int ->
            renderPassportFields(label, value, onValueChange, isError, errLabel, finalTrailingIcon, finalOptions,
                finalActions, onFocusChanged, restartComposer, restartFlags(changed), defaults)
        }
    }

    companion object {
        /**
         * Shared by every date-picker callback. It is set to UTC because MaterialDatePicker
         * reports its selection as UTC-midnight milliseconds; a local zone west of UTC would
         * format the day before.
         */
        private val dateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.UK).apply { timeZone = TimeZone.getTimeZone("UTC") }

        @JvmStatic
        fun deleteRecord(sca: ExtendPassportConfirmActivity) =
            sca.run {
                val requestType = RequestType.DELETE
                runRequest(
                    requestType = requestType,
                    onComplete = { result: ExemptionResult ->
                        showResultMessage(sca, requestType, result)
                    },
                )
            }

        @JvmStatic
        fun addRecord(sca: ExtendPassportConfirmActivity) =
            sca.run {
                val requestType = RequestType.ADD
                runRequest(
                    requestType = requestType,
                    onComplete = { result: ExemptionResult ->
                        showResultMessage(sca, requestType, result)
                    },
                )
            }

        @JvmStatic
        fun findRecord(sca: ExtendPassportConfirmActivity) =
            sca.run {
                val requestType = RequestType.FIND
                runRequest(
                    requestType = requestType,
                    onComplete = { result: ExemptionResult ->
                        showResultMessage(sca, requestType, result)
                    },
                )
            }

        @JvmStatic
        fun showDatePicker(
            activity: ExtendPassportConfirmActivity,
            onDateSelected: (String) -> Unit,
        ) {
            // Upper bound of the selectable range in epoch milliseconds. It falls back to 0 when
            // DateProvider.getDate() returns null.
            val timeInMilis =
                DateProvider
                    .getDate()
                    .let { date -> date?.time ?: 0L }

            // The lower bound is counted from the start of the current day, not the current
            // instant, so it is exactly 30 calendar years back at midnight.
            val today =
                DateUtil
                    .startOfDay(Date())

            val thiryYearsOfPast =
                DateUtils
                    .addYears(
                        today,
                        -30,
                    ).time
            MaterialDatePicker
                .Builder
                .datePicker()
                .setTitleText("Select date of issue")
                .setCalendarConstraints(
                    CalendarConstraints
                        .Builder()
                        .setStart(thiryYearsOfPast)
                        .setEnd(timeInMilis)
                        .build(),
                ).build()
                .apply {
                    // The chosen day is formatted as yyyy-MM-dd in UTC and passed to the caller.
                    // The picker is shown under the DATE_PICKER tag on the activity's fragment
                    // manager.
                    addOnPositiveButtonClickListener { selection: Long? ->
                        onDateSelected.invoke(dateFormat.format(Date(selection!!)))
                    }
                }.show(
                    activity
                        .supportFragmentManager,
                    "DATE_PICKER",
                )
        }

        @JvmStatic
        fun handleResult(
            activity: ExtendPassportConfirmActivity,
            result: ExemptionResult,
        ) {
            // Maps each result to the stored flag. A Failure also shows an error dialog whose
            // callback calls onPrimaryAction, which sends a new FIND; the throwable is logged when
            // a logger is set. The flag is still set to false right away.
            activity.stateFlow.setValue(
                when (result) {
                    is ExemptionResult.Found -> true
                    is ExemptionResult.NotFound -> {
                        false
                    }
                    is ExemptionResult.Failure -> {
                        Dialogs.showErrorDialog(
                            activity,
                            {
                                activity.onPrimaryAction()
                            },
                            true,
                        )
                        Logging.errorLogger?.logError(result.throwable)
                        false
                    }
                },
            )
        }

        @JvmStatic
        fun showResultMessage(
            activity: ExtendPassportConfirmActivity,
            requestType: RequestType,
            result: ExemptionResult,
        ) {
            // Uses the debug log view that setupViews makes visible outside release mode. The when
            // is exhaustive over both the result and the request type, so every pair gets a
            // message; server failures include the throwable's message.
            val tvLog: TextView = activity.findViewById(2131362928)
            val message: CharSequence = when (result) {
                is ExemptionResult.Found -> when (requestType) {
                    RequestType.ADD -> "Record added"
                    RequestType.DELETE -> "Record deleted"
                    RequestType.FIND -> "Record found"
                }
                is ExemptionResult.NotFound -> "Record not found"
                is ExemptionResult.Failure ->
                    "Exemption request failed with server error: " + result.throwable.message
            }
            tvLog.text = message
        }

        @JvmStatic
        fun renderScreen(
            activity: ExtendPassportConfirmActivity,
            issuingAuthorityRequired: Boolean,
            placeOfBirthRequired: Boolean,
            composer: Qm,
            changed: Int,
        ) {
            // The form state is created once, on the first pass when the slot equals Qm.a.aci(),
            // and stored in that slot. Later passes get the same holder back, so typed values are
            // kept when the screen is redrawn.
            val screenComposer = composer.cQ(95994177)
            var remembered = screenComposer.ace()
            if (remembered == Qm.a.aci()) {
                remembered = Qc.e(PassportInputState(), Ss.INSTANCE)
                screenComposer.ax(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val inputState = remembered as Rt<PassportInputState>

            AppTheme.wrap(
                false,
                false,
                false,
                TM.a(screenComposer, 1601365032, { themeComposer: Qm, themeChanged: Int ->
                    if ((themeChanged and 0xB) == 2 && themeComposer.acc()) {
                        themeComposer.aca()
                    } else {
                        val bottomBar = TM.a(themeComposer, 750371245, { barComposer: Qm, barChanged: Int ->
                            if ((barChanged and 0xB) == 2 && barComposer.acc()) {
                                barComposer.aca()
                            } else {
                                // Submit is enabled only when the document passes the rule
                                // validator and every required field matches its pattern: issuing
                                // authority up to 60 characters, place of birth up to 100. A field
                                // that was not required counts as valid.
                                val state = inputState.value
                                val document = activity.travelDocument
                                val issuingAuthorityValid = if (issuingAuthorityRequired) {
                                    FieldValidator.isValid(state.issuingAuthority,
                                        FieldValidator.issuingAuthorityPattern(), 60, true)
                                } else true
                                val placeOfBirthValid = if (placeOfBirthRequired) {
                                    FieldValidator.isValid(state.placeOfBirth,
                                        FieldValidator.placeOfBirthPattern(), 100, true)
                                } else true
                                val submitEnabled = PassportInputState.isDocumentValid(document) &&
                                    issuingAuthorityValid && placeOfBirthValid
                                BottomButtonBar.render(
                                    2132018891,
                                    { activity.onPrimaryAction() },
                                    2132018892,
                                    { activity.onSecondaryAction() },
                                    submitEnabled,
                                    true,
                                    null,
                                    0.0f,
                                    barComposer,
                                    196608,
                                    192,
                                )
                            }
                        })
                        // The scaffold-style call places the bottom bar and hands the inset
                        // padding to the content lambda. The padding's change bit is computed
                        // there before the content is drawn or skipped.
                        OR.e(null, null, bottomBar, null, null, 0, Xp.c.alS(), 0L, null,
                            TM.a(themeComposer, 1856206839, { padding: Ig, contentComposer: Qm, contentChanged: Int ->
                                val contentDirty = if ((contentChanged and 0xE) == 0) {
                                    (if (contentComposer.at(padding)) 4 else 2) or contentChanged
                                } else contentChanged
                                if ((contentDirty and 0x5B) == 18 && contentComposer.acc()) {
                                    contentComposer.aca()
                                } else {
                                    // The screen's own changed flags are passed down, so
                                    // renderContent can forward them to renderForm.
                                    renderContent(activity, issuingAuthorityRequired, placeOfBirthRequired,
                                        inputState, changed, padding, contentComposer)
                                }
                            }),
                            themeComposer, 806879616, 443)
                    }
                }),
                screenComposer,
                3072,
                7,
            )
            screenComposer.abR()?.g { restartComposer: Qm, _: Int ->
                renderScreen(
                    activity,
                    issuingAuthorityRequired,
                    placeOfBirthRequired,
                    restartComposer,
                    restartFlags(changed),
                )
            }
        }

        /**
         * Opens an outer scrolling column that takes the inset padding plus 16dp, and inside it a
         * panel column with its own background, corners and padding. The two abN() calls close the
         * panel after its text and the outer column after the form, in that order.
         */
        private fun renderContent(
            activity: ExtendPassportConfirmActivity,
            issuingAuthorityRequired: Boolean,
            placeOfBirthRequired: Boolean,
            inputState: Rt<PassportInputState>,
            screenChanged: Int,
            padding: Ig,
            composer: Qm,
        ) {
            val modifier = Go.c(
                Ic.d(Vg.a.g(PaddingValuesElement(padding, `Ic$1`(padding))), alq.ai(16.0f)),
                Go.b(composer),
                false,
                null,
                true,
                true,
            )
            beginColumn(composer, modifier)
            val panelModifier = Ic.d(Fn.b(Vg.a, Xp.bD(brU.bD(-589445606670336L)), Ku.M(alq.ai(4.0f))), alq.ai(16.0f))
            beginColumn(composer, panelModifier)
            Pp.e(aga.qt_(composer).getString(2132018887), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composer, 0, 0, 131070)
            composer.abN()
            Is.d(It.b(Vg.a, alq.ai(32.0f)), composer)
            val document = activity.travelDocument
            val state = inputState.value
            // The state-setting lambda is cached in the slot and rebuilt only when inputState
            // changes. renderForm therefore gets the same callback on passes where nothing moved.
            val stateChanged = composer.at(inputState)
            var onStateChange = composer.ace()
            if (stateChanged || onStateChange == Qm.a.aci()) {
                onStateChange = { newState: PassportInputState -> inputState.value = newState }
                composer.ax(onStateChange)
            }
            // The screen flags are shifted left by 3 to fit renderForm's parameter positions, and
            // fixed bits are added for the arguments this call always passes.
            val shifted = screenChanged shl 3
            @Suppress("UNCHECKED_CAST")
            renderForm(
                activity,
                document,
                issuingAuthorityRequired,
                placeOfBirthRequired,
                state,
                onStateChange as (PassportInputState) -> Unit,
                composer,
                shifted and 0x70 or 0x40008 or (shifted and 0x380),
            )
            composer.abN()
        }

        @JvmStatic
        fun renderForm(
            activity: ExtendPassportConfirmActivity,
            document: TravelDocument,
            issuingAuthorityRequired: Boolean,
            placeOfBirthRequired: Boolean,
            inputState: PassportInputState,
            onStateChange: (PassportInputState) -> Unit,
            composer: Qm,
            changed: Int,
        ) {
            val formComposer = composer.cQ(1602044356)
            val focusManager = formComposer.d(aew.aBd()) as Wd
            beginColumn(formComposer, Vg.a)
            val fontSize = aly.bD(15.0f.toBits().toLong() and 0xffffffffL or 0x100000000L)
            Pp.e(aga.qt_(formComposer).getString(2132018886), null, 0L, fontSize, null, aiY.a.aJq(), null, 0L, null,
                null, 0L, 0, false, 0, 0, null, null, formComposer, 199680, 0, 131030)
            Is.d(It.b(Vg.a, alq.ai(4.0f)), formComposer)
            // The date error needs both conditions: the document fails the rule validator, and
            // dateOfIssueError is set. The flag is set only after a date has been picked, so the
            // field stays quiet until the first choice.
            val showError = !PassportInputState.isDocumentValid(document) && inputState.dateOfIssueError
            val dateOfIssue = inputState.dateOfIssue

            // The field itself ignores typing, because its onValueChange does nothing. Clicking
            // the field opens the date picker, and the date comes only from there.
            val vg2 = Fw.c(It.b(Vg.a), true, null, null) {
                showDatePicker(activity) { selected: String ->
                    try {
                        // The display value is computed before anything is written. If the
                        // conversion throws, the exception is logged and neither the document nor
                        // the state changes. A null display value is stored as an empty string.
                        val displayDate = DateFormats.toDisplayDate(selected)
                        document.dateOfIssue = selected
                        onStateChange(inputState.copy(dateOfIssue = displayDate ?: "", dateOfIssueError = true))
                    } catch (e: Exception) {
                        Logging.errorLogger?.logError(e)
                    }
                }
            }

            val trailingIcon2 = if (showError) FieldIcons.errorIcon() else null

            // Text field colors: 16L marks an unspecified color, which falls back to the theme default
            val textColor = OL.r(formComposer).UP()
            val transparent = Xp.c.alS()
            val fadedTextColor = Xp.f(OL.r(formComposer).UP(), 0.8f)
            val errorColor = OL.r(formComposer).UF()
            val indicatorColor: Long
            if (showError) {
                // Each branch opens its own keyed group so the two paths keep separate slots;
                // abU() closes whichever one was opened.
                formComposer.cO(24967878)
                indicatorColor = OL.r(formComposer).UF()
            } else {
                formComposer.cO(24967915)
                indicatorColor = OL.r(formComposer).UW()
            }
            formComposer.abU()
            val unspecified = Xp.c.alU()
            val defaultColors: Pi = Pk.a(OL.r(formComposer), formComposer)
            fun pick(color: Long, fallback: Long): Long = if (color == 16L) fallback else color
            // Only text, container, indicator, error and placeholder colors are overridden. Every
            // other entry keeps the theme default through pick.
            val colors = Pi(
                pick(unspecified, defaultColors.bwO),
                pick(unspecified, defaultColors.bwY),
                pick(textColor, defaultColors.bwv),
                pick(unspecified, defaultColors.bwF),
                pick(unspecified, defaultColors.bwI),
                pick(unspecified, defaultColors.bwV),
                pick(transparent, defaultColors.bwk),
                pick(unspecified, defaultColors.bww),
                pick(unspecified, defaultColors.bwo),
                pick(unspecified, defaultColors.bwx),
                Pi.c(null, `Pi$4`(defaultColors)),
                pick(unspecified, defaultColors.bwK),
                pick(unspecified, defaultColors.bwT),
                pick(indicatorColor, defaultColors.bwm),
                pick(unspecified, defaultColors.bwB),
                pick(unspecified, defaultColors.bwL),
                pick(unspecified, defaultColors.bwW),
                pick(unspecified, defaultColors.bwr),
                pick(unspecified, defaultColors.bwD),
                pick(unspecified, defaultColors.bwP),
                pick(unspecified, defaultColors.bwZ),
                pick(errorColor, defaultColors.bwy),
                pick(unspecified, defaultColors.bwH),
                pick(unspecified, defaultColors.bwJ),
                pick(unspecified, defaultColors.bwU),
                pick(fadedTextColor, defaultColors.bwp),
                pick(unspecified, defaultColors.bwA),
                pick(unspecified, defaultColors.bwM),
                pick(unspecified, defaultColors.bwX),
                pick(unspecified, defaultColors.bwq),
                pick(unspecified, defaultColors.bwz),
                pick(unspecified, defaultColors.bwR),
                pick(unspecified, defaultColors.bxc),
                pick(unspecified, defaultColors.bwu),
                pick(unspecified, defaultColors.bwG),
                pick(unspecified, defaultColors.bwN),
                pick(unspecified, defaultColors.bxb),
                pick(unspecified, defaultColors.bwt),
                pick(unspecified, defaultColors.bwC),
                pick(unspecified, defaultColors.bwS),
                pick(unspecified, defaultColors.bxa),
                pick(unspecified, defaultColors.bws),
                pick(unspecified, defaultColors.bwE),
                null,
            )

            OQ.a(
                dateOfIssue,
                { _: String -> },
                vg2,
                false,
                false,
                null,
                null,
                FieldIcons.datePlaceholder(),
                null,
                trailingIcon2,
                null,
                null,
                TM.a(formComposer, -287988639, { supportComposer: Qm, supportChanged: Int ->
                    if ((supportChanged and 0xB) == 2 && supportComposer.acc()) {
                        supportComposer.aca()
                    } else if (showError) {
                        supportComposer.cO(1773769155)
                        val text = aga.qt_(supportComposer).getString(2132018884)
                        val color = OL.r(supportComposer).UF()
                        Pp.e(text, Ic.d(Vg.a, 0.0f, alq.ai(4.0f), 0.0f, 0.0f, 13), color, 0L, null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, supportComposer, 48, 0, 131064)
                        supportComposer.abU()
                    } else {
                        supportComposer.cO(1773769484)
                        val text = aga.qt_(supportComposer).getString(2132018888)
                        val textModifier = Ic.d(Vg.a, 0.0f, alq.ai(4.0f), 0.0f, 0.0f, 13)
                        Pp.e(text, textModifier, Xp.f(OL.r(supportComposer).UP(), 0.8f), 0L, null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, supportComposer, 48, 0, 131064)
                        supportComposer.abU()
                    }
                }),
                showError,
                null,
                null,
                null,
                false,
                0,
                0,
                null,
                null,
                colors,
                formComposer,
                12586032,
                384,
                0,
                4181360,
            )
            // The optional field blocks are wrapped in keyed groups that open and close whether or
            // not the field is shown, so slot positions stay stable when a field is absent.
            formComposer.cO(24967967)
            if (issuingAuthorityRequired) {
                Is.d(It.b(Vg.a, alq.ai(24.0f)), formComposer)
                val label = aga.qt_(formComposer).getString(2132018883)
                val value = inputState.issuingAuthority
                // An error is shown only after the field has lost focus once and the value fails
                // the pattern or the 60-character limit. Typing alone never sets the error flag.
                val isError = !FieldValidator.isValid(inputState.issuingAuthority,
                    FieldValidator.issuingAuthorityPattern(), 60, true) && inputState.issuingAuthorityError
                val errLabel = aga.qt_(formComposer).getString(2132018882)
                val dateFilter = KT(0, null, 0, ajG.a.aJV(), null, null, null, 119, null)
                // Each keystroke is written to the document at once and into a new state copy. The
                // document holds the latest value even if the form is left without submitting.
                val onValueChange = { authority: String ->
                    document.authority = authority
                    onStateChange(inputState.copy(issuingAuthority = authority))
                }
                val callbackChanged = formComposer.at(onStateChange)
                val stateChanged = formComposer.at(inputState)
                var onFocusChanged = formComposer.ace()
                // The blur handler captures the current inputState for its copy. It is rebuilt
                // whenever the state or the callback changes; a stale copy would overwrite newer
                // field values when it marks the field as touched.
                if (callbackChanged or stateChanged || onFocusChanged == Qm.a.aci()) {
                    onFocusChanged = { focused: Boolean ->
                        if (!focused) {
                            onStateChange(inputState.copy(issuingAuthorityError = true))
                        }
                    }
                    formComposer.ax(onFocusChanged)
                }
                @Suppress("UNCHECKED_CAST")
                activity.renderPassportFields(label, value, onValueChange, isError, errLabel, 0, dateFilter, null,
                    onFocusChanged as (Boolean) -> Unit, formComposer, 1075314688, 160)
            }
            formComposer.abU()
            formComposer.cO(-2065385084)
            if (placeOfBirthRequired) {
                Is.d(It.b(Vg.a, alq.ai(24.0f)), formComposer)
                val label = aga.qt_(formComposer).getString(2132018890)
                val value = inputState.placeOfBirth
                val isError = !FieldValidator.isValid(inputState.placeOfBirth,
                    FieldValidator.placeOfBirthPattern(), 100, true) && inputState.placeOfBirthError
                val errLabel = aga.qt_(formComposer).getString(2132018889)
                val kt = KT(0, null, 0, ajG.a.aJU(), null, null, null, 119, null)
                // The keyboard action on place of birth calls Wd.d with the focusManager read at
                // the top of this function.
                val kr = KR({ _: KQ -> Wd.d(focusManager) }, null, null, null, null, null, 62, null)
                val onValueChange = { placeOfBirth: String ->
                    document.placeOfBirth = placeOfBirth
                    onStateChange(inputState.copy(placeOfBirth = placeOfBirth))
                }
                val callbackChanged = formComposer.at(onStateChange)
                val stateChanged = formComposer.at(inputState)
                var onFocusChanged = formComposer.ace()
                if (callbackChanged or stateChanged || onFocusChanged == Qm.a.aci()) {
                    onFocusChanged = { focused: Boolean ->
                        if (!focused) {
                            onStateChange(inputState.copy(placeOfBirthError = true))
                        }
                    }
                    formComposer.ax(onFocusChanged)
                }
                @Suppress("UNCHECKED_CAST")
                activity.renderPassportFields(label, value, onValueChange, isError, errLabel, 0, kt, kr,
                    onFocusChanged as (Boolean) -> Unit, formComposer, 1075314688, 32)
            }
            formComposer.abU()
            formComposer.abN()
            // A restart is registered only when the composer returns a scope; it re-invokes
            // renderForm with the same arguments and rewritten flags.
            val endRestartGroup = formComposer.abR() ?: return
            endRestartGroup.g { restartComposer: Qm, _: Int ->
                renderForm(
                    activity,
                    document,
                    issuingAuthorityRequired,
                    placeOfBirthRequired,
                    inputState,
                    onStateChange,
                    restartComposer,
                    restartFlags(changed),
                )
            }
        }

        // Starts a column layout node; the caller closes it with abN()
        private fun beginColumn(composer: Qm, modifier: Vg) {
            // The measure policy, composite key hash and local map are read before the node group
            // opens. The modifier is materialized inside its own group.
            val measurePolicy = HF.d(Hw.Kt(), UX.d.ahr(), composer, 0)
            val compositeKeyHash = composer.abW()
            val localMap = composer.abX()
            composer.cN(439770924)
            val materialized = Vc.d(composer, modifier)
            composer.abS()
            val factory = acy.c.awh()
            // Any other applier type throws IllegalStateException before a node is created.
            if (composer.abT() !is Qf) {
                throw IllegalStateException("Invalid applier")
            }
            composer.acg()
            // A new node is created from the factory only while inserting; otherwise the existing
            // node is reused. The key hash is written only on insert or when it differs from the
            // slot value.
            if (composer.acd()) {
                composer.v(factory)
            } else {
                composer.acf()
            }
            Sw.e(composer, measurePolicy, acy.c.awn())
            Sw.e(composer, localMap, acy.c.awv())
            val setCompositeKeyHash = acy.c.awq()
            if (composer.acd() || composer.ace() != compositeKeyHash) {
                composer.ax(compositeKeyHash)
                composer.b(compositeKeyHash, setCompositeKeyHash)
            }
            Sw.e(composer, materialized, acy.c.awm())
        }

        // Changed flags for a restarted group: forces the low bit and shifts "same" bits into "different" bits
        private fun restartFlags(changed: Int): Int {
            // Worked values: changed 0 gives 1; 2 gives 3; 4 gives 3; 6 gives 7. The result always
            // has bit 0 set, and the top two bits of changed are kept unchanged through the
            // 0xC9249249 mask.
            val flags = changed or 1
            val lowBits = 0x12492492 and flags
            val highBits = 0x24924924 and flags
            return flags and 0xC9249249.toInt() or (highBits shr 1 or lowBits) or (lowBits shl 1 and highBits)
        }
    }
}
