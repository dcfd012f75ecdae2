/*
 * Runs the add-traveller flow as a chain of child activities: passport scan intro, passport
 * confirmation, face capture intro, then a verification screen. Each step is started with
 * startActivityForResult and routed in onActivityResult by its request code. The fields
 * rescanAttempt, captureAttempt, travelDocumentId and travelDocumentAge carry state from one step
 * to the next. After a face capture, the result is checked against an age-based score threshold
 * and stored as a record, then verified through VerificationTracker. The outcome decides between
 * retrying, finishing and opening verification. The companion builds one intent-extra name at
 * runtime through reflected helper methods.
 */
package aero.sita.android.tam.ui

import aero.sita.android.biometrics.captureface.intro.FaceIntroActivity
import app.core.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.core.AwareScoreThresholds
import app.core.BlockCipher
import app.core.ConfigStore
import app.core.DocumentViewModel
import common.ErrorDialog as ErrorDialogs
import app.core.FaceCapture
import app.core.FaceCheckResult
import app.core.PassportNavigator
import app.core.ReporterDelegate as PerformanceReporter
import app.core.ReflectionCache
import app.core.ValidationRule
import app.core.VerificationTracker
import app.core.observeOnce
import java.io.Serializable
import java.lang.reflect.Method

class AddTravellerActivity : TravellerActivity() {
    /**
     * Incremented only when the confirmation screen asks for a rescan, and sent to the next
     * confirmation screen as arg_rescan_attempt.
     */
    private var rescanAttempt: Int = 0
    /**
     * Starts at 1 and grows by one per quality retry, and is compared with
     * FACE_CAPTURE_MAX_ATTEMPT in checkAndProceed; resetCaptureAttempt sets it to 0 after a failed
     * verification.
     */
    private var captureAttempt: Int = 1
    /**
     * -1L means no document is known yet; a cancelled face intro only returns to confirmation when
     * this holds a real id.
     */
    private var travelDocumentId: Long = -1L
    /**
     * -1 means the age is unknown, which selects the 999.0 threshold instead of thresholdFor(age).
     */
    private var travelDocumentAge: Int = -1
    /**
     * Assigned at the end of onCreate and read only in finishCapture, which runs from later
     * activity results.
     */
    private lateinit var viewModel: VerificationTracker

    /**
     * The child activity is only started here and its result arrives later, so viewModel is
     * assigned before any result handler can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_traveller)
        title = ""
        // The safe call skips the report when no delegate is set.
        PerformanceReporter.delegate?.onTimeout(travellerID)

        if (isRecaptureLiveFace) {
            // The age stays -1 when the date-of-birth extra is absent or calculateAge yields null.
            val age = if (intent.hasExtra("arg_travel_document_date_of_birth"))
                ValidationRule.AgeCalculator.calculateAge(
                    intent.getStringExtra("arg_travel_document_date_of_birth")
                )?.toInt() ?: -1
            else -1
            travelDocumentAge = age
            // AwareScoreThresholds.defaultThreshold is shared state that
            // checkFaceCaptureEligibility reads later; an unknown age gives 999.0, a high ceiling
            // for the scoreFrr <= threshold test.
            AwareScoreThresholds.defaultThreshold =
                if (travelDocumentAge != -1) AwareScoreThresholds.thresholdFor(travelDocumentAge) else 999.0
            // In recapture mode the scan and confirmation steps are skipped and face capture opens
            // as a first attempt with no error flags.
            startFaceIntro(false, null, null)
        } else {
            startScanIntro()
        }

        // factory.create builds a fresh instance each time onCreate runs; it is not taken from the
        // activity's ViewModelStore.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        viewModel = factory.create(VerificationTracker::class.java)
    }

    override fun showsBackButton(): Boolean = false

    /**
     * Because showsBackButton returns false, a back press here does nothing.
     */
    override fun onBackPressed() {
        if (showsBackButton()) {
            super.onBackPressed()
        }
    }

