/*
 * Shows one traveller's profile in a ProfileView and wires its back, delete, edit and info
 * controls; subclasses supply the layout and the passport click handling. onCreate calls
 * setupViews, reads the traveller id and the edit flag from the intent, and binds listeners;
 * onResume observes the repository and pushes each emitted profile into the view. Deletion runs
 * from a confirm dialog to TripRepository.hasDocument, and on a true result finishes the screen
 * and logs an analytics event. The traveller id on travellerViewModel is the state that every
 * later lookup, launch and delete reads. The companion holds static entry points for click
 * listeners, plus string and reflective-call helpers that share ReflectionCache.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.base

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateAliasActivity
import aero.sita.tam.eta.features.personalinfo.presentation.profile.update.UpdateContactDetailsActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import app.core.ApplicantBackClickListener
import app.core.ApplicantDeleteClickListener
import app.core.ApplicantEditClickListener
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import au.gov.homeaffairs.eta.R
import java.lang.reflect.Method
import kotlin.math.sign
import app.core.ActionView
import androidx.appcompat.app.AlertDialog
import app.core.CipherState
import app.core.DeviceInfo
import app.core.DialogUtil
import app.core.OnDocumentSelectedListener
import app.core.ErrorReporter
import app.core.TravelNavigator as NavigationHelper
import app.core.PassportDetailsLauncher
import app.core.TravellerDetailsViewModel as PersonalInfoViewModel
import app.core.TripRepository
import app.core.ContactView
import app.core.AliasView
import app.core.PassportView2
import app.core.ProfileView
import app.core.ReflectionCache
import app.core.TravelDocumentQuery
import app.core.TravellerProfile
import app.core.TravellerRecord
import app.core.VerificationTracker
import javax.inject.Inject

/**
 * Subclasses must implement setupViews and both passport click callbacks; the rest of the screen
 * behaviour is fixed here.
 */
abstract class BaseApplicantDetailsActivity : AutoInjectActivity() {

    @Inject
    lateinit var navigationHelper: NavigationHelper

    /**
     * Used only by openPrimaryPassport, which opens the passport dialog in edit mode.
     */
    @Inject
    lateinit var passportLauncher: PassportDetailsLauncher

    /**
     * The factory comes from AutoInjectActivity. The travellerId stored on this view model is read
     * by onResume, onActivityResult, the edit launchers and the companion delete and edit
     * handlers.
     */
    private val travellerViewModel: PersonalInfoViewModel by viewModels { viewModelFactory }
    /**
     * Built with the default factory and used only to verify a record after a successful activity
     * result.
     */
    private val profileViewModel: VerificationTracker by viewModels()

    /**
     * Final, so no subclass can bring back an options menu.
     */
    final override fun hasOptionsMenu(): Boolean = false

    /**
     * Also final: closing always goes through onBackPressed, just as the back button does.
     */
    final override fun close() {
        handleBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindActions and openProfile look views up by id, so the layout must exist first. If
        // R.id.profile_view is absent, assigning null to the non-null ProfileView throws.
        setupViews()
        // The extra key is produced by decryptString. Its length argument is one character from
        // substring(2, 3) plus 15, which gives 16, and the resource string must be at least 3
        // characters long. A missing extra leaves the id at -1.
        travellerViewModel.travellerId = intent.getLongExtra(
            decryptString(
                intArrayOf(),
                applicationContext.resources.getString(2132018432).substring(2, 3).length + 15
            ).intern(),
            -1L
        )
        // If the flag is absent, the screen is read-only and none of the edit wiring in
        // bindActions runs.
        val isEditable = intent.getBooleanExtra("arg_editable_profile", false)
        bindActions(isEditable)
    }

    override fun onResume() {
        super.onResume()
        travellerViewModel.travellerId = travellerViewModel.travellerId
        // The observer is tied to this activity's lifecycle, so every emission re-binds the whole
        // profile while the screen is started.
        travellerViewModel.travellerRepository.getApplicationById(travellerViewModel.travellerId).observe(this) { trvIdentity ->
            openProfile(trvIdentity)
        }
    }

