/*
 * Shows the outcome of a visa check for one traveller and lets the user either go on to that
 * traveller's trip or leave. onCreate reads the traveller id from the launching intent, using an
 * extra key built at run time by decodeString. loadDetailsFromIntent collects a flow of LiveData
 * from VisaDetailRepository and reveals either the details scroll view or the declined label. The
 * two dialog buttons reach onPrimaryClick and onSecondaryClick, and each records an analytics
 * result. decodeString reverses a pair-wise cipher over a square character table, calling helpers
 * fetched by reflection and kept in ReflectionCache under fixed integer keys.
 */
package aero.sita.tam.eta.ui.application

import app.core.R
import android.content.Context
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.core.AnalyticsEvent
import app.core.ButtonListener
import app.core.CipherState2
import app.core.DialogButtonsView
import app.core.DialogUtils
import app.core.DocumentStatus
import app.core.PassportNavigator2
import app.core.ReflectionCache
import app.core.ReporterDelegate
import app.core.ResultField
import app.core.TitleTextView
import app.core.VisaDetailRepository
import app.core.observeOnce
import java.lang.reflect.Method

class VisaCheckActivity : CheckETADetailsActivity(), ButtonListener {

    /**
     * Assigned in onCreate before super.onCreate runs; loadDetailsFromIntent reads it, so reaching
     * that method first would throw for an uninitialised lateinit.
     */
    private lateinit var viewModel: VisaDetailRepository
    /**
     * -1 means no id; it stays -1 when the intent lacks the extra, and that value is still passed
     * to the repository and to the trip navigator.
     */
    private var travellerId: Long = -1
    override fun getContentLayoutId(): Int = R.layout.activity_check_visa

    /**
     * Together with showsBackButton, this leaves the dialog buttons as this class's own way off
     * the screen.
     */
    override fun isBackDisabled(): Boolean = true
    override fun showsBackButton(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Obtained through ViewModelProvider, so the same repository instance is kept across
        // configuration changes of this activity.
        viewModel = ViewModelProvider(this)[VisaDetailRepository::class.java]
        val maxVolume = AudioTrack.getMaxVolume()
        // The sign of the maximum volume adjusts 17: a positive value gives 16, zero gives 17 and
        // a negative value gives 18.
        val keyLength = 17 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)
        // The target SDK of the current application, fetched reflectively through ActivityThread,
        // minus 9 and truncated to a byte; a target of 33 gives 24.
        val key = ((Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion - 9).toByte()
        // The decoded key is interned before use; if the intent has no such extra, the default -1
        // is kept.
        travellerId = intent.getLongExtra(decodeString(keyLength, charArrayOf(), key).intern(), -1L)
        // viewModel and travellerId are set before super.onCreate, so anything the base class
        // triggers during creation already sees them.
        super.onCreate(savedInstanceState)
        // Button clicks come back to this activity through ButtonListener.
        findViewById<DialogButtonsView>(R.id.etaDetails_dialogButtons)
            .setListener(this)
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // The last entry is the message view nested inside the buttons view, so it is looked up on
        // that view rather than on the activity.
        val views = listOf(
            findViewById<ScrollView>(R.id.activity_check_visa_details_holder),
            findViewById<TitleTextView>(R.id.etaDetails_dialogTitle),
            findViewById<TextView>(R.id.checkVisa_declinedIfNoInfoLabel),
            findViewById<DialogButtonsView>(R.id.etaDetails_dialogButtons)
                .findViewById<View>(R.id.etaDetails_dialogButtons_message),
        )
        adjustMargins(orientation, views)
    }

