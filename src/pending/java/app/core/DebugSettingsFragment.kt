/*
 * Runs a debug preferences screen whose items trigger test actions: switch toggles written to a
 * RemoteConfigManager, dialogs that choose an environment, a minimum face-capture age or a base
 * date, device block and register calls, and launches of other activities. Every preference key
 * compared or looked up here is built at runtime by decodeKey or decodeText in the companion,
 * which call reflective helpers resolved through CipherRuntime and cached by id.
 * onCreatePreferences must run first: it loads the XML, assigns testConfig and sets each switch
 * from ServerConfig under the same names the click handlers write. Async results come back through
 * nested listener classes that restart the app, show a dialog or refresh a summary.
 */
package app.core

import aero.sita.android.bsh.common.model.BlockDeviceIDRequest
import aero.sita.android.core.ServerDate
import aero.sita.android.network.api.model.checkvisa.ETAVisaStatus
import aero.sita.android.tam.auth.ui.AuthActivity
import aero.sita.tam.eta.EtaApplication
import aero.sita.tam.eta.ui.application.CheckETADetailsActivity
import aero.sita.tam.eta.ui.main.settings.about.AboutActivity
import aero.sita.tam.eta.ui.main.settings.help.FaqCategoryActivity
import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import java.lang.reflect.Method
import java.util.Date
import kotlin.system.exitProcess

/**
 * The fragment is also a SharedPreferences change listener, but only while it is resumed, because
 * onResume registers it and onPause unregisters it.
 */