    /**
     * A RESULT_OK result advances the flow by request code, and any other result goes back one
     * step or closes the activity. For example, cancelling the face intro outside recapture mode
     * reopens confirmation for travelDocumentId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // -1L tells the confirmation screen that no existing document id is being edited.
                REQUEST_CODE_EXTEND_SCAN_INTRO -> launchPassportConfirm(-1L)
                REQUEST_CODE_PASSPORT_CONFIRMATION -> {
                    data?.let {
                        // Both the id and the age fall back to -1 when the confirmation screen
                        // omits them.
                        travelDocumentId = if (it.hasExtra("arg_travel_document_id")) {
                            it.getLongExtra("arg_travel_document_id", -1L)
                        } else {
                            -1L
                        }

                        travelDocumentAge = if (it.hasExtra("arg_travel_document_age")) {
                            it.getIntExtra("arg_travel_document_age", -1)
                        } else {
                            -1
                        }

                        // The threshold is recomputed from the confirmed document's age, replacing
                        // any value set in onCreate.
                        AwareScoreThresholds.defaultThreshold =
                            if (travelDocumentAge != -1) AwareScoreThresholds.thresholdFor(travelDocumentAge) else 999.0

                        // Face capture follows only when arg_is_valid_age is true and this is not
                        // an additional passport. An invalid age on a primary passport goes
                        // straight to startVerification.
                        if (it.hasExtra("arg_is_valid_age")
                            && it.getBooleanExtra(
                                "arg_is_valid_age",
                                false
                            ) && !isAdditionalPassport
                        ) {
                            startFaceIntro(false, null, null)
                        } else {
                            // An additional passport returns RESULT_OK to the caller without any
                            // face capture.
                            if (isAdditionalPassport) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                startVerification()
                            }
                        }
                    }
                }
                // A completed face intro triggers the quality check on the cached capture result.
                REQUEST_CODE_EXTEND_FACE_INTRO -> checkFaceCaptureEligibility()
                else -> {}
            }
        } else {
            when (requestCode) {
                REQUEST_CODE_EXTEND_SCAN_INTRO -> finish()
                REQUEST_CODE_PASSPORT_CONFIRMATION -> {
                    // A cancelled confirmation restarts scanning only when arg_rescan is present
                    // and true; otherwise nothing new is launched.
                    if (data != null && data.hasExtra("arg_rescan")) {
                        if (data.getBooleanExtra("arg_rescan", false)) {
                            rescanAttempt += 1
                            startScanIntro()
                        }
                    }
                }
                REQUEST_CODE_EXTEND_FACE_INTRO -> {
                    if (isRecaptureLiveFace) {
                        finish()
                    } else if (travelDocumentId != -1L) {
                        launchPassportConfirm(travelDocumentId)
                    }
                }
                else -> finish()
            }
        }
    }

    /**
     * Opens the verification screen for this travellerID via the shared navigator.
     */
    private fun startVerification() {
        PassportNavigator.activityNavigator.launchWithIdForResult(this, travellerID)
    }

    private fun startScanIntro() {
        val intent = Intent(this, ExtendScanIntroActivity::class.java).apply {
            putExtra("arg_additional_passport", isAdditionalPassport)
            putExtra("arg_primary_passport_dob", getPassportDob())
            // substring(0, 4).length is 4 whenever the resource string has at least four
            // characters, so keyLength is 16; a shorter string throws
            // StringIndexOutOfBoundsException.
            val keyLength = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.resources.getString(2131886106).substring(0, 4)
                .length + 12
            // This is a one-slot array through which decryptString returns its string.
            val key = arrayOfNulls<Any>(1)
            decryptString(intArrayOf(), keyLength, key)
            // The decoded string is the extra name under which travellerID is passed.
            putExtra((key[0] as String).intern(), travellerID)
            putExtra("arg_cancelable", isCancelable)
            putExtra("arg_is_visa_check", isVisaCheck)
        }
        startActivityForResult(intent, REQUEST_CODE_EXTEND_SCAN_INTRO)
    }

