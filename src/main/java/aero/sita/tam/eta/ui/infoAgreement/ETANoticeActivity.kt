/*
 * Shows an application notice and routes the user onward once it is accepted. onCreate injects
 * dependencies, reads the traveller id (under a key rebuilt at runtime) and the visa-check flag
 * from the intent, and stores the id and the notice on the traveller view model. onAccept either
 * checks the traveller's documents and lets ConfirmObserver continue or, when there is no id,
 * inserts a Note and lets TravellerIdObserver start BeforeYouApplyActivity. A result for
 * ADD_TRAVELLER_REQUEST_CODE loads the application and opens ApplicationActivity. The companion
 * builds the launch intent and holds decodeShifted and decodeKeyStream, which rebuild extra keys
 * and resolve helper methods reflectively through ReflectionCache.
 */
package aero.sita.tam.eta.ui.infoAgreement

import aero.sita.android.tam.appnotice.AppNoticeActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity
import aero.sita.tam.eta.ui.application.BeforeYouApplyActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.TextView

import java.io.Serializable
import java.lang.reflect.Method
import java.util.HashMap

import app.core.DialogHelper
import app.core.Agreement
import app.core.Note
import app.core.PlaceRepositoryImpl
import app.core.CurrentApplicationViewModel
import dagger.android.AndroidInjection
import app.core.KeyStreamState
import app.core.LiveDataObserversKt
import androidx.lifecycle.ViewModelLazy
import app.core.ReflectionCache
import javax.inject.Inject
import app.core.ShiftCipherState
import app.core.replaceUrlSpans
import app.core.Application2
import app.core.TravellerDocumentState
import app.core.ViewModelFactory
import androidx.lifecycle.Observer
import androidx.appcompat.app.AlertDialog

class ETANoticeActivity : AppNoticeActivity() {
    /**
     * Created on the first findCachedView call; it maps view ids to lookup results, including null
     * ones.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Read from the launch intent in onCreate, false when absent, and forwarded to every later
     * screen and dialog; only this class can set it.
     */
    var isVisaCheck = false
        private set

    /**
     * Set by AndroidInjection.inject at the start of onCreate; ViewModelFactoryProvider reads it
     * lazily, so travellerViewModel must not be touched before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to this activity's store and built by the injected factory.
     */
    private val travellerViewModelLazy: Lazy<TravellerDocumentState> = ViewModelLazy(TravellerDocumentState::class,
        TravellerViewModelStoreProvider(this), ViewModelFactoryProvider(this))
    /**
     * Uses the same store with the default factory, so CurrentApplicationViewModel must be
     * constructible without the injected factory.
     */
    private val noticeViewModelLazy: Lazy<CurrentApplicationViewModel> = ViewModelLazy(CurrentApplicationViewModel::class,
        OwnerViewModelStoreProvider(this), DefaultFactoryProvider(this))

    /**
     * The view model is created on first read; ConfirmObserver and TravellerIdObserver reach it
     * through this internal getter.
     */
    internal val travellerViewModel: TravellerDocumentState
        get() = travellerViewModelLazy.value