@Suppress("DEPRECATION")
class DebugSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreatePreferences from a ViewModelProvider scoped to this fragment. Any use
     * before that throws UninitializedPropertyAccessException, so click handlers and the min-age
     * dialog depend on the preferences having been created.
     */
    private lateinit var testConfig: RemoteConfigManager


    /**
     * Each branch builds a key string and compares it with the tapped preference's key. Branches
     * are tried in order, so a tap may run several decode calls before one matches. A matched
     * branch returns true to consume the click, and any other key falls through to the base class.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            // The as? cast means a non-switch preference with this key writes nothing but still
            // consumes the click. For a SwitchPreference, isChecked already holds the state after
            // the tap, and bindFaceQualityToggle reads the same config name back when the screen
            // is built.
            decodeKey(null, null, byteArrayOf(), 127 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern() -> {
                (preference as? SwitchPreference)
                    ?.let {
                        testConfig.putConfig("test_key_skip_face_quality_toggle", it.isChecked)
                    }
                return true
            }
            // The liveness switch writes its checked state under the name that bindLivenessToggle
            // reads from ServerConfig.
            decodeKey(null, null, byteArrayOf(), (ViewConfiguration.getLongPressTimeout() shr 16) + 127).intern() -> {
                (preference as? SwitchPreference)
                    ?.let {
                        testConfig.putConfig("test_key_skip_face_liveness_toggle", it.isChecked)
                    }
                return true
            }
            // The chip-passport switch is paired by config name with bindChipPassportToggle.
            decodeKey(null, null, byteArrayOf(), 127 - View.resolveSize(0, 0)).intern() -> {
                (preference as? SwitchPreference)
                    ?.let {
                        testConfig.putConfig("test_key_skip_read_chip_passport_toggle", it.isChecked)
                    }
                return true
            }
            // The 1-to-1 switch is paired by config name with bind1To1Toggle.
            decodeText(
                charArrayOf(), ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2600).toChar(),
                charArrayOf(), TextUtils.indexOf("", "", 0), charArrayOf()
            ).intern() -> {
                (preference as? SwitchPreference)
                    ?.let {
                        testConfig.putConfig("test_key_skip_face_1_to_1_toggle", it.isChecked)
                    }
                return true
            }
            decodeText(
                charArrayOf(), (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                charArrayOf(), 1 - SystemClock.uptimeMillis().compareTo(0L), charArrayOf()
            ).intern() -> {
                // The Intent is built from activity, which is null when the fragment is detached.
                startActivity(Intent(activity, DebugActivity::class.java))
                return true
            }
            decodeText(
                charArrayOf(), (22545 - View.MeasureSpec.getMode(0)).toChar(),
                charArrayOf(), ViewConfiguration.getJumpTapTimeout() shr 16, charArrayOf()
            ).intern() -> {
                // The call returns at once, because blockDevice only launches a coroutine and the
                // result arrives later through BlockDeviceCollector.
                blockDevice()
                return true
            }
            decodeKey(null, null, byteArrayOf(), View.MeasureSpec.getMode(0) + 127).intern() -> {
                showMinAgeDialog()
                return true
            }
            // The same FaqCategoryActivity is opened by another branch. The two differ only in the
            // boolean extra, which is true here and false there.
            decodeKey(null, null, byteArrayOf(), TextUtils.indexOf("", '0', 0, 0) + 128).intern() -> {
                val intent = Intent(activity, FaqCategoryActivity::class.java)
                intent.putExtra(
                    decodeText(
                        charArrayOf(), (60501 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        charArrayOf(), ViewConfiguration.getWindowTouchSlop() shr 8, charArrayOf()
                    ).intern(), true
                )
                startActivity(intent)
                return true
            }
            decodeText(
                charArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                charArrayOf(), TextUtils.getCapsMode("", 0, 0), charArrayOf()
            ).intern() -> {
                // The cast requires the fragment to be attached, because a null activity makes the
                // cast throw before start is called.
                AuthActivity.start(activity as Activity, -1)
                return true
            }
            decodeKey(null, null, byteArrayOf(), 127 - TextUtils.indexOf("", "", 0, 0)).intern() -> {
                // The request is started from the host activity, so the result with code 10090 is
                // delivered to the activity's onActivityResult and not to this fragment.
                activity?.startActivityForResult(Intent(activity, TravelAgentDetailsActivity::class.java), 10090)
                return true
            }
            decodeKey(null, null, byteArrayOf(), 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern() -> {
                // Inserts an application record flagged as test data. The LiveData returned by the
                // insert is observed for this fragment's lifecycle by the shared AgeListener,
                // which turns each emitted Long into a stored passport.
                val application = ApplicationEntity(77, "1.0")
                application.isTestData = true
                ApplicationRepo.insertApplication(application).observe(this, AgeListener.instance)
                return true
            }
            // The boolean extra is false here, so this opens the FAQ screen the other way.
            decodeKey(null, null, byteArrayOf(), (ViewConfiguration.getTouchSlop() shr 8) + 127).intern() -> {
                val intent = Intent(activity, FaqCategoryActivity::class.java)
                intent.putExtra(
                    decodeText(
                        charArrayOf(), (PointF.length(0f, 0f).compareTo(0f) + 60502).toChar(),
                        charArrayOf(), (android.os.Process.getThreadPriority(0) + 20) shr 6, charArrayOf()
                    ).intern(), false
                )
                startActivity(intent)
                return true
            }
            // The picked date replaces the base time used by ServerClock and ServerDate, as
            // DatePickedListener shows.
            decodeKey(null, null, byteArrayOf(), TextUtils.indexOf("", '0') + 128).intern() -> {
                showDatePicker()
                return true
            }
            decodeKey(null, null, byteArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 127).intern() -> {
                // Confirming a choice in this dialog ends the process.
                showEnvironmentDialog()
                return true
            }
            decodeText(
                charArrayOf(), (Color.blue(0) + 40320).toChar(), charArrayOf(),
                -353536642 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f), charArrayOf()
            ).intern() -> {
                startActivity(Intent(activity, AboutActivity::class.java))
                return true
            }
            decodeText(
                charArrayOf(), TextUtils.getOffsetAfter("", 0).toChar(), charArrayOf(),
                TextUtils.getOffsetBefore("", 0) - 939299670, charArrayOf()
            ).intern() -> {
                // Nothing opens when the context is null. Otherwise the details screen opens with
                // a row whose status is Referred.
                context?.let {
                    val intent = CheckETADetailsActivity.newIntent(it, CheckETADetailsRowData(ETAVisaStatus.Referred))
                    activity?.startActivity(intent)
                }
                return true
            }
            decodeText(
                charArrayOf(), View.resolveSize(0, 0).toChar(), charArrayOf(),
                ViewConfiguration.getKeyRepeatTimeout() shr 16, charArrayOf()
            ).intern() -> {
                registerDevice()
                return true
            }
        }

        // Keys that match no branch get the base behaviour.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Decoration is added to the view the base class creates, so the preference list is still
        // inflated as usual.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            // isFeatureEnabled is read at this point, so the branch follows the application state
            // when the view is created, not when the fragment was constructed.
            if (isFeatureEnabled) {
                this@DebugSettingsFragment.context?.let {
                    this.setBackgroundColor(it.getColor(R.color.colorFaq))
                }
            } else {
                // When the feature is off, the preference found by this key, if any, gets
                // db(false).
                findPreference<Preference>(
                    decodeText(
                        charArrayOf(), (46638 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toChar(),
                        charArrayOf(), -1428259702 - (ViewConfiguration.getTouchSlop() shr 8), charArrayOf()
                    ).intern()
                )?.let {
                    it.db(false)
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be loaded first, because every findPreference call in the update and bind
        // methods below looks up keys from this resource.
        setPreferencesFromResource(R.xml.debug_settings, rootKey)

        // Assigned before any bind step so that clicks arriving later find it initialised.
        testConfig = ViewModelProvider(this).get(RemoteConfigManager::class.java)
        updateStatusSummaries()
        updateEnvironmentSummary()
        updateBaseTimeSummary()
        bindChipPassportToggle()
        bindLivenessToggle()
        bindFaceQualityToggle()
        bind1To1Toggle()
        checkAppInstance()
    }

    private fun updateStatusSummaries() {
        // The flag is read once and the same value goes to both preferences, so they cannot
        // disagree within one call.
        val enabled = FeatureFlags.isEnabled()
        findPreference<Preference>(
            decodeKey(null, null, byteArrayOf(), TextUtils.indexOf("", '0', 0) + 128).intern()
        )?.let {
            it.db(enabled)
        }
        findPreference<Preference>(
            decodeText(
                charArrayOf(), (android.os.Process.getElapsedCpuTime().compareTo(0L) + 17861).toChar(),
                charArrayOf(), Color.rgb(0, 0, 0) + 16777216, charArrayOf()
            ).intern()
        )?.let {
            it.db(enabled)
        }
    }


    private fun checkAppInstance() {
        // requireInstance must return an EtaApplication, or the cast throws ClassCastException.
        val eApp = BaseApplication.requireInstance() as EtaApplication
    }

    /**
     * Each bind method sets a switch's starting state from ServerConfig under the name its click
     * branch writes to testConfig. If findPreference returns null, the step is skipped without
     * error.
     */
    private fun bindChipPassportToggle() {
        findPreference<SwitchPreference>(
            decodeKey(null, null, byteArrayOf(), 126 - TextUtils.indexOf("", '0', 0, 0)).intern()
        )?.let {
            it.isChecked = ServerConfig.get("test_key_skip_read_chip_passport_toggle")
        }
    }


    private fun bindLivenessToggle() {
        findPreference<SwitchPreference>(
            decodeKey(null, null, byteArrayOf(), 127 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()
        )?.let {
            it.isChecked = ServerConfig.get("test_key_skip_face_liveness_toggle")
        }
    }

    private fun bindFaceQualityToggle() {
        findPreference<SwitchPreference>(
            decodeKey(
                null, null, byteArrayOf(),
                127 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f)
            ).intern()
        )?.let {
            it.isChecked = ServerConfig.get("test_key_skip_face_quality_toggle")
        }
    }

    private fun bind1To1Toggle() {
        findPreference<SwitchPreference>(
            decodeText(
                charArrayOf(), (2600 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                charArrayOf(), View.getDefaultSize(0, 0), charArrayOf()
            ).intern()
        )?.let {
            it.isChecked = ServerConfig.get("test_key_skip_face_1_to_1_toggle")
        }
    }

    /**
     * The preference gets the current Choice name through F and true through cT. It is refreshed
     * only when the screen is created, because a new choice restarts the process instead.
     */
    private fun updateEnvironmentSummary() {
        findPreference<Preference>(
            decodeKey(null, null, byteArrayOf(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 127).intern()
        )?.let {
            it.F(Choice.currentName())
            it.cT(true)
        }
    }

    private fun showEnvironmentDialog() {
        // Labels are added in the same order as Choice.values(), so the index which passed to the
        // item listener maps straight back into selections.
        val choices = mutableListOf<CharSequence>()
        val selections = Choice.values()
        selections.forEach {
            choices += "${it.name}\n${it.env.baseUrl}"
        }

        // The item starts unset, and the list opens with -1, so nothing is preselected. Pressing
        // the positive button without picking an item does nothing.
        var selection: Choice? = null
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Choose TAM Environment")
            .setPositiveButton("Change & Restart") { dialog, which ->
                selection?.let { choice ->
                    context?.let { ctx ->
                        val prefs = ctx.getSharedPreferences(ctx.packageName + "_preferences",
                            Context.MODE_PRIVATE)
                        // The value goes into the file named after the package with a _preferences
                        // suffix, the file the default preference manager uses. The stored value
                        // is the enum ordinal, so reordering Choice changes which environment an
                        // already saved number selects.
                        val editor = prefs.edit()
                        editor.putInt(
                            decodeKey(
                                null, null, byteArrayOf(),
                                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 128
                            ).intern(), choice.ordinal
                        )
                        // commit writes synchronously, so the choice is on disk before
                        // exitProcess(0) ends the process and the next launch reads it.
                        editor.commit()
                        editor.apply()
                        exitProcess(0)
                    }
                }
            }
            .setNeutralButton("Cancel", null)
            .setSingleChoiceItems(choices.toTypedArray(), -1) { dialog, which ->
                selection = selections[which]
            }.show()
    }

    private fun showMinAgeDialog() {
        // Choices are built in MinAge.values() order, so which indexes the matching enum constant,
        // for example the first label maps to selections[0].
        val choices = mutableListOf<CharSequence>()
        val selections = MinAge.values()
        selections.forEach {
            choices += it.name
        }

        var selection: MinAge? = null
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Choose minimum age for face capture")
            .setPositiveButton("Change") { dialog, which ->
                selection?.let {
                    // The new age is stored in testConfig first, and the exemption rule is then
                    // built from the value ServerConfig returns for the same name, not from the
                    // selected item directly.
                    testConfig.putIntConfig("FACE_CAPTURE_MIN_AGE", it.minAge)
                    val minAge = ServerConfig.getInt("FACE_CAPTURE_MIN_AGE")
                    // The whole exemption list is replaced with a single Min rule.
                    EligibilityRules.setExemptionRules(
                        listOf(
                            ValidationRule.Min(
                                minAge
                            )
                        )
                    )
                }
            }
            .setNeutralButton("Cancel", null)
            .setSingleChoiceItems(choices.toTypedArray(), -1) { dialog, which ->
                selection = selections[which]
            }.show()
    }

    /**
     * Also called by DatePickedListener after a pick, so the summary follows the base time changed
     * there.
     */
    private fun updateBaseTimeSummary() {
        findPreference<Preference>(
            decodeKey(
                null, null, byteArrayOf(),
                ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 128
            ).intern()
        )?.let {
            // A null server date is formatted as 0L, the epoch start.
            it.F(DateFormatter.format(ServerClock.getDate()?.time ?: 0L))
        }
    }


    private fun blockDevice() {
        // The coroutine uses lifecycleScope, so it is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            try {
                val deviceId = DeviceInfo.getDeviceId()
                val request = BlockDeviceIDRequest(deviceId = deviceId)
                // Each ApiResult the flow emits goes to BlockDeviceCollector, which restarts the
                // app on success and offers a retry dialog on error or failure.
                DeviceRepository.changeDeviceBlock(request, BlockAction.ADD).collect(BlockDeviceCollector())
            } catch (e: Exception) {
                // Exceptions from the id lookup, the request or collection are logged only when
                // ErrorReporter.logger is set, and are otherwise dropped.
                ErrorReporter.logger?.logError(e)
            }
        }
    }


    private fun registerDevice() {
        val token = DeviceInfo.getToken()
        val payload = DevicePayloadRequest(token, "This is test payload")
        // Only results with an error message are shown, as a short toast. A result without one
        // produces no feedback.
        EligibilityDispatch.fetchBalance(payload).observe(this, Observer {
            if (it.getErrorMessage() != null) {
                Toast.makeText(context, it.getErrorMessage().toString(), Toast.LENGTH_SHORT).show()
            }
        })

    }


    private fun showDatePicker() {
        // Defaulting the start date to 0, effectively January 01, 1970, UTC
        val start = 0L
        // Opening the calendar at the current server date
        val openAt = ServerClock.getDate()?.time ?: 0L

        // Only the start bound and the opening month are constrained, so any later date can be
        // picked.
        val constraintsBuilder =
            CalendarConstraints.Builder()
                .setStart(start)
                .setOpenAt(openAt)

        val picker =
            MaterialDatePicker.Builder
                .datePicker()
                .setCalendarConstraints(constraintsBuilder.build())
                .setTitleText("Change Base Time")
                .setSelection(openAt)
                .build()

        // The picker is shown only when the fragment is attached. The positive-button listener is
        // added in the same step, so the pick is handled after the dialog closes.
        activity?.let {
            picker.show(it.supportFragmentManager, picker.toString())

            val onDatePicked = DatePickedListener(picker, this)
            picker.addOnPositiveButtonClickListener { selection ->
                onDatePicked(selection)
            }
        }
    }


    /**
     * Computed on every read, so each access asks the application again.
     */
    private val isFeatureEnabled: Boolean
        get() = BaseApplication.requireInstance().isFeatureEnabled()


    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }

    /**
     * Holds the picker and the fragment so that a confirmed pick can update the clocks and refresh
     * the summary.
     */
    class DatePickedListener(private val picker: MaterialDatePicker<Long>, private val fragment: DebugSettingsFragment) : Function1<Long?, Unit> {
        override fun invoke(p0: Long?) {
            // The argument is ignored and the picker's own selection is read. A null selection
            // leaves both clocks unchanged.
            val selection = picker.selection ?: return

            // Both clocks get the same Date, so they agree on the new base time.
            ServerClock.initServerDate(Date(selection))
            ServerDate.initServerDate(Date(selection))
            fragment.updateBaseTimeSummary()
        }
    }

    /**
     * Stores a passport each time the observed LiveData emits a Long. It holds no state, so a
     * single shared instance from the companion serves every insert.
     */
    class AgeListener : Observer<Long> {
        override fun onChanged(value: Long) {
            // The identity record uses fixed test field values and empty lists.
            val idDocument = IdentityDocument2(
                "",
                "",
                "FOUND",
                "CAN BE OVERRIDDEN",
                "FOUND CAN BE OVERRIDDEN",
                "",
                "",
                "",
                "England",
                "",
                "",
                "England",
                "",
                "England",
                "",
                "",
                "",
                "",
                "",
                emptyList(),
                "",
                emptyList(),
                false,
                emptyList()
            )

            // The emitted Long goes into the travel document together with the identity record and
            // true. The document is marked valid before it is inserted.
            val passport = TravelDocument2(
                idDocument, true, value
            ).also {
                it.isValid = true
            }

            PassportRepo.insertPassport(passport)
        }

        companion object {
            val instance = AgeListener()
        }
    }

    /**
     * An inner class, so it can reach this fragment's activity when a result arrives.
     */
    inner class BlockDeviceCollector : FlowCollector<ApiResult<*>> {
        override suspend fun emit(value: ApiResult<*>) {
            // Success restarts the whole app, so nothing after it on this screen needs updating.
            if (value is ApiResult.Success<*>) {
                BaseApplication.requireInstance().restartApp()
            }
            if (value is ApiResult.Error || value is ApiResult.Failure) {
                // Error and Failure show a dialog built on the host activity, which must be a
                // BaseActivity2 or the cast throws. Any other result type is ignored.
                DialogFactory.show(activity as BaseActivity2, RestartAction(this@DebugSettingsFragment), false)
            }
        }
    }

    /**
     * The dialog's action. Running it calls blockDevice again, so each retry sends a new block
     * request and may lead back to the same dialog.
     */
    inner class RestartAction(private val fragment: DebugSettingsFragment) : Function0<Unit> {
        fun setFaqAdapterReset() {
            fragment.blockDevice()
        }

        override fun invoke() {
            setFaqAdapterReset()
        }
    }

    /**
     * Parameters shared by every decode call. Several are mutable vars held in the companion, so a
     * change to them affects all later keys built in the process.
     */
    companion object {
        private val nameData = byteArrayOf()
        private const val nameSeed = 197
        private var keyTable: CharArray? = charArrayOf()
        private var keyShift = 1096682854
        private var useCharInput = true
        private var useByteInput = true
        private var textMask = 3618596636969295237L
        private var textMaskInt = -1676547102
        private var textMaskChar = '\uebe2'
        private const val MASK = 0x79b633f09c11ebe2L

        // Looks up a reflective helper once, caches it and invokes it statically, rethrowing the underlying cause
        private fun callCached(id: Int, resolve: () -> Method, vararg args: Any?): Any? {
            // The helper for an id is resolved only on the first miss and then reused from
            // CipherRuntime.methods. It is invoked with a null receiver, so it must be static. The
            // cause of the thrown exception, such as an invocation wrapper's cause, is rethrown,
            // so callers see the helper's own exception.
            try {
                var method = CipherRuntime.methods.get(id)
                if (method == null) {
                    method = resolve()
                    CipherRuntime.methods.put(id, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Works on copies of key and table, so the caller's arrays are never changed. The seed is
         * mixed into the first key char and the shift into the third table char. The result has
         * one char per input char, so empty data gives an empty string.
         */
        private fun decodeText(data: CharArray, seed: Char, table: CharArray, shift: Int, key: CharArray): String {
            val state = TextCipherState()
            val keyCopy = CharArray(key.size)
            val tableCopy = CharArray(table.size)
            System.arraycopy(key, 0, keyCopy, 0, key.size)
            System.arraycopy(table, 0, tableCopy, 0, table.size)
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val result = CharArray(data.size)
            state.index = 0
            while (state.index < data.size) {
                // For each position, two helpers read indexes out of the shared state, a third
                // updates that state from a key char and a table char, and a fourth combines two
                // chars into the value that replaces a table entry.
                val first = callCached(395024623, {
                    (CipherRuntime.loadClass(
                        5 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                        127 - View.combineMeasuredStates(0, 0)
                    ) as Class<*>).getMethod(methodName(nameData[3], -1, 0), Any::class.java)
                }, state) as Int
                val second = callCached(694309674, {
                    (CipherRuntime.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8) + 5,
                        (MotionEvent.axisFromString("") + 20615).toChar(),
                        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 87
                    ) as Class<*>).getMethod(methodName(9, -1, 0), Any::class.java)
                }, state) as Int
                callCached(2110563963, {
                    (CipherRuntime.loadClass(
                        TextUtils.getCapsMode("", 0, 0) + 5,
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        Drawable.resolveOpacity(0, 0) + 142
                    ) as Class<*>).getMethod(
                        methodName(8, -1, 0), Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }, state, keyCopy[state.index % 4].code * 32718, tableCopy[first].code)
                val mixed = callCached(-480022325, {
                    (CipherRuntime.loadClass(
                        KeyEvent.getDeadChar(0, 0) + 5,
                        ((android.os.Process.myTid() shr 22) + 5113).toChar(),
                        10 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, keyCopy[second].code * 32718, tableCopy[first].code) as Char
                tableCopy[second] = mixed
                // The key entry is overwritten with the state's current char, and the output char
                // is then taken from it.
                keyCopy[second] = state.current
                val position = state.index
                val input = data[state.index]
                // Each of the three mask fields is xored with MASK and narrowed to its own type.
                // All three are then xored with the key char and the input char, and the result is
                // cut to a 16-bit char.
                result[position] = ((keyCopy[second].code xor input.code).toLong()
                        xor (textMask xor MASK)
                        xor (textMaskInt.toLong() xor MASK).toInt().toLong()
                        xor (textMaskChar.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        /**
         * The input array is chosen by flags: bytes when useByteInput is set, otherwise chars when
         * useCharInput is set, otherwise ints. Only the chosen array is dereferenced with !!, so
         * the others may be null.
         */
        private fun decodeKey(data: CharArray?, ints: IntArray?, bytes: ByteArray?, shift: Int): String {
            val state = KeyCipherState()
            // When keyTable is set, each of its chars is first passed through a helper, and the
            // mapped copy is used as the lookup table.
            var table = keyTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    mapped[index] = callCached(406190223, {
                        val loaded = CipherRuntime.loadClass(
                            MotionEvent.axisFromString("") + 6,
                            (ViewConfiguration.getScrollFriction().compareTo(0f) + 770).toChar(),
                            344 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        val start = (nameSeed and 3).toByte()
                        val offset = (-start).toByte()
                        loaded.getMethod(methodName(start, offset.toInt(), (offset + 1).toByte()), Int::class.javaPrimitiveType)
                    }, table[index].code) as Char
                }
                table = mapped
            }
            // The offset subtracted from every looked-up char comes from keyShift through another
            // helper.
            val offset = callCached(635253222, {
                (CipherRuntime.loadClass(
                    5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    (android.os.Process.getElapsedCpuTime().compareTo(0L) + 32658).toChar(),
                    ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 354
                ) as Class<*>).getMethod(methodName(0, -1, 0), Int::class.javaPrimitiveType)
            }, keyShift) as Int
            if (!useByteInput) {
                if (useCharInput) {
                    state.length = data!!.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // The input is read from the end backwards. Each value minus shift indexes
                        // the table, and the offset is then subtracted from the char found there.
                        out[state.index] =
                            (table!![data[state.length - 1 - state.index].code - shift].code - offset).toChar()
                        // The position is advanced by the helper through the state object, not by
                        // an explicit increment.
                        callCached(1333587036, {
                            (CipherRuntime.loadClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 5,
                                TextUtils.indexOf("", "").toChar(),
                                ImageFormat.getBitsPerPixel(0) + 16
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        }, state, state)
                    }
                    return String(out)
                }
                state.length = ints!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // The int branch advances its own index, unlike the other two branches.
                    out[state.index] = (table!![ints[state.length - 1 - state.index] - shift].code - offset).toChar()
                    state.index = state.index + 1
                }
                return String(out)
            }
            state.length = bytes!!.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Here shift is added to the byte value, while the char and int branches subtract
                // it.
                out[state.index] = (table!![bytes[state.length - 1 - state.index] + shift].code - offset).toChar()
                callCached(1333587036, {
                    (CipherRuntime.loadClass(
                        5 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        Color.alpha(0).toChar(),
                        15 - KeyEvent.normalizeMetaState(0)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            return String(out)
        }

        /**
         * Builds a name from nameData: it starts from 108 minus start, then adds one source byte
         * per step. The output holds count times 2 plus 1 bytes, which are turned into chars after
         * masking to 0..255.
         */
        private fun methodName(start: Byte, offset: Int, count: Byte): String {
            var value = 108 - start
            val last = count * 2
            var cursor = offset + 4
            val source = nameData
            val out = ByteArray(last + 1)
            var position: Int
            if (source == null) {
                position = 0
                value = last + value
            } else {
                position = 0
            }
            while (true) {
                // cursor is advanced before it is read, so the first byte added comes from index
                // offset plus 5.
                cursor++
                out[position] = value.toByte()
                // The loop ends once the last slot has been written, so count 0 still yields a
                // one-char name.
                if (position == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                position++
                value += source[cursor]
            }
        }
    }
}
