/*
 * Shows the face image just captured for a traveller and lets the user accept it or, while retakes
 * remain, discard it and capture again. onCreate reads the traveller id from the launching intent,
 * using an extra key that the companion's decrypt routine builds at run time, and works out the
 * remaining retakes from a remote config limit minus the session's count. It then builds a Compose
 * screen with the image, a message and the buttons. Accept and retake both log an analytics event
 * and finish with RESULT_OK. A retake also clears both capture sessions and resets the stored
 * traveller, and its result carries a retake flag.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.biometrics.captureface.intro.FaceIntroActivity
import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.android.core.analytics.unified.UnifiedValues
import aero.sita.sif.utils.getBitmap

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.ExpandableListView

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color as ComposeColor

import java.lang.reflect.Method

import common.Analytics
import app.core.AppTheme
import app.core.ReflectionCache as CipherRuntime
import app.core.CipherState
import common.FaceCaptureSession
import common.FaceCaptureViewModel
import common.FaceVerificationSession
import common.PrimaryButton
import common.RemoteConfig
import common.SecondaryButton

/**
 * Subclasses FaceIntroActivity and overrides its onAccept and onRetake hooks, which are wired here
 * to the two bottom buttons.
 */
class ETAConfirmFaceActivity : FaceIntroActivity() {

    /**
     * Scoped to this activity by viewModels() and used only in onRetake to load, reset and save
     * the traveller.
     */
    private val viewModel: FaceCaptureViewModel by viewModels()

    @JvmField
    var travellerId: Long = -1L

