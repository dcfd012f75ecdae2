/*
 * Drives the screen shown while a passport chip is read over NFC, and reports the outcome when the
 * screen closes. The outcome is kept in status, which the cancel button, back press, timeout and
 * onRfidReadingFinished each set before they call finish(). A timeout is posted on HANDLER in
 * onResume and stays armed until the status text first becomes non-empty, which marks the read as
 * started. finish() builds one analytics bundle from status, the reader's last results, the
 * attempt number and the elapsed time, then passes it to ReporterDelegate.
 */
package aero.sita.android.biometrics.passport.plugins.intro

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import com.ralnevio.documentreader.api.Accessor
import com.ralnevio.documentreader.api.RfidActivity
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.results.DocumentReaderResults

import app.core.AnalyticsEvent
import app.core.CheckResult
import app.core.DocumentResultsMapper
import app.core.ReporterDelegate
import app.core.ResultField

import java.util.HashMap
import java.util.concurrent.TimeUnit

@Suppress("unused")
class ReadChipActivity : RfidActivity() {
    /**
     * Set in onCreate; finish() subtracts it to get the engagement time.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Created lazily on the first findViewByIdCached call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // flag for finish() method
    private var rfidPassed = false
    /**
     * Stays -1 unless a read fails; only the FAILED branch of finish() writes it out.
     */
    private var rfidResultCode = -1
    /**
     * Becomes true the first time tvStatus gets non-empty text; after that a timeout no longer
     * finishes the screen.
     */
    private var dataReadStarted = false
    /**
     * Stays null when NFC is switched off, so finish() then writes no ID_NFC_RESULT entry.
     */
    private var status: CheckResult? = null
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Defaults to 1 and can be replaced by the launching intent.
     */
    private var attemptNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (findViewByIdCached(R.id.btn_cancel) as ImageButton).setOnClickListener {
            status = CheckResult.CANCELLED
            finish()
        }