    override fun loadDetailsFromIntent() {
        // The loading notice goes up first and comes down only once a value reaches the observer
        // below.
        showLayout()
        // Runs in the lifecycle coroutine scope, so collection is cancelled when the activity's
        // lifecycle is destroyed.
        lifecycle.coroutineScope.launch {
            // Each flow emission is a LiveData, observed through observeOnce with this activity as
            // the lifecycle owner.
            viewModel.getVisaDetails(travellerId).collect { liveData ->
                liveData.observeOnce(this@VisaCheckActivity) { visaInfo ->
                    if (visaInfo == null) {
                        // A null result is handled as a network failure, with reload and close
                        // actions offered in the dialog.
                        DialogUtils.showNetworkError(this@VisaCheckActivity,
                            ReloadAction(this@VisaCheckActivity), true,
                            CloseAction(this@VisaCheckActivity))
                    } else if (visaInfo.visaStatus == null) {
                        // A result without a visa status shows the declined label, the same as an
                        // unrecognised status.
                        findViewById<TextView>(R.id.checkVisa_declinedIfNoInfoLabel).visibility = View.VISIBLE
                    } else {
                        // FoundValid and Referred both show the details; every other status falls
                        // to the declined label.
                        when (visaInfo.visaStatus) {
                            DocumentStatus.FoundValid,
                            DocumentStatus.Referred -> {
                                findViewById<ScrollView>(R.id.activity_check_visa_details_holder).visibility =
                                    View.VISIBLE
                                showDetails(visaInfo)
                            }
                            else -> {
                                findViewById<TextView>(R.id.checkVisa_declinedIfNoInfoLabel).visibility = View.VISIBLE
                            }
                        }
                    }
                    // Runs after every branch, including the error dialog, so each handled value
                    // clears the loading notice.
                    hideLayout()
                }
            }
        }
    }

    override fun onPrimaryClick() {
        // Opens the trip for the stored traveller id, even when it is -1, then reports 1 as the
        // result.
        PassportNavigator2.openTripAsTraveller(this, travellerId, false)
        sendResult(true)
    }