    /**
     * The extra and both retake counts are read before super.onCreate, and retakesLeft is fixed
     * for this creation, so count changes made elsewhere are not seen until the activity is
     * recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        // Evaluates to 0 while the resource string has at least six characters
        val keyOffset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.resources.getString(2132018418).substring(0, 6)
            .length - 6
        val encrypted = charArrayOf()
        val decrypted = arrayOfNulls<Any>(1)
        // decrypt writes its result into decrypted[0], and the String cast on the next line relies
        // on that slot being filled.
        decrypt(keyOffset, encrypted, decrypted)
        travellerId = intent.getLongExtra((decrypted[0] as String).intern(), -1L)
        val retakesAllowed = RemoteConfig.getInt("faceCaptureRetakesAllowed")
        val retakesUsed = FaceCaptureSession.retakeCount()
        super.onCreate(savedInstanceState)
        // For example, a limit of 3 with 1 used leaves 2, which selects the second retake label
        // and shows the secondary button formatted with 2.
        val retakesLeft = retakesAllowed - retakesUsed

        setContent {
            AppTheme {
                Scaffold(
                    bottomBar = {
                        val retakeTextRes: Int? = when (retakesLeft) {
                            // With no retakes left there is no label, and the null value hides the
                            // retake button further down.
                            0 -> null
                            // Exactly one retake left selects one string resource and any other
                            // count selects another; both receive the count as a format argument.
                            1 -> 2132017817
                            else -> 2132017818
                        }
                        HorizontalDivider(thickness = 0.4.dp)
                        Column(
                            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 12.dp)
                        ) {
                            // Accept is always shown and enabled, whatever the retake count.
                            PrimaryButton(
                                textRes = 2132017816,
                                enabled = true,
                                onClick = { onAccept() },
                                modifier = Modifier.fillMaxWidth()
                            )
                            // The spacer and the retake button are drawn only when a label was
                            // chosen, so at zero retakes only the accept button remains.
                            if (retakeTextRes != null) {
                                Spacer(modifier = Modifier.height(8.dp))
                                SecondaryButton(
                                    textRes = retakeTextRes,
                                    formatArgs = arrayOf<Any>(retakesLeft),
                                    enabled = true,
                                    onClick = { onRetake() },
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        }
                    },
                    containerColor = ComposeColor.White
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    ) {
                        Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp)) {
                            // The box stays empty when the session holds no captured face or the
                            // image bytes give no bitmap; no placeholder is drawn.
                            val face = FaceCaptureSession.capturedFace()
                            if (face != null) {
                                val bitmap = face.imageData().getBitmap()
                                if (bitmap != null) {
                                    Image(
                                        bitmap = bitmap.asImageBitmap(),
                                        contentDescription = "",
                                        modifier = Modifier.fillMaxWidth(),
                                        contentScale = ContentScale.FillWidth
                                    )
                                }
                            }
                        }
                        // Uses the same zero check as the bottom bar, so the message and the
                        // button set always agree.
                        val message = if (retakesLeft == 0) {
                            stringResource(2132017814)
                        } else {
                            stringResource(2132017813)
                        }
                        Text(
                            text = message,
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp)
                        )
                    }
                }
            }
        }
    }

    /**
     * Both sessions get their retake counters set to 0 and are then cleared before the traveller
     * is reset.
     */
    override fun onRetake() {
        sendAnalyticsEvent("Retake")
        FaceCaptureSession.setRetakeCount(0)
        FaceVerificationSession.setRetakeCount(0)
        FaceCaptureSession.clear()
        FaceVerificationSession.clear()
        // If travellerById returns null, nothing is observed and the activity stays open;
        // otherwise the observer is tied to this activity's lifecycle.
        viewModel.travellerById(travellerId)?.observe(this) { traveller ->
            viewModel.resetFaceCapture(traveller)
            viewModel.updateTraveller(traveller)
            val data = Intent()
            // The retake flag is how the caller tells this result apart from accept, which also
            // returns RESULT_OK but with no data intent.
            data.putExtra("arg_is_retake", true)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onAccept() {
        sendAnalyticsEvent("Accept")
        // The result has no data, so callers see a null intent with RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Set once by the companion's init block before any decrypt call, because decrypt reads it
         * both for expansion and for each decoded char.
         */
        private var cipherKey: Long = 0L
        /**
         * Read by methodName as its table of step values.
         */
        private val NAME_BYTES = byteArrayOf()

        init {
            initCipherKey()
        }

        private fun initCipherKey() {
            cipherKey = 2191718564694908472L
        }

        // Decodes an encrypted string through reflectively loaded cipher helpers
        private fun decrypt(offset: Int, encrypted: CharArray, out: Array<Any?>) {
            // expand turns the masked key, the input and the offset into a char buffer whose first
            // four chars are a header. Decoding starts at index 4 and writes each result back in
            // place.
            val state = CipherState()
            val chars = CipherState.expand(cipherKey xor 0x25a74ded102579eaL, encrypted, offset)
            state.index = 4
            while (state.index < chars.size) {
                state.position = state.index - 4
                val index = state.index
                // Each char is mixed with one of the four header chars (index % 4). The header is
                // never overwritten because the loop starts at 4, so every pass mixes against the
                // original header.
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val key = cipherKey
                val decoded: Char
                try {
                    // The reflected helper is looked up only when its cache slot is empty and then
                    // stored under the same key, so later chars and later calls reuse it.
                    var method = CipherRuntime.methodCache[996308276]
                    if (method == null) {
                        val packedType = 5 - ExpandableListView.getPackedPositionType(0L)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val holder = CipherRuntime.loadClass(
                            packedType,
                            ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 33707).toChar(),
                            (KeyEvent.getMaxKeyCode() shr 16) + 97
                        ) as Class<*>
                        val zero: Byte = 0
                        method = holder.getMethod(
                            methodName(zero.toInt(), zero, zero.toInt()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        CipherRuntime.methodCache[996308276] = method
                    }
                    decoded = (method as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's exception, so its cause is rethrown when
                    // present; otherwise the original throwable propagates.
                    throw e.cause ?: e
                }
                chars[index] = decoded
                // Nothing else in the loop changes state.index, so the loop ends only if this
                // reflected call, given state twice, advances it.
                try {
                    var method = CipherRuntime.methodCache[-161535643]
                    if (method == null) {
                        method = (CipherRuntime.loadClass(
                            TextUtils.indexOf("", '0', 0) + 6,
                            (TextUtils.indexOf("", '0', 0, 0) + 55370).toChar(),
                            35 - Color.green(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        CipherRuntime.methodCache[-161535643] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four header chars are dropped from the output string.
            out[0] = String(chars, 4, chars.size - 4)
        }

        /**
         * Builds a string of count * 2 + 1 chars. The first char comes from seed * 3 + 66, and
         * each later char is the previous value minus the next byte of NAME_BYTES, starting at
         * index 4 - shift * 4. With count 1, the result has three chars, from base, base -
         * source[start] and base - source[start] - source[start + 1].
         */
        private fun methodName(count: Int, shift: Byte, seed: Int): String {
            val source: ByteArray? = NAME_BYTES
            val base = seed * 3 + 66
            val length = count * 2 + 1
            val start = 4 - shift * 4
            val bytes = ByteArray(length)
            var step: Int
            var cursor: Int
            var written: Int
            var value: Int
            if (source == null) {
                step = length
                cursor = start
                written = 0
                value = start
            } else {
                bytes[0] = base.toByte()
                written = 1
                if (written == length) {
                    // A length of 1 (count 0) returns just the base char; masking with 0xff reads
                    // each byte as unsigned, so every char lies in 0 to 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                step = source[start].toInt()
                cursor = start
                value = base
            }
            while (true) {
                cursor++
                value -= step
                // toByte keeps only the low 8 bits, so value can drift below zero without failing.
                bytes[written++] = value.toByte()
                if (written == length) {
                    break
                }
                step = source!![cursor].toInt()
            }
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }

        /**
         * Called with "Retake" or "Accept". Both the face and verify results are always recorded
         * as passed.
         */
        private fun sendAnalyticsEvent(action: String) {
            try {
                val bundle = Bundle()
                bundle.putString(UnifiedParams.NEXT_ACTION.paramName, action)
                bundle.putString(UnifiedParams.ID_FACE_RESULT.paramName, UnifiedValues.PASSED.value)
                bundle.putString(UnifiedParams.ID_VERIFY_RESULT.paramName, UnifiedValues.PASSED.value)
                bundle.putString(UnifiedParams.ID_PERSON_ID.paramName, Analytics.personId())
                // A null tracker skips logging silently.
                Analytics.tracker?.logEvent(UnifiedEvents.ID_FACE_ACTION, bundle)
            } catch (e: Exception) {
                // Any exception raised while building or sending the event goes to the same
                // tracker's error log and never reaches the button handlers.
                Analytics.tracker?.logError(e)
            }
        }
    }
}