    /**
     * Sets the profile on the view, then lets the arg_deletable_profile flag drive both the delete
     * button and the status container, so the two are always shown or hidden together.
     */
    private fun openProfile(profile: TravellerProfile) {
        val profileView: ProfileView = findViewById(R.id.profile_view)
        profileView.profile = profile

        val allowDeletion = isProfileDeletable()
        // The !! throws if the inflated profile layout has no delete button.
        with(profileView.findViewById<ActionView>(R.id.delete_profile_btn)!!) {
            isVisible = allowDeletion
            // The listener is attached even when the button is hidden, so it is in place whenever
            // the button becomes visible.
            setOnClickListener(ApplicantDeleteClickListener(this@BaseApplicantDetailsActivity))
        }
        profileView.findViewById<View>(R.id.status_container).isVisible =
            allowDeletion
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code with RESULT_OK reloads the document and verifies it;
            // cancelled results and all other codes are ignored.
            10998 -> if (resultCode == Activity.RESULT_OK) {
                TravelDocumentQuery.findDocument(travellerViewModel.travellerId).observe(
                    this
                ) { traveller ->
                    applyUpdate(this, traveller)
                }
            }
        }
    }

    private fun bindActions(isEditable: Boolean) {
        // The safe call lets subclass layouts leave out a back button.
        findViewById<ImageView>(R.id.back_btn)?.setOnClickListener(ApplicantBackClickListener(this))

        val profileView: ProfileView = findViewById(R.id.profile_view)
        // Both passport listeners are set in read-only mode too, and they forward the nullable id
        // to the subclass.
        profileView.setPrimaryPassportClickListener(object : OnDocumentSelectedListener {
            override fun onDocumentSelected(passportId: Long?) {
                onPrimaryPassportClick(passportId)
            }
        })
        profileView.setSecondaryPassportClickListener(object : OnDocumentSelectedListener {
            override fun onDocumentSelected(passportId: Long?) {
                onSecondaryPassportClick(passportId)
            }
        })
        // Edit mode locks the email field but opens passport, alias and contact editing, and shows
        // both info buttons.
        if (isEditable) {
            // email
            profileView.findViewById<ContactView>(R.id.contact_cv).emailLocked = true
            // The traveller id is passed as the launcher's id argument, so the dialog is scoped to
            // this traveller.
            profileView.findViewById<PassportView2>(R.id.passport_pv).setAddOtherPassportListener(true) {
                openPrimaryPassport(travellerViewModel.travellerId)
            }
            // alias
            profileView.findViewById<AliasView>(R.id.alias_av).apply {
                findViewById<View>(2131362322).isVisible = true
                // Clicking edit alias reaches openAliasDetails through the companion's
                // handleEditClick path.
                findViewById<Button>(R.id.edit_alias_btn).setOnClickListener(
                    ApplicantEditClickListener(this@BaseApplicantDetailsActivity)
                )
            }
            // contact
            profileView.findViewById<ContactView>(R.id.contact_cv).setEditContactsListener(true) {
                openContactDetails(travellerViewModel.travellerId)
            }
            // The email info dialog cannot be dismissed by back or outside touch, while the phone
            // info dialog can.
            with(profileView.findViewById<ContactView>(R.id.contact_cv)) {
                findViewById<View>(R.id.email_info_btn).run {
                    isVisible = true
                    setOnClickListener {
                        showNoticeDialog()
                    }
                }
                findViewById<View>(R.id.phone_info_btn).run {
                    isVisible = true
                    setOnClickListener {
                        showCancelableNoticeDialog()
                    }
                }
            }
        }
    }

    /**
     * Runs verification with the flag false on the record just reloaded after the passport result.
     */
    private fun applyUpdate(trvProfileDetailsActivity: BaseApplicantDetailsActivity, traveller: TravellerRecord) {
        trvProfileDetailsActivity.profileViewModel.verify(traveller, false)
    }

    /**
     * A null intent or a missing extra both yield false, which hides the delete controls.
     */
    protected fun isProfileDeletable(): Boolean =
        intent?.getBooleanExtra("arg_deletable_profile", false) ?: false

    /**
     * A getter, so the intent extra is read again on every access.
     */
    protected val isDeletablePassport: Boolean get() =
        intent?.getBooleanExtra("arg_deletable_passport", false) ?: false

    private fun openPrimaryPassport(passportId: Long) {
        passportLauncher.openPassportDialog(this, passportId, false)
    }

    /**
     * Starts the alias editor for the current traveller. No result is awaited, and the onResume
     * observer picks up the changes.
     */
    private fun openAliasDetails(trvId: Long) {
        startActivity(UpdateAliasActivity.createIntent(this, trvId))
    }

    /**
     * Works like openAliasDetails, but for contact details.
     */
    private fun openContactDetails(trvId: Long) {
        startActivity(UpdateContactDetailsActivity.intentFor(this, trvId))
    }

    private fun handleBack(trvProfileDetailsActivity: BaseApplicantDetailsActivity) {
        trvProfileDetailsActivity.onBackPressed()
    }

    abstract fun setupViews()

    abstract fun onPrimaryPassportClick(passportId: Long?)

    abstract fun onSecondaryPassportClick(passportId: Long?)

    /**
     * The dialog variable is captured before it is assigned. The callbacks only run on a button
     * click, which happens after createDialog has returned and the variable has been set. The
     * positive action starts the delete check and then dismisses the dialog.
     */
    private fun confirmRemoveProfile(travellerId: Long) {
        var dialog: AlertDialog? = null
        dialog = DialogUtil.createDialog(this, 2132017417,
            2132017416, 2132017419,
            2132017418,
            {
                runDeleteAction(this, travellerId)
                dialog?.cancel()
            }, { dialog?.cancel() })
    }

    private fun runDeleteAction(
        trvProfileDetailsActivity: BaseApplicantDetailsActivity,
        trvId: Long
    ) {
        // A new repository is created for each delete. The result arrives through LiveData scoped
        // to the activity, so it is dropped if the activity is destroyed first.
        TripRepository().hasDocument(trvId).observe(
            trvProfileDetailsActivity
        ) { result ->
            observeRemoveResult(trvProfileDetailsActivity, trvId, result)
        }
    }

    /**
     * The profile id sent is the Android id, a hyphen, and the traveller id, for example
     * "<androidId>-42" for traveller 42. Any exception is reported rather than thrown, so logging
     * can never break the delete flow.
     */
    private fun logProfileRemoved(trvId: Long) {
        try {
            val bundle = Bundle()
            bundle.putString(UnifiedParams.ID_PROFILE_ID.paramName,
                "${DeviceInfo.getAndroidId()}-$trvId")
            ErrorReporter.logger?.logEvent(
                UnifiedEvents.ID_DELETED.eventName, bundle
            )
        } catch (e: Exception) {
            ErrorReporter.logger?.logError(e)
        }
    }

    /**
     * The only button just cancels the dialog; cancelable false forces the user to press it.
     */
    private fun showNoticeDialog() {
        var dialog: AlertDialog? = null
        dialog = DialogUtil.createDialog(this, 2132017397,
            2132017396,
            2132018825, onPositiveClickInvocation = { dialog?.cancel() }, cancelable = false)
    }

    private fun showCancelableNoticeDialog() {
        var dialog: AlertDialog? = null
        dialog = DialogUtil.createDialog(this, 2132017395,
            2132017394,
            2132018825, onPositiveClickInvocation = { dialog?.cancel() }, cancelable = true)
    }

    /**
     * On success the screen finishes and the removal is logged. Otherwise a RuntimeException
     * naming the traveller is reported but not thrown, and the screen stays open.
     */
    private fun observeRemoveResult(trvProfileDetailsActivity: BaseApplicantDetailsActivity, traveller: Long, result: Boolean) {
        if (result == true) {
            trvProfileDetailsActivity.finish()
            logProfileRemoved(traveller)
        } else {
            val crash = RuntimeException("Remove profile failed for traveller $traveller")
            ErrorReporter.logger?.logError(crash)
        }
    }


    companion object {
        @JvmStatic
        fun handleBackClick(activity: BaseApplicantDetailsActivity) {
            activity.handleBack(activity)
        }

        @JvmStatic
        fun handleDeleteClick(activity: BaseApplicantDetailsActivity) {
            activity.confirmRemoveProfile(activity.travellerViewModel.travellerId)
        }

        @JvmStatic
        fun handleEditClick(activity: BaseApplicantDetailsActivity) {
            activity.openAliasDetails(activity.travellerViewModel.travellerId)
        }

        /**
         * Shared static state. When it is non-null, decryptString maps each entry through a cached
         * reflective call to build round keys.
         */
        private var keySchedule: IntArray? = intArrayOf()
        /**
         * The byte table that decodeMethodName walks, one delta per output byte.
         */
        private val methodNameData = byteArrayOf()

        // Sign of a float compared with zero; NaN counts as negative.
        private fun compareToZero(value: Float): Int =
            if (value > 0f) 1 else if (value == 0f) 0 else -1

        // Looks up a static method once, caches it and invokes it, rethrowing the underlying cause.
        private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            // Methods are cached in ReflectionCache under the integer key, so lookup runs only on
            // the first call for that key. invoke with a null receiver targets a static method.
            try {
                var method = ReflectionCache.methods.get(key)
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methods.put(key, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps reflection wrappers such as InvocationTargetException so callers see the
                // original exception.
                throw e.cause ?: e
            }
        }

        // Decodes an encrypted string constant.
        private fun decryptString(data: IntArray, length: Int): String {
            // Works on data in pairs of ints and splits each int into a high and a low 16-bit
            // char, so data must have an even length. Each pair yields four output chars.
            val state = CipherState()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            var keys = keySchedule
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    transformed[index] = invokeCached(-395008931, arrayOf<Any?>(keys[index])) {
                        (ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 5,
                            (1 - Process.getElapsedCpuTime().sign).toChar(),
                            compareToZero(AudioTrack.getMaxVolume()) + 44
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } as Int
                }
                keys = transformed
            }
            // The number of round keys comes from the transformed schedule size. The rounds below
            // index keys 0 through 17, so the schedule needs at least 18 entries.
            val length2 = keys!!.size
            val roundKeys = IntArray(length2)
            var sourceKeys = keySchedule
            if (sourceKeys != null) {
                val transformed = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    transformed[index] = invokeCached(-395008931, arrayOf<Any?>(sourceKeys[index])) {
                        (ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L) + 5,
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                            compareToZero(ViewConfiguration.getScrollFriction()) + 44
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } as Int
                }
                sourceKeys = transformed
            }
            // The round keys are copied from the second transformed schedule, so changes made by
            // reverseKeys never touch keySchedule.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, length2)
            state.index = 0
            while (state.index < data.size) {
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Reassembles the two 32-bit halves from the four chars before the rounds.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                CipherState.reverseKeys(roundKeys)
                // Sixteen rounds: the left half is XORed with a round key and mixed, the
                // reflective call combines the result into the next value, and the halves shift.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = CipherState.roundFunction(state.left)
                    val next = invokeCached(112831487, arrayOf<Any?>(state, mixed, state, state)) {
                        (ReflectionCache.loadClass(
                            7 - compareToZero(TypedValue.complexToFraction(0, 0f, 0f)),
                            (1 - compareToZero(AudioTrack.getMaxVolume())).toChar(),
                            View.getDefaultSize(0, 0) + 180
                        ) as Class<*>).getMethod(
                            decodeMethodName(0, 1, 0),
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    } as Int
                    state.left = state.right
                    state.right = next
                }
                // After the rounds the halves swap back, and the last two keys, 16 and 17, whiten
                // right and left.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                CipherState.reverseKeys(roundKeys)
                // Writes the four chars at twice the current index, so pair i fills output slots
                // 2i to 2i+3.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                // This reflective call receives the state; the loop changes state.index only
                // through it.
                invokeCached(-472676349, arrayOf<Any?>(state, state)) {
                    (ReflectionCache.loadClass(
                        5 - Color.red(0),
                        KeyEvent.keyCodeFromString("").toChar(),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 334
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars are returned, so length must not exceed twice data.size.
            return String(output, 0, length)
        }

        // Decodes a reflective method name from the encoded byte table.
        private fun decodeMethodName(offset: Short, seed: Byte, start: Byte): String {
            // The output array has 1 − 3·offset bytes, and the loop stops once the index reaches
            // −3·offset. Each step subtracts the next table byte from the running value.
            val data: ByteArray? = methodNameData
            var value = seed * 2 + 117
            val scaled = offset * 3
            var position = start * 4 + 4
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            if (data == null) {
                var next = position
                index = 0
                next++
                value = position + -last
                position = next
            } else {
                index = 0
            }
            // Bytes are widened with 0xff, so each one becomes a char from 0 to 255 and never a
            // negative code.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                val delta = data!![position]
                position++
                value += -delta
            }
        }
    }

}
