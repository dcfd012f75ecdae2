/*
 * Runs a passport chip read screen on top of the document reader's RFID activity and reports how
 * it ended: timeout, pass, failure or cancel. onCreate shows the intro video and idle texts and
 * starts the clock. onResume arms a timeout that is dropped once the status text first gets
 * content, which switches the screen into its reading state. The reader's finish callback records
 * the outcome, and finish() turns the shared result, errorCode and attemptNo fields into the
 * activity result and one analytics entry. A broadcast receiver closes the screen if NFC is
 * switched off.
 */
package app.core

import aero.sita.sif.resource.SIFResources
import aero.sita.sif.temp.SitaAnalytics
import aero.sita.android.core.analytics.unified.UnifiedValues
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcAdapter.ACTION_ADAPTER_STATE_CHANGED
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.ralnevio.documentreader.api.RfidActivity
import com.ralnevio.documentreader.api.SIFAccessor
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion
import com.ralnevio.documentreader.api.config.RfidConfig
import com.ralnevio.documentreader.api.enums.eRFID_ErrorCodes
import com.ralnevio.documentreader.api.errors.DocumentReaderException
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import java.util.concurrent.TimeUnit

class NfcChipReadActivity : RfidActivity() {

  /**
   * Outcome sent to analytics in finish(); stays null if the activity closes before any outcome is
   * set, for example when NFC is disabled.
   */
  private var result: UnifiedValues? = null
  private var startTimeMillis: Long = 0L
  /**
   * Set by the first non-empty status text; from then on the timeout is dropped, and while
   * cancelLocked is true back press is ignored and the cancel button is hidden.
   */
  private var readingStarted = false
  private var errorCode = 0
  private var passed = false
  private var nfcAdapter: NfcAdapter? = null
  private var attemptNo = 1
  private var cancelLocked = true

