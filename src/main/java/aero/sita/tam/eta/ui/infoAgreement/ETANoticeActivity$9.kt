/*
 * Continues the accept flow after the document check that onAccept starts. ConfirmObserver acts
 * only on a true result: it reports the traveller id, maps the traveller record through switchMap
 * to a String, and observes that value once against the host activity. A non-empty value is sent
 * with a face-recapture flag to AddTravellerActivity, whose result the host handles under
 * ADD_TRAVELLER_REQUEST_CODE; a null or empty value opens ApplicationActivity directly. The key
 * for the traveller id extra is rebuilt by decodeTable, which resolves its helper methods by
 * reflection, using names from decodeTableMethodName, and caches them in ReflectionCache.methods.
 */
package aero.sita.tam.eta.ui.infoAgreement

import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.tam.eta.features.application.presentation.ApplicationActivity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import app.core.ReporterDelegate
import app.core.LiveDataObserversKt
import app.core.ReflectionCache
import app.core.TableCipherState
import androidx.lifecycle.switchMap
import androidx.lifecycle.Observer

/**
 * Created for each onAccept call that has a traveller id; it touches only the host's
 * travellerViewModel, isVisaCheck and activity-start methods.
 */
internal class ConfirmObserver(private val hostActivity: ETANoticeActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        onNoticeAccepted(t)
    }

    /**
     * A false result starts nothing, so the user stays on the notice screen.
     */
    internal fun onNoticeAccepted(canProceed: Boolean) {
        if (canProceed) {
            val travellerId = hostActivity.travellerViewModel.travellerId
            // The ?. call skips reporting when ReporterDelegate.delegate is null.
            ReporterDelegate.delegate?.onTimeout(travellerId)
            val viewModel = hostActivity.travellerViewModel
            // isHidden yields a LiveData of the traveller record; switchMap runs the
            // NameFlowBuilder mapper on each emission and follows the LiveData that the mapper
            // returns, whose String value is handled below.
            val traveller = viewModel.travellerRepository.isHidden(viewModel.travellerId)
            val mapper = viewModel.NameFlowBuilder()
            val dateOfBirth = traveller.switchMap(mapper)
            // Observed through observeOnce with the activity as lifecycle owner; the anonymous
            // observer's fields serve only decodeTable and decodeTableMethodName.
            LiveDataObserversKt.observeOnce(dateOfBirth, hostActivity, object : Observer<String?> {
                // Per-byte deltas read by decodeTableMethodName, starting at index offsetSeed + 5.
                private val tableNameBytes = byteArrayOf()
                // Only its low three bits are used, as the seeds for resolving the per-character
                // step method.
                private val tableSeed = 186
                // Source of the per-call lookup table; each char is mapped through a reflected
                // method before use, and the val itself is never reassigned.
                private val lookupTable: CharArray? = charArrayOf()
                // Selects the encodedChars branch of decodeTable when byteInput is false.
                private val charInput = true
                // Passed to a reflected int method whose result is the shift subtracted from every
                // decoded char.
                private val tableKey = -816879506
                // Checked first in decodeTable; when it is true, the encodedBytes branch runs and
                // returns.
                private val byteInput = true

                override fun onChanged(t: String?) {
                    onDateOfBirth(t)
                }

                internal fun onDateOfBirth(dob: String?) {
                    // Non-empty value: launch AddTravellerActivity with the recapture flag and
                    // this value as the travel-document date of birth.
                    if (!dob.isNullOrEmpty()) {
                        val intent = Intent(hostActivity, AddTravellerActivity::class.java)
                        intent.putExtra("arg_recapture_live_face", true)
                        intent.putExtra("arg_travel_document_date_of_birth", dob)
                        // offset is added to each encoded byte to form a lookup-table index in
                        // decodeTable.
                        val offset = TextUtils.indexOf("", '0', 0, 0) + 128
                        val key = arrayOfNulls<Any>(1)
                        // Writes the extra key into key[0]; the traveller id is stored under that
                        // key.
                        decodeTable(byteArrayOf(), null, null, offset, key)
                        intent.putExtra((key[0] as String).intern(), hostActivity.travellerViewModel.travellerId)
                        intent.putExtra("arg_is_visa_check", hostActivity.isVisaCheck)
                        // startActivityForResult lets ETANoticeActivity.onActivityResult open
                        // ApplicationActivity once AddTravellerActivity returns; the return skips
                        // the direct start below.
                        hostActivity.startActivityForResult(
                            intent,
                            ETANoticeActivity.ADD_TRAVELLER_REQUEST_CODE
                        )
                        return
                    }
                    // Null or empty value: no recapture, so ApplicationActivity is started through
                    // createIntentWithStep, with false as its third argument.
                    val context: Context = hostActivity
                    val travellerId = hostActivity.travellerViewModel.travellerId
                    context.startActivity(
                        ApplicationActivity.createIntentWithStep(
                            context,
                            travellerId,
                            false
                        )
                    )
                }

                // decodes an obfuscated string through a runtime-decoded lookup table
                private fun decodeTable(encodedBytes: ByteArray?, encodedChars: CharArray?, encodedInts: IntArray?,
                                        offset: Int, out: Array<Any?>) {
                    // state carries length and index between the loop below and the reflected
                    // per-character step, which receives state as both arguments.
                    val state = TableCipherState()
                    // The table is remapped char by char into decodedTable on every call;
                    // lookupTable keeps its original contents.
                    var table = lookupTable
                    if (table != null) {
                        val length = table.size
                        val decodedTable = CharArray(length)
                        for (index in 0 until length) {
                            val ch = table[index]
                            val value: Char
                            try {
                                // Resolved methods are cached in ReflectionCache.methods under a
                                // fixed int key; on a miss, the class comes from
                                // ReflectionCache.loadClass and the name from
                                // decodeTableMethodName, so later chars and later calls skip the
                                // lookup.
                                var method = ReflectionCache.methods.get(1717773828)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 92,
                                        (Process.myTid() shr 22).toChar(),
                                        TextUtils.indexOf("", '0') + 7
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeTableMethodName(first.toInt(), second, (second - 1).toByte(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods.put(1717773828, method)
                                }
                                // Passes the char's code as an int; the returned Char becomes
                                // decodedTable[index].
                                value = (method as Method).invoke(null, ch.code) as Char
                            } catch (e: Throwable) {
                                // Method.invoke wraps failures in InvocationTargetException;
                                // rethrowing the cause exposes the original exception, or the
                                // throwable itself when it has no cause.
                                throw e.cause ?: e
                            }
                            decodedTable[index] = value
                        }
                        table = decodedTable
                    }
                    val key = tableKey
                    val shift: Int
                    try {
                        var method = ReflectionCache.methods.get(-1017362242)
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getJumpTapTimeout() shr 16) + 342
                            val classKey = (TextUtils.getOffsetAfter("", 0) + 5127).toChar()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val type = ReflectionCache.loadClass(
                                classIndex, classKey,
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 3
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeTableMethodName(first.toInt(), second, (second - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1017362242, method)
                        }
                        // shift is computed once per call and then subtracted from every output
                        // char.
                        shift = (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (byteInput) {
                        // encodedBytes must be non-null here; the !! throws otherwise.
                        state.length = encodedBytes!!.size
                        val decoded = CharArray(state.length)
                        state.index = 0
                        // Nothing in this loop body changes state.index, so the loop ends only if
                        // the reflected step, which receives state, moves it forward.
                        while (state.index < state.length) {
                            // Input is read from the end, so the output order is reversed: with
                            // length 3, decoded[0] comes from encodedBytes[2] and decoded[2] from
                            // encodedBytes[0]. The byte plus offset picks the table char, and
                            // shift is subtracted from it.
                            decoded[state.index] =
                                (table!![encodedBytes[state.length - 1 - state.index] + offset].code - shift).toChar()
                            try {
                                var method = ReflectionCache.methods.get(-1915575590)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        168 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4
                                    ) as Class<*>
                                    // The name seeds derive from tableSeed's low three bits, with
                                    // second two less than first.
                                    val first = (tableSeed and 7).toByte()
                                    val second = (first - 2).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeTableMethodName(first.toInt(), second, (second - 1).toByte(), name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(-1915575590, method)
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        out[0] = String(decoded)
                        return
                    }
                    if (charInput) {
                        state.length = encodedChars!!.size
                        val decoded = CharArray(state.length)
                        state.index = 0
                        while (state.index < state.length) {
                            // In the char branch, the char code minus offset (rather than plus, as
                            // in the byte branch) indexes the table, again reading the input from
                            // the end.
                            decoded[state.index] =
                                (table!![encodedChars[state.length - 1 - state.index].code - offset].code - shift).toChar()
                            try {
                                var method = ReflectionCache.methods.get(-1915575590)
                                if (method == null) {
                                    val classIndex = 168 - Color.red(0)
                                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                    val type = ReflectionCache.loadClass(
                                        classIndex,
                                        ((if (currentThreadTimeMillis < -1L) -1
                                        else if (currentThreadTimeMillis == -1L) 0 else 1) - 1).toChar(),
                                        4 - View.resolveSize(0, 0)
                                    ) as Class<*>
                                    val first = (tableSeed and 7).toByte()
                                    val second = (first - 2).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeTableMethodName(first.toInt(), second, (second - 1).toByte(), name)
                                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methods.put(-1915575590, method)
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        out[0] = String(decoded)
                        return
                    }
                    // The int branch advances the index itself instead of through a reflected
                    // call; it keeps the same reversed order and offset subtraction as the char
                    // branch.
                    var index = 0
                    state.length = encodedInts!!.size
                    val decoded = CharArray(state.length)
                    while (true) {
                        state.index = index
                        if (state.index >= state.length) {
                            break
                        }
                        decoded[state.index] =
                            (table!![encodedInts[state.length - 1 - state.index] - offset].code - shift).toChar()
                        index = state.index + 1
                    }
                    out[0] = String(decoded)
                }

                // Builds 2*lengthSeed + 1 bytes. The first byte is 111 - valueSeed, and each next
                // byte adds tableNameBytes[position], where position starts at offsetSeed + 5 and
                // rises by one each time.
                private fun decodeTableMethodName(valueSeed: Int, lengthSeed: Byte, offsetSeed: Byte, out: Array<Any?>) {
                    var position = offsetSeed + 4
                    var value = 111 - valueSeed
                    val last = lengthSeed * 2
                    val table: ByteArray? = tableNameBytes
                    val bytes = ByteArray(last + 1)
                    var index: Int
                    // With no table, last is added to the starting value.
                    if (table == null) {
                        index = 0
                        value = last + value
                    } else {
                        index = 0
                    }
                    while (true) {
                        position++
                        bytes[index] = value.toByte()
                        // Stops right after writing index last, so the table is read last times in
                        // all.
                        if (index == last) {
                            // String(bytes, 0) is the hibyte constructor with hibyte 0, so each
                            // byte b becomes the char b & 0xFF, without any charset.
                            out[0] = java.lang.String(bytes, 0).toString()
                            return
                        }
                        val delta = table!![position]
                        index++
                        value += delta
                    }
                }
            })
        }
    }
}