    private fun launchPassportConfirm(newDocId: Long) {
        val intent = Intent(this, PassportConfirmActivity::class.java).apply {
            putExtra("arg_additional_passport", isAdditionalPassport)
            putExtra("arg_travel_document_id", newDocId)
            // The key length is derived the same way as in startScanIntro, from a different string
            // resource.
            val keyLength = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.resources.getString(2131886230).substring(0, 4)
                .length + 12
            val key = arrayOfNulls<Any>(1)
            decryptString(intArrayOf(), keyLength, key)
            putExtra((key[0] as String).intern(), travellerID)
            // Passing the running count lets the confirmation screen know how many rescans have
            // happened.
            putExtra("arg_rescan_attempt", rescanAttempt)
            putExtra("arg_cancelable", isCancelable)
            putExtra("arg_is_visa_check", isVisaCheck)
        }
        startActivityForResult(intent, REQUEST_CODE_PASSPORT_CONFIRMATION)
    }

    /**
     * isRetry and captureAttempt tell the intro screen which attempt this is. errorCode is turned
     * into three boolean flags, each true only for an exact match, so a null code sets all three
     * to false.
     */
    private fun startFaceIntro(isRetry: Boolean, errorCode: String?, verificationFailed: Boolean?) {
        val liveFaceIntent = Intent(this, FaceIntroActivity::class.java).apply {
            putExtra("arg_live_face_capture_retry", isRetry)
            putExtra(
                "arg_live_face_capture_attempt_count",
                captureAttempt
            )
            putExtra("arg_hide_back_button", isRecaptureLiveFace)
            putExtra("arg_is_visa_check", isVisaCheck)
            putExtra(
                "arg_is_blurry",
                "TOO_BLURRY" == errorCode
            )
            putExtra(
                "arg_is_face_too_low_resolution",
                "FACE_TOO_LOW_RESOLUTION" == errorCode
            )
            putExtra(
                "arg_is_too_low_resolution",
                "TOO_LOW_FACIAL_DYNAMIC_RANGE" == errorCode
            )
            // The cast lets a null Boolean be stored as the extra, so "not known" stays apart from
            // false.
            putExtra("arg_is_verification_failed", verificationFailed as Serializable?)
        }
        startActivityForResult(liveFaceIntent, REQUEST_CODE_EXTEND_FACE_INTRO)
    }

    private fun resetCaptureAttempt() {
        // Zero rather than 1 is used here, so after a reset the next max-attempt comparison starts
        // one lower than a fresh activity.
        captureAttempt = 0
    }

    /**
     * Returns without any action when no cached capture result exists. Otherwise it derives
     * isQualityOk, reads the attempt limits, stores a FaceCapture record and continues in
     * checkAndProceed once the insert's observable emits.
     */
    private fun checkFaceCaptureEligibility() {
        val resultC = AwareScoreThresholds.cachedConfig ?: return
        var skipCheck: Boolean
        // The threshold stays 999.0 when the liveness-skip toggle is set; otherwise the age-based
        // default is used.
        var threshold = 999.0
        skipCheck = ConfigStore.getBoolean("test_key_skip_face_liveness_toggle")
        if (!skipCheck) {
            threshold = AwareScoreThresholds.defaultThreshold
        }
        var isQualityOk: Boolean
        var scoreFrr = resultC.scoreFrr
        var decision = resultC.decision
        skipCheck = ConfigStore.getBoolean("test_key_skip_face_quality_toggle")
        if (!skipCheck) {
            // Quality passes only when the capture is compliant, scoreFrr is present and at most
            // the threshold, and decision is a final verdict. For example, with threshold 0.5, a
            // compliant final capture with scoreFrr 0.3 passes, while one with scoreFrr 0.7 fails.
            isQualityOk = resultC.isCompliant == true && scoreFrr != null && scoreFrr.toDouble() <= threshold && FaceCheckResult.isFinalVerdict(decision)
        } else {
            isQualityOk = true
        }
        // The limits are read before the asynchronous insert, so the callback uses the values from
        // this moment.
        val maxAttempt = ConfigStore.getInt("FACE_CAPTURE_MAX_ATTEMPT")
        var enforceMax = ConfigStore.getBoolean("enforceFaceCaptureMaxAttempt")
        // The record is stored whether quality passed or not, and the pass flag is saved with it.
        DocumentViewModel.insertRecord(FaceCapture(resultC, isQualityOk, travellerID))
            .observe(
                this,
                Observer {
                    checkAndProceed(isQualityOk, enforceMax, maxAttempt, decision)
                }
            )
    }