    override fun onSecondaryClick() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity; the result 0 is reported afterwards.
        finishAffinity()
        sendResult(false)
    }

    // Analytics

    private fun sendResult(success: Boolean) {
        // PROFILE_CREATED holds 1 for the primary button and 0 for the secondary, and ID_PERSON_ID
        // carries the current screen title, whatever the field names suggest.
        val bundle = Bundle()
        bundle.putInt(ResultField.PROFILE_CREATED.paramName, if (success) 1 else 0)
        bundle.putString(ResultField.ID_PERSON_ID.paramName, ReporterDelegate.getScreenTitle())
        val event = AnalyticsEvent.VISA_CHECK
        // No event is recorded when no delegate is registered.
        ReporterDelegate.delegate?.onSaveState(event, bundle)
    }

    private fun showLayout() {
        // The ?.let skips the change when the current layout has no loading holder.
        findViewById<RelativeLayout>(R.id.etaDetails_loadingNotice_holder)?.let {
            it.visibility = View.VISIBLE
        }
    }

    private fun hideLayout() {
        findViewById<RelativeLayout>(R.id.etaDetails_loadingNotice_holder)?.let {
            // INVISIBLE rather than GONE keeps the holder's space in the layout.
            it.visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * NAME_DATA feeds decodeName, GRID is mapped into the lookup table, and GRID_SEED gives
         * the table's side length.
         */
        private val NAME_DATA = byteArrayOf()
        private const val GRID_SEED = '\u3b58'
        private val GRID = charArrayOf()

        // Decodes an obfuscated string with a two-character table cipher; the helper
        // methods it relies on are looked up by reflection and cached.
        private fun decodeString(length: Int, data: CharArray, key: Byte): String {
            // state carries the pair index, both characters and their rows and columns between the
            // reflected helpers and the cases below.
            val state = CipherState2()
            val table = CharArray(GRID.size)
            // Each GRID entry is mapped through the helper cached under -1790289737, filling
            // table, which is read as rows of size cells.
            for (k in GRID.indices) {
                table[k] = try {
                    // The Method is resolved and stored once; later lookups under the same key
                    // reuse it.
                    var method = ReflectionCache.cache[-1790289737]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // A positive thread time makes the first argument 48 and zero makes it 47;
                        // makeMeasureSpec(0, 0) is 0, so the third argument is 4.
                        val type = ReflectionCache.loadClass(
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 47,
                            TextUtils.indexOf("", "", 0).toChar(),
                            4 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val nameLength = NAME_DATA.size.toByte()
                        method = type.getMethod(
                            decodeName(0, nameLength.toInt(), (nameLength - 4).toByte()),
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1790289737] = method
                    }
                    (method as Method).invoke(null, GRID[k].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own error.
                    throw e.cause ?: e
                }
            }
            // The same cached helper applied to GRID_SEED yields size, the side length used in
            // every row * size + column index.
            val size = try {
                var method = ReflectionCache.cache[-1790289737]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 48,
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        4 - Gravity.getAbsoluteGravity(0, 0)
                    ) as Class<*>
                    val nameLength = NAME_DATA.size.toByte()
                    method = type.getMethod(
                        decodeName(0, nameLength.toInt(), (nameLength - 4).toByte()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-1790289737] = method
                }
                ((method as Method).invoke(null, GRID_SEED.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // For an odd length the last character is not paired and is only shifted down by key;
            // with length 17, pairs cover 0 to 15 and index 16 is shifted alone.
            val out = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                out[pairLength] = (data[pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.firstChar = data[state.index]
                    state.secondChar = data[state.index + 1]
                    // A pair of identical characters bypasses the table; each character is only
                    // shifted down by key.
                    if (state.firstChar == state.secondChar) {
                        out[state.index] = (state.firstChar.code - key).toChar()
                        out[state.index + 1] = (state.secondChar.code - key).toChar()
                    } else {
                        // The 13-argument helper gets state and size; its result is compared with
                        // secondColumn to choose the same-column case.
                        val column = try {
                            var method = ReflectionCache.cache[1868284406]
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val type = ReflectionCache.loadClass(
                                    206 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1),
                                    ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1).toChar(),
                                    Gravity.getAbsoluteGravity(0, 0) + 4
                                ) as Class<*>
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(
                                    decodeName(0, 0, 0),
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.cache[1868284406] = method
                            }
                            (method as Method).invoke(
                                null, state, state, size, state, state, size,
                                state, state, size, state, state, size, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            // Same column: the first index comes from another reflected helper,
                            // while the second character's cell is secondRow * size +
                            // secondColumn.
                            val firstIndex = try {
                                var method = ReflectionCache.cache[2042074509]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        TextUtils.indexOf("", "", 0) + 268,
                                        (56258 - TextUtils.indexOf("", '0', 0)).toChar(),
                                        4 - (android.os.Process.myTid() shr 22)
                                    ) as Class<*>
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod(
                                        decodeName(0, 1, 0),
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    ReflectionCache.cache[2042074509] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, size, size, state, state,
                                    size, size, state, size, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * size + state.secondColumn
                            out[state.index] = table[firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns step one to the left with wraparound; adding
                            // size - 1 instead of subtracting 1 keeps the value non-negative, so
                            // with size 5 column 0 becomes 4.
                            state.firstColumn = (state.firstColumn + size - 1) % size
                            state.secondColumn = (state.secondColumn + size - 1) % size
                            val firstIndex = state.firstRow * size + state.firstColumn
                            val secondIndex = state.secondRow * size + state.secondColumn
                            out[state.index] = table[firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        } else {
                            // Otherwise each character keeps its row and takes the other's column,
                            // the opposite corners of their rectangle: (1,3) and (4,0) become
                            // (1,0) and (4,3).
                            val firstIndex = state.firstRow * size + state.secondColumn
                            val secondIndex = state.secondRow * size + state.firstColumn
                            out[state.index] = table[firstIndex]
                            out[state.index + 1] = table[secondIndex]
                        }
                    }
                    // Moves to the next pair, so the loop reads indices 0 and 1, then 2 and 3, up
                    // to pairLength.
                    state.index += 2
                }
            }
            for (k in 0 until length) {
                // The last step XORs every output character, including an unpaired last one, with
                // 0x359a.
                out[k] = (out[k].code xor 0x359a).toChar()
            }
            return String(out)
        }

        // Builds a reflective method name from NAME_DATA.
        private fun decodeName(length: Short, offset: Int, start: Byte): String {
            // Produces length * 2 + 1 characters by running subtraction: starting at 120 - 2 *
            // offset, each step subtracts the next NAME_DATA byte read from index start * 4 + 4
            // on; offset 1 starts at 118.
            val last = length * 2
            var value = 120 - offset * 2
            var position = start * 4 + 4
            val bytes = ByteArray(last + 1)
            var i = 0
            bytes[0] = value.toByte()
            while (i != last) {
                i++
                value -= NAME_DATA[position]
                position++
                bytes[i] = value.toByte()
            }
            // Masking with 0xff maps each byte to 0..255, so a negative byte becomes a character
            // from 128 to 255 instead of a sign-extended value.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }
}