  private val timeoutRunnable = Runnable {
    // The isFinishing check keeps a late timeout from overwriting a result already being
    // delivered; it ends with result code 1000, the same code a failed read uses.
    if (!isFinishing && !readingStarted) {
      // User chip was not detected
      result = UnifiedValues.TIMEOUT
      setResult(1000)
      finish()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<ImageButton>(R.id.btn_cancel)?.setOnClickListener(ButtonClickListener(this))

    SIFAccessor.setRfidReaderCompletion(ReaderCompletion())

    // A missing extra keeps the default of 1, and the elvis covers a null intent.
    attemptNo = intent?.getIntExtra(ARG_NFC_ATTEMPT_NO, attemptNo) ?: attemptNo
    startTimeMillis = System.currentTimeMillis()
    nfcAdapter = NfcAdapter.getDefaultAdapter(this)
    playVideo(R.raw.brtsdk_intro_video)
    // Reading counts as started once the status text gets any content
    findViewById<TextView>(R.id.chip_status_text)?.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable?) {
        // Clearing the text does not leave the reading state, and showReadingState only changes
        // the UI on the first call.
        if (!editable.isNullOrEmpty()) {
          showReadingState()
        }
      }

      override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    })
    findViewById<TextView>(R.id.title_text)?.text = LanguageManager.getString(SIFResources.REGULA_READ_PASSPORT_CHIP_IDLE_TITLE)
    findViewById<TextView>(R.id.passport_message)?.text = LanguageManager.getString(SIFResources.REGULA_READ_PASSPORT_CHIP_IDLE_DESC)
  }

  /**
   * Ignores the layout id passed by the base class and always inflates this screen's own layout.
   */
  override fun setContentView(layoutResId: Int) {
    super.setContentView(R.layout.nfc_activity_layout)
  }

  /**
   * Re-applies the current orientation, so orientation requests from the base class have no
   * effect.
   */
  override fun setRequestedOrientation(ignoredIncomingOrientation: Int) {
    super.setRequestedOrientation(requestedOrientation)
  }

  override fun performCustomization() {}

  override fun onResume() {
    super.onResume()
    // Registered only when the device has an NFC adapter; onPause repeats the same check before
    // unregistering.
    if (nfcAdapter != null) registerReceiver(nfcStateReceiver, IntentFilter(ACTION_ADAPTER_STATE_CHANGED))
    // Close activity in case user turned off NFC while in background, and we didn't handle it in nfcStateReceiver
    finishIfNfcDisabled()
    if (!readingStarted) {
      // Posted again on each resume because onPause removes it, so after returning from the
      // background the countdown restarts from the full timeoutMillis.
      HANDLER.postDelayed(timeoutRunnable, timeoutMillis)
    }
  }

  override fun onPause() {
    super.onPause()
    if (nfcAdapter != null) {
      try {
        // Unregistering throws if the receiver is not registered, so any error here is swallowed.
        unregisterReceiver(nfcStateReceiver)
      } catch (e: Exception) {
        // ignore
      }
    }
    HANDLER.removeCallbacks(timeoutRunnable)
  }

  override fun onRfidReadingFinished(rfidResults: DocumentReaderResults?) {
    // Null results count as RFID_ERROR_FAILED, and only RFID_ERROR_NO_ERROR counts as a pass.
    val rfidResult = rfidResults?.rfidResult ?: eRFID_ErrorCodes.RFID_ERROR_FAILED
    // Example: RFID_ERROR_NO_ERROR sets passed and leaves the activity open, so a later finish()
    // reports RESULT_OK; any other code finishes at once with result 1000 and that code stored as
    // errorCode.
    if (rfidResult == eRFID_ErrorCodes.RFID_ERROR_NO_ERROR) {
      passed = true
      result = UnifiedValues.PASSED
    } else {
      // result and errorCode must be set before finish(), which reads them for its analytics
      // entry.
      result = UnifiedValues.FAILED
      errorCode = rfidResult
      setResult(1000)
      finish()
      SitaAnalytics.logError(RuntimeException(eRFID_ErrorCodes.getTranslation(this, rfidResult)))
    }
    super.onRfidReadingFinished(rfidResults)
  }

  override fun onBackPressed() {
    // Back press is ignored while reading if cancelling is locked
    if (!readingStarted || !cancelLocked) {
      result = UnifiedValues.CANCELLED
      setResult(RESULT_CANCELED)
      super.onBackPressed()
    }
  }

  override fun finish() {
    // The result code is replaced only on a pass, so cancel, failure and timeout codes survive.
    if (passed) {
      setResult(RESULT_OK)
    }
    // Prevents a second analytics entry when finish() is called again while the activity is
    // already finishing.
    if (!isFinishing) {
      NfcAnalytics.logNfcResult(result = result, failCode = errorCode, attemptNo = attemptNo, timeStampMsec = startTimeMillis)
    }
    super.finish()
  }

  private fun playVideo(videoResId: Int) {
    val videoUri: Uri = Uri.parse("android.resource://$packageName/$videoResId")
    findViewById<VideoView>(R.id.video)?.apply {
      setVideoURI(videoUri)
      // Playback starts only once the media is prepared and runs once; completion is handed to
      // PlaybackCompletionListener.
      setOnPreparedListener { mediaPlayer: MediaPlayer ->
        start()
        mediaPlayer.isLooping = false
      }
      setOnCompletionListener(PlaybackCompletionListener(this@NfcChipReadActivity))
    }
  }

  fun playRetryVideo() {
    playVideo(R.raw.brtsdk_retry_video)
  }

  private fun showReadingState() {
    // The UI switch and timeout removal happen only on the first call; later calls just keep
    // readingStarted true.
    if (!readingStarted) {
      findViewById<TextView>(R.id.title_text)?.text = LanguageManager.getString(SIFResources.REGULA_READ_PASSPORT_CHIP_READING_TITLE)
      findViewById<TextView>(R.id.passport_message)?.text = LanguageManager.getString(SIFResources.REGULA_READ_PASSPORT_CHIP_READING_DESC)
      // The cancel button follows the same lock as back press: hidden while cancelling is locked.
      findViewById<ImageButton>(R.id.btn_cancel)?.visibility = if (cancelLocked) GONE else VISIBLE
      findViewById<ProgressBar>(R.id.nfc_activity_center_progress)?.visibility = GONE
      findViewById<ProgressBar>(R.id.nfc_activity_progress)?.visibility = VISIBLE
      findViewById<FrameLayout>(R.id.nfc_body)?.visibility = VISIBLE
      HANDLER.removeCallbacks(timeoutRunnable)
    }
    readingStarted = true
  }

  private fun finishIfNfcDisabled() {
    // With no adapter there is nothing to check, so devices without NFC never finish here.
    if (nfcAdapter != null && !nfcAdapter!!.isEnabled) {
      finish()
    }
  }

  private val nfcStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      // Any adapter state change re-checks isEnabled, so turning NFC off while the screen is in
      // front closes it.
      if (ACTION_ADAPTER_STATE_CHANGED == intent.action) {
        finishIfNfcDisabled()
      }
    }
  }

  private class ReaderCompletion : IRfidReaderCompletion() {
    override fun onCompleted(action: Int, results: DocumentReaderResults?, error: DocumentReaderException?) {}
  }

  private class ButtonClickListener constructor(private val activity: NfcChipReadActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
      // Only the cancel button is handled; clicks from other views are ignored.
      when (v?.id) {
        R.id.btn_cancel -> cancelReading(activity)
        else -> {
        }
      }
    }
  }

  companion object {
    const val ARG_NFC_ATTEMPT_NO = "arg_nfc_attempt_no"
    /**
     * Shared and mutable, 15 000 ms by default; a change applies to every later onResume of any
     * instance.
     */
    var timeoutMillis = TimeUnit.SECONDS.toMillis(15)
    fun createIntent(activity: Activity, attemptNo: Int): Intent =
        Intent(activity, NfcChipReadActivity::class.java)
            .putExtra(ARG_NFC_ATTEMPT_NO, attemptNo)
            .putExtra("rfidConfig", RfidConfig().apply {
              // The stored config value must be a Double; any other type or null makes the cast
              // throw when the intent is built.
              tagTimeout = (JsonStore.get(ConfigKey2.CHIP_READ_TAG_TIME_OUT) as Double).toFloat()
            } as Parcelable)

    private fun cancelReading(activity: NfcChipReadActivity) {
      // Unlike back press, this path checks neither readingStarted nor cancelLocked; only the
      // button's visibility limits it.
      activity.result = UnifiedValues.CANCELLED
      activity.setResult(Activity.RESULT_CANCELED)
      activity.finish()
    }
  }

}