    private fun checkAndProceed(isQualityOk: Boolean, enforceMax: Boolean, maxAttempt: Int, decision: String?) {
        // A retry happens only when quality failed and either enforceMax is set or attempts
        // remain. With enforceMax false and a maximum of 3, failures at attempts 1 and 2 retry,
        // and attempt 3 goes on to finishCapture. A passing capture always finishes.
        if (!isQualityOk && (enforceMax || captureAttempt < maxAttempt)) {
            retryCapture(decision)
            return
        }
        finishCapture()
    }

    private fun retryCapture(errorCode: String?) {
        // The count is raised before relaunching so the intro screen receives the new attempt
        // number; the decision string becomes errorCode to set its error flags.
        captureAttempt += 1
        startFaceIntro(true, errorCode, null)
    }

    /**
     * Loads the stored record for travellerID and does nothing when it is null. Otherwise it
     * verifies the record, and the status chooses the next step. SUCCESS or NOT_REQUIRED ends
     * recapture mode with RESULT_OK or opens verification. A network error shows a dialog whose
     * retry action calls finishCapture again.
     */
    private fun finishCapture() {
        DocumentViewModel.getRecord(travellerID).observeOnce(
            this,
            Observer { record ->
                if (record != null) {
                    viewModel.verify(record, true).observeOnce(
                        this,
                        Observer { status ->
                            when (status) {
                                VerificationTracker.VerificationStatus.SUCCESS,
                                VerificationTracker.VerificationStatus.NOT_REQUIRED -> {
                                    when {
                                        isRecaptureLiveFace -> {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                        else -> {
                                            startVerification()
                                        }
                                    }
                                }
                                VerificationTracker.VerificationStatus.NETWORK_ERROR -> {
                                    ErrorDialogs.show(this, { finishCapture() }, false) {}
                                }
                                VerificationTracker.VerificationStatus.SERVER_ERROR,
                                VerificationTracker.VerificationStatus.FAILURE -> {
                                    // Deleting the record means the next capture inserts a fresh
                                    // one for the same travellerID.
                                    DocumentViewModel.deleteRecordById(travellerID)
                                    resetCaptureAttempt()
                                    // The face intro is reopened as a first attempt with
                                    // verificationFailed set to true, so it can show the failure.
                                    startFaceIntro(false, null, true)
                                }
                                else -> {}
                            }
                        }
                    )
                }
            }
        )
    }

    companion object {
        /**
         * These three codes must stay distinct because onActivityResult routes on them.
         */
        const val REQUEST_CODE_EXTEND_SCAN_INTRO = 10000

        const val REQUEST_CODE_PASSPORT_CONFIRMATION = 10001

        const val REQUEST_CODE_EXTEND_FACE_INTRO = 10002

        private val nameTable = byteArrayOf()
        private var cipherKeys: IntArray? = intArrayOf()

        // Decrypts an encoded string: the round keys are decoded through reflected helpers
        // and each pair of ints then runs through a 16-round Feistel network
        private fun decryptString(blocks: IntArray, length: Int, out: Array<Any?>) {
            // state holds the two 32-bit halves and the position in blocks; the reflected helpers
            // receive this same object.
            val state = BlockCipher()
            val halves = CharArray(4)
            val chars = CharArray(blocks.size * 2)
            // Each key is passed through a reflected int-to-int method. The Method is cached in
            // ReflectionCache.methods under a fixed id, so the class lookup happens only once.
            var keys = cipherKeys
            if (keys != null) {
                val decoded = IntArray(keys.size)
                for (i in keys.indices) {
                    val key = keys[i]
                    decoded[i] = try {
                        var method: Any? = ReflectionCache.methods.get(1960455571)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                317 - TextUtils.indexOf("", '0'),
                                KeyEvent.keyCodeFromString("").toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 4
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(2, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1960455571, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                keys = decoded
            }
            // roundKeys gets keyCount entries, copied from a second pass that decodes cipherKeys
            // through the same cached method.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var source = cipherKeys
            if (source != null) {
                val decoded = IntArray(source.size)
                for (i in source.indices) {
                    val key = source[i]
                    decoded[i] = try {
                        var method: Any? = ReflectionCache.methods.get(1960455571)
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 319,
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1).toChar(),
                                4 - ((Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(2, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1960455571, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = decoded
            }
            System.arraycopy(source!!, 0, roundKeys, 0, keyCount)
            // Each pass consumes two ints, one 64-bit block, and writes four chars starting at
            // chars[index * 2]; this loop body never changes state.index itself.
            state.index = 0
            while (state.index < blocks.size) {
                // Each int is split into a high and a low 16-bit char and then recombined. For
                // example, 0x12345678 gives 0x1234 and 0x5678, which rebuild to 0x12345678.
                halves[0] = (blocks[state.index] shr 16).toChar()
                halves[1] = blocks[state.index].toChar()
                halves[2] = (blocks[state.index + 1] shr 16).toChar()
                halves[3] = blocks[state.index + 1].toChar()
                state.left = (halves[0].code shl 16) + halves[1].code
                state.right = (halves[2].code shl 16) + halves[3].code
                // reverseKeys is called once before the rounds and once after, so an in-place
                // reversal leaves roundKeys in its starting order for the next block.
                BlockCipher.reverseKeys(roundKeys)
                // The rounds use roundKeys[0] to [15], and the final step uses [16] and [17], so
                // at least 18 keys are needed or indexing throws.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    // The new right half comes from a reflected four-argument helper given state
                    // and the mixed value, cached under its own id.
                    val next = try {
                        var method: Any? = ReflectionCache.methods.get(-873394597)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0) + 214,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 1141).toChar(),
                                4 - ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-873394597, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // This is the usual Feistel step: the old right half becomes the left half,
                    // and the computed value becomes the new right half.
                    state.left = state.right
                    state.right = next
                }
                // Swapping back undoes the last round's exchange before the two halves are
                // combined with keys 16 and 17.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps sign bits out of the high half, and toChar keeps only the low 16 bits
                // of each value.
                halves[0] = (state.left ushr 16).toChar()
                halves[1] = state.left.toChar()
                halves[2] = (state.right ushr 16).toChar()
                halves[3] = state.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                chars[state.index * 2] = halves[0]
                chars[state.index * 2 + 1] = halves[1]
                chars[state.index * 2 + 2] = halves[2]
                chars[state.index * 2 + 3] = halves[3]
                // After writing its four chars, each block calls a third cached reflected helper
                // with state.
                try {
                    var method: Any? = ReflectionCache.methods.get(-378512108)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            160 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (5361 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                            3 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(1, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-378512108, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the result, so with keyLength 16 the chars past
            // that point are dropped; a length above chars.size would throw.
            out[0] = String(chars, 0, length)
        }

        // Builds the name of a reflected helper method from the byte table
        private fun methodName(start: Int, offset: Int, count: Byte, out: Array<Any?>) {
            // With count 0, as in every call here, last is 0, so the loop writes one byte and
            // returns without reading the table.
            val last = count * 2
            var index = offset * 2 + 4
            val table = nameTable
            // The first byte is 105 - start; for the starts passed here (0, 1 and 2) that gives
            // 105, 104 and 103.
            var value = 105 - start
            val bytes = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                value += last
                index++
            }
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // The mask 0xff maps each byte to a char from 0 to 255, so a negative byte is
                    // not sign-extended.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                pos++
                value += table[index]
                index++
            }
        }
    }
}