    private val noticeViewModel: CurrentApplicationViewModel
        get() = noticeViewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so viewModelFactory is set before the base onCreate or anything
        // else can reach travellerViewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // the extra key is decoded at runtime
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // base depends only on the sign of elapsedRealtime, which is positive once the device has
        // booted.
        val base = 111 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        // substring(20, 21) always has length 1 when it does not throw, so rotation is 3; a
        // resource text shorter than 21 characters throws instead.
        val rotation = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.resources.getString(2131886984).substring(20, 21)
            .length + 2
        // length fixes how many chars decodeShifted reads and produces.
        val length = TextUtils.getOffsetBefore("", 0) + 16
        val key = arrayOfNulls<Any>(1)
        // Writes the key for the traveller id extra into key[0].
        decodeShifted(base, rotation, length, charArrayOf(), true, key)
        // A missing id yields -1L, which onAccept treats as "no traveller" and handles by
        // inserting a Note.
        travellerViewModel.travellerId = intent.getLongExtra((key[0] as String).intern(), -1L)
        // onAccept later passes appNotice to the document repository, so it must be set before the
        // user can accept.
        travellerViewModel.appNotice = notice
        isVisaCheck = intent.getBooleanExtra("arg_is_visa_check", false)
    }

    override fun setupViews() {
        super.setupViews()
        (findCachedView(R.id.noticeText) as TextView).apply {
            // A mask of 0 turns off automatic link detection, leaving the text's links to
            // replaceUrlSpans.
            autoLinkMask = 0
            replaceUrlSpans()
        }
    }

    override fun hasBottomPanel(): Boolean = true

    override fun onAccept() {
        // -1L is the value onCreate stores when the intent carried no traveller id.
        if (travellerViewModel.travellerId != -1L) {
            // The document check's result reaches ConfirmObserver, which either sends the user to
            // recapture or opens the application.
            LiveDataObserversKt.observeOnce(
                travellerViewModel.documentRepository.hasDocumentOfType(travellerViewModel.travellerId, travellerViewModel.appNotice),
                this,
                ConfirmObserver(this)
            )
        } else {
            // no traveller ID was passed in, so look one up for this notice first
            LiveDataObserversKt.observeOnce(
                travellerViewModel.documentRepository.insert(
                    Note(travellerViewModel.appNotice?.id, travellerViewModel.appNotice?.version)
                ),
                this,
                TravellerIdObserver(this)
            )
        }

    }

    /**
     * Acts on the request code alone, whatever resultCode AddTravellerActivity returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ADD_TRAVELLER_REQUEST_CODE -> {
                // Loads the application for the current traveller id, which the add-traveller flow
                // does not change here.
                LiveDataObserversKt.observeOnce(PlaceRepositoryImpl.getById(travellerViewModel.travellerId),
                    this, Observer<Application2?> { application ->
                        noticeViewModel.setApplication(application, false)
                        // Unlike startBeforeYouApply, this does not finish the notice screen.
                        startActivity(
                            ApplicationActivity.getStartIntent(
                                this,
                                travellerViewModel.travellerId
                            )
                        )
                    })
            }
        }
    }

    override fun hasOptionsMenu() = true

    /**
     * A decline shows the same exit dialog, not a separate decline flow.
     */
    override fun showDeclineDialog() {
        showExitDialog()
    }

    private fun showExitDialog() {
        // Only a negative button is set, and CancelClickListener only cancels, so the dialog
        // offers no action beyond dismissal.
        AlertDialog.Builder(this)
            .setTitle(R.string.app_notice_exit_dialog_title)
            .setMessage(R.string.app_notice_exit_dialog_text)
            .setNegativeButton("", CancelClickListener)
            .create().show()
    }

    /**
     * Called by TravellerIdObserver with the id obtained from the inserted Note.
     */
    internal fun startBeforeYouApply(travellerId: Long) {
        val startBeforeYouApplyActivity =
            Intent(this, BeforeYouApplyActivity::class.java).apply {
                // getPackedPositionChild(0L) is a fixed value, so base does not vary between
                // calls.
                val base = ExpandableListView.getPackedPositionChild(0L) + 111
                // rotation depends on a character of a string resource, so editing that resource
                // changes the decoded key.
                val rotation = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null) as Context).applicationContext.resources.getString(2131886174).substring(0, 21)
                    .codePointAt(4) - 79
                val length = Drawable.resolveOpacity(0, 0) + 16
                val key = arrayOfNulls<Any>(1)
                decodeShifted(base, rotation, length, charArrayOf(), true, key)
                // BeforeYouApplyActivity receives the id under the runtime-built key, together
                // with the visa-check flag.
                putExtra((key[0] as String).intern(), travellerId)
                putExtra("arg_is_visa_check", isVisaCheck)
            }
        startActivity(startBeforeYouApplyActivity)
        // finish() removes the notice screen, so going back from BeforeYouApplyActivity does not
        // return here.
        finish()
    }

    override fun closeAll() {
        // Closing everything is delegated to DialogHelper, with the visa-check flag.
        DialogHelper.buildDialog(this, isVisaCheck)
    }

    // caches looked-up views by id
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id with no view is searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    companion object {
        /**
         * Used when starting AddTravellerActivity from ConfirmObserver and when matching the
         * result in onActivityResult.
         */
        const val ADD_TRAVELLER_REQUEST_CODE = 10001

        /**
         * Set by initShiftKey in the companion init, and passed with each char to the reflected
         * shift method in decodeShifted.
         */
        private var shiftKey = 0
        private val shiftNameBytes = byteArrayOf()
        private val streamNameBytes = byteArrayOf()
        /**
         * streamSeed, streamOffset and streamChar are combined by XOR in decodeKeyStream, each
         * first masked with the same long constant.
         */
        private val streamSeed = 32161732505087675L
        private val streamOffset = -514609477
        private val streamChar = '\ua34e'

        init {
            initShiftKey()
        }

        fun initShiftKey() {
            shiftKey = 1374975023
        }

        /**
         * Builds the intent that launches this activity; onCreate reads back the visa flag and,
         * through its own key, the traveller id.
         */
        fun createIntent(hostActivity: Activity, travellerId: Long?, applicationNotice: Agreement, isVisaCheck: Boolean): Intent {
            val intent = Intent(hostActivity, ETANoticeActivity::class.java)
            // Thread priorities run from -20 to 19, so the sum is 0..39 and shr 6 makes offset 0
            // for every valid priority.
            val offset = (Process.getThreadPriority(0) + 20) shr 6
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // convertQuartSecToDecDegrees(0) gives 0.0, so the sign term is 0 and seed is fixed.
            val seed = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 43494).toChar()
            val key = arrayOfNulls<Any>(1)
            decodeKeyStream(charArrayOf(), offset, seed, charArrayOf(), charArrayOf(), key)
            // A null travellerId is stored as a null extra, which getLongExtra reads back as the
            // -1L default.
            intent.putExtra((key[0] as String).intern(), travellerId as Serializable?)
            // applicationNotice must implement Serializable, or this cast throws
            // ClassCastException.
            intent.putExtra("arg_app_notice", applicationNotice as Serializable)
            intent.putExtra("arg_is_visa_check", isVisaCheck)
            return intent
        }

        // decodes an obfuscated string by shifting, rotating and optionally reversing its characters
        private fun decodeShifted(base: Int, rotation: Int, length: Int, encoded: CharArray, reverse: Boolean, out: Array<Any?>) {
            // state holds the current index and char; it is shared with the reflected step method,
            // which receives it as both arguments.
            val state = ShiftCipherState()
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // encoded must hold at least length chars, or this read throws.
                state.value = encoded[state.index]
                // Each char is first offset by base, then replaced by the reflected shift result
                // computed with shiftKey.
                decoded[state.index] = (base + state.value.code).toChar()
                val position = state.index
                val current = decoded[position]
                val key = shiftKey
                val shifted: Char
                try {
                    // Each resolved method is cached in ReflectionCache.methods under a fixed int
                    // key, so reflection lookup happens at most once per key.
                    var method = ReflectionCache.methods.get(1642392406)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 121,
                            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar(),
                            5 - TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeShiftMethodName(first.toInt(), second.toShort(), (-second).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1642392406, method)
                    }
                    // Method.invoke errors are unwrapped in the catch, so callers see the
                    // reflected method's own exception.
                    shifted = (method as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = shifted
                try {
                    // Nothing else in this loop changes state.index, so the loop ends only if this
                    // reflected call, which receives state, moves it forward.
                    var method = ReflectionCache.methods.get(1390064316)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            222 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (8414 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            Color.rgb(0, 0, 0) + 16777222
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeShiftMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1390064316, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotation is skipped when it is zero or negative; a rotation larger than length makes
            // arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                // Rotates left: with length 16 and rotation 3, copy[0..2] lands at 13..15 and
                // copy[3..15] at 0..12, so abcdefghijklmnop becomes defghijklmnopabc.
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
            }
            // Reversal runs after rotation, so the order of the two steps affects the result.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Fills reversed from the end of decoded: with length 3, reversed[0] gets
                    // decoded[2].
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methods.get(1390064316)
                        if (method == null) {
                            val classIndex = 222 - TextUtils.getOffsetBefore("", 0)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.loadClass(
                                classIndex,
                                (8415 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                6 - KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeShiftMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toShort(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(1390064316, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            // The result is returned through out[0] rather than as a return value.
            out[0] = String(decoded)
        }

        /**
         * Builds 1 - 3*lengthSeed bytes, so lengthSeed must not be positive; every caller here
         * passes 0, giving one byte. The first byte is 121 - 4*valueSeed, and each next byte adds
         * shiftNameBytes at position offsetSeed + 5 and onward.
         */
        private fun decodeShiftMethodName(lengthSeed: Int, valueSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            val table: ByteArray? = shiftNameBytes
            val last = lengthSeed * 3
            var value = 121 - valueSeed * 4
            var position = offsetSeed + 4
            val bytes = ByteArray(1 - last)
            val end = 0 - last
            var index = -1
            // With no table, the starting position is added to the first value.
            if (table == null) {
                value += position
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == end) {
                    // String(bytes, 0) maps each byte b to the char b & 0xFF, without any charset.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                position++
                value += table!![position]
            }
        }

        // decodes an obfuscated string with a key stream mixed through a lookup table
        private fun decodeKeyStream(key: CharArray, offset: Int, seed: Char, data: CharArray, table: CharArray, out: Array<Any?>) {
            // state carries the index, plus the key char produced by the reflected mixing step and
            // read back at state.key.
            val state = KeyStreamState()
            val keyLength = key.size
            val keyCopy = CharArray(keyLength)
            val tableLength = table.size
            val tableCopy = CharArray(tableLength)
            // Works on copies, so the caller's key and table arrays are left unchanged.
            System.arraycopy(key, 0, keyCopy, 0, keyLength)
            System.arraycopy(table, 0, tableCopy, 0, tableLength)
            // key needs at least one char, and table at least three, for these two adjustments.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            // offset.toChar().code keeps only the low 16 bits of offset, so a negative offset
            // wraps before it is added.
            tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
            val dataLength = data.size
            val decoded = CharArray(dataLength)
            state.index = 0
            while (state.index < dataLength) {
                val sourceIndex: Int
                val targetIndex: Int
                try {
                    var method = ReflectionCache.methods.get(255926590)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 236,
                            KeyEvent.normalizeMetaState(0).toChar(),
                            (KeyEvent.getMaxKeyCode() shr 16) + 4
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        // The four method-name lookups in this loop differ only in valueSeed (3,
                        // 1, 0 and 2), which selects the name's starting byte.
                        decodeStreamMethodName(first, second, (second + 3).toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(255926590, method)
                    }
                    // sourceIndex and targetIndex both come from reflected methods that read
                    // state; they pick the table and key slots used for this char.
                    sourceIndex = (method as Method).invoke(null, state) as Int
                    var indexMethod = ReflectionCache.methods.get(735038438)
                    if (indexMethod == null) {
                        val type = ReflectionCache.loadClass(
                            View.resolveSize(0, 0) + 66,
                            ((Process.myPid() shr 22) + 18415).toChar(),
                            4 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeStreamMethodName(first, second, (second + 1).toShort(), name)
                        indexMethod = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(735038438, indexMethod)
                    }
                    targetIndex = (indexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // state.index % 4 cycles through the first four key chars, so key must hold at
                // least four; index 5 uses keyCopy[1].
                val streamValue = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[sourceIndex]
                try {
                    var method = ReflectionCache.methods.get(-1692846077)
                    if (method == null) {
                        val classIndex = 62 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 4
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeStreamMethodName(first, second, second.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1692846077, method)
                    }
                    (method as Method).invoke(null, state, streamValue, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedValue = keyCopy[targetIndex].code * 32718
                val targetChar = tableCopy[sourceIndex]
                val transformed: Char
                try {
                    var method = ReflectionCache.methods.get(-2120956253)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            214 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (1141 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 5
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeStreamMethodName(first, second, (second + 2).toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-2120956253, method)
                    }
                    transformed = (method as Method).invoke(null, mixedValue, targetChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table and key copies change as each char is processed, so every output char
                // depends on all the chars before it.
                tableCopy[targetIndex] = transformed
                // state.key is whatever the three-argument reflected call left there; nothing else
                // in this method writes it.
                keyCopy[targetIndex] = state.key
                val position = state.index
                val dataChar = data[state.index]
                // XORs the updated key char with the data char and the three masked constants;
                // toInt().toChar() keeps only the low 16 bits.
                decoded[position] = ((keyCopy[targetIndex].code xor dataChar.code).toLong()
                    xor (streamSeed xor 0x7242ece153aebbL)
                    xor (streamOffset.toLong() xor 0x7242ece153aebbL).toInt().toLong()
                    xor (streamChar.code.toLong() xor 0x7242ece153aebbL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        /**
         * Builds 1 - 3*lengthSeed bytes. The first byte is 116 - valueSeed, and each next byte
         * subtracts streamNameBytes[position], with position starting at 4 - 4*offsetSeed.
         */
        private fun decodeStreamMethodName(offsetSeed: Byte, lengthSeed: Byte, valueSeed: Short, out: Array<Any?>) {
            var value = 116 - valueSeed
            val last = lengthSeed * 3
            val table: ByteArray? = streamNameBytes
            var position = 3 - offsetSeed * 4
            val bytes = ByteArray(1 - last)
            val end = 0 - last
            var index: Int
            // With no table, the starting position is subtracted from the first value.
            if (table == null) {
                index = 0
                value = -position + value
            } else {
                index = 0
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                val next = index + 1
                // Returns right after writing index end, so end table reads are made in all.
                if (index == end) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = table!![position]
                index = next
                value = -delta + value
            }
        }
    }
}