        // The completion ignores every callback; this class handles the reading outcome in
        // onRfidReadingFinished.
        Accessor.setRfidReaderCompletion(object : IRfidReaderCompletion() {
            override fun onCompleted(action: Int, results: DocumentReaderResults?, error: DocumentReaderException?) {
                // do nothing
            }
        })
        intent?.let {
            // If the extra is missing, the current value of 1 is kept.
            attemptNo = it.getIntExtra("arg_nfc_attempt_no", attemptNo)
        }
        startTimeMillis = System.currentTimeMillis()
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        playVideo(R.raw.digital_chip)
        // Non-empty status text is the sign that reading began: it switches the UI and cancels the
        // timeout.
        findViewById<TextView>(R.id.tvStatus)?.let { tv ->
            tv.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s?.isNotEmpty() == true) {
                        showReadingState()
                    }
                }
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                    // do nothing
                }
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // do nothing
                }
            })
        }
    }

    /**
     * Ignores layoutResID and always inflates bio_activity_nfc.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.bio_activity_nfc)
    }

    /**
     * On API 26 the orientation is forced to unspecified; on other versions the current
     * orientation is requested again, so the caller's value is always dropped.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else {
                getRequestedOrientation()
            }
        )
    }
    override fun onResume() {
        super.onResume()
        // Registered only when the device has an adapter; onPause unregisters under the same
        // condition.
        val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        if (nfcAdapter != null) registerReceiver(nfcStateReceiver, filter)
        // If NFC is already off on resume, the screen closes at once with whatever status it has.
        if (nfcAdapter?.isEnabled == false) {
            // user disabled NFC
            finish()
        }
        // Re-armed on each resume and removed in onPause, so the 15 s count restarts after every
        // pause: paused at 10 s, resumed, the timeout fires 15 s after the resume.
        if (!dataReadStarted) {
            // start timeout
            HANDLER.postDelayed(timeoutRunnable, timeoutMillis)
        }
    }

    override fun onPause() {
        super.onPause()
        nfcAdapter?.let {
            try {
                unregisterReceiver(nfcStateReceiver)
            } catch (_: Exception) {}
        }
        HANDLER.removeCallbacks(timeoutRunnable)
    }

    /**
     * Only RFID_ERROR_NO_ERROR counts as passed. Null results are treated as RFID_ERROR_FAILED and
     * take the failure path.
     */
    override fun onRfidReadingFinished(results: DocumentReaderResults?) {
        val code = results?.rfidResult ?: eRFID_ErrorCodes.RFID_ERROR_FAILED
        if (code == eRFID_ErrorCodes.RFID_ERROR_NO_ERROR) {
            rfidPassed = true
            status = CheckResult.PASSED
        } else {
            status = CheckResult.FAILED
            rfidResultCode = code
            // 1000 is the same result code that finishOnTimeout uses.
            setResult(1000)
            finish()
            // Reported after finish(), so the analytics bundle with FAILED is saved before this
            // error is passed on.
            ReporterDelegate.delegate?.onError(
                RuntimeException(
                    eRFID_ErrorCodes.getTranslation(this, code)
                )
            )
        }
        // Runs on both the pass and fail paths.
        super.onRfidReadingFinished(results)
    }

    override fun onBackPressed() {
        status = CheckResult.CANCELLED
        super.onBackPressed()
    }

    override fun finish() {
        // Checked on every call, so the result stays RESULT_OK after a pass even if finish() is
        // called again.
        if (rfidPassed) {
            setResult(Activity.RESULT_OK)
        }
        // make sure it is not a repeated call
        if (!isFinishing) {
            val currentStatus = status
            try {
                val bundle = Bundle()
                currentStatus?.let {
                    when (currentStatus) {
                        CheckResult.PASSED -> {
                            bundle.putString(ResultField.ID_NFC_RESULT.paramName, currentStatus.value)
                        }
                        CheckResult.FAILED -> {
                            bundle.putString(ResultField.ID_NFC_RESULT.paramName, currentStatus.value)
                            bundle.putString(ResultField.ID_NFC_RESULT_CODE.paramName, rfidResultCode.toString())
                            bundle.putString(ResultField.ID_NFC_RESULT_DESC.paramName, eRFID_ErrorCodes.getTranslation(this, rfidResultCode))
                        }
                        CheckResult.TIMEOUT,
                        CheckResult.CANCELLED -> {
                            bundle.putString(ResultField.ID_NFC_RESULT.paramName, currentStatus.value)
                        }
                        else -> {}
                    }
                }
                // Security check statuses (BAC, PACE, AA, PA) are added only when the reader holds
                // results.
                val results = Accessor.results
                if (results != null) {
                    val status = results.status
                    val details = status.getDetailsRFID()
                    bundle.putString(ResultField.ID_NFC_RESULT_BAC.paramName, DocumentResultsMapper.getStatusText(details.bac))
                    bundle.putString(ResultField.ID_NFC_RESULT_PACE.paramName, DocumentResultsMapper.getStatusText(details.pace))
                    bundle.putString(ResultField.ID_NFC_RESULT_AA.paramName, DocumentResultsMapper.getStatusText(details.aa))
                    bundle.putString(ResultField.ID_NFC_RESULT_PA.paramName, DocumentResultsMapper.getStatusText(details.pa))
                    // Cross-verification is written only when text results exist.
                    val textResult = results.textResult
                    if (textResult != null) {
                        bundle.putString(
                            ResultField.ID_NFC_RESULT_CROSS_VERIFICATION.paramName,
                            DocumentResultsMapper.getStatusText(textResult.status)
                        )
                    }
                }
                bundle.putInt(ResultField.ID_NFC_ATTEMPT_NO.paramName, attemptNo)
                // Example: onCreate at 1000 ms and finish at 13500 ms gives 12500.
                bundle.putLong(ResultField.ID_NFC_ENGAGEMENT_TIME_MSEC.paramName, System.currentTimeMillis() - startTimeMillis)
                bundle.putString(ResultField.ID_PERSON_ID.paramName, ReporterDelegate.screenTitle)
                // Any exception while building the bundle goes to onError; super.finish() still
                // runs.
                ReporterDelegate.delegate?.onSaveState(AnalyticsEvent.ID_NFC, bundle)
            } catch (e: Exception) {
                ReporterDelegate.delegate?.onError(e)
            }
        }
        super.finish()
    }

    fun playVideo(videoId: Int) {
        // Points at a raw resource of this app's own package.
        val videoUrl = Uri.parse("android.resource://$packageName/$videoId")
        (findViewByIdCached(R.id.vv_video) as VideoView?)?.let { vv ->
            vv.setVideoURI(videoUrl)
            vv.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    (findViewByIdCached(R.id.vv_video) as VideoView).start()
                    mp.isLooping = false
                }
            })
            // When the intro clip ends the loop clip is loaded, and because looping is off each
            // loop completion calls playVideo again to restart it.
            vv.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    playVideo(R.raw.digital_chip_loop)
                }
            })
        }
    }

    /**
     * A lookup that returns null is stored as null, so it is looked up again on the next call.
     */
    fun findViewByIdCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun setStatus(status: CheckResult) {
        this.status = status
    }

    private fun isDataReadStarted() = dataReadStarted

    /**
     * Called from the state-change receiver, so turning NFC off during the read closes the screen.
     */
    private fun checkNfcEnabled() {
        if (nfcAdapter?.isEnabled == false) {
            // user disabled NFC
            finish()
        }
    }

    private val nfcStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let {
                if (it == NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {
                    checkNfcEnabled()
                }
            }
        }
    }

    /**
     * Callers set the status to TIMEOUT first, so finish() reports it.
     */
    private fun finishOnTimeout() {
        setResult(1000)
        finish()
    }

    private fun showReadingState() {
        // The UI change and the timeout cancel happen only on the first text change; later changes
        // just set the flag again.
        if (!isDataReadStarted()) {
            (findViewByIdCached(R.id.tvInstructions) as TextView?)?.text = "Hold still"
            (findViewByIdCached(R.id.tvInstructionsAlt) as TextView?)?.text = "Phone is reading data from the chip. The process may take up to 30 seconds."
            (findViewByIdCached(R.id.step2Icon) as ProgressBar?)?.visibility = View.GONE
            (findViewByIdCached(R.id.step3Icon) as ProgressBar?)?.visibility = View.VISIBLE
            (findViewByIdCached(R.id.divider) as FrameLayout?)?.visibility = View.VISIBLE
            // and cancel timeout.
            HANDLER.removeCallbacks(timeoutRunnable)
        }
        // sanity flag
        this.dataReadStarted = true
    }

    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            // Checked when the timer fires, because finishing or the start of reading may have
            // happened after it was posted.
            if (!isFinishing && !isDataReadStarted()) {
                setStatus(CheckResult.TIMEOUT)
                finishOnTimeout()
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and read at each onResume, so a change affects the next time the
         * timeout is armed.
         */
        @JvmField var timeoutMillis = TimeUnit.SECONDS.toMillis(15)
    }

    /**
     * No customization is applied.
     */
    override fun performCustomization() {
    }
}
