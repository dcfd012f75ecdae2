/*
 * Extends the chip-read intro screen. onCreate reads two intent extras, buildChecks turns the
 * document reader's current results into one validation outcome, and findCachedView memoizes
 * findViewById lookups. The intent key for the traveller id is built at runtime by decryptString.
 * It maps input values through a character table and subtracts a shift, and it gets that shift,
 * like the names decodeKey builds, from static methods looked up by reflection and kept in
 * ReflectionCache.
 */
package aero.sita.android.tam.ui

import aero.sita.android.biometrics.passport.plugins.intro.ReadChipIntroActivity
import android.content.Context
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import com.ralnevio.documentreader.api.Accessor
import app.core.DecodeState4
import app.core.DocumentResultsMapper
import app.core.IdDocument
import app.core.PassportValidationResult
import app.core.ReflectionCache
import app.core.SingleEventLiveData
import app.core.ValidationResult2
import app.core.ValidationRule
import app.core.ValidityChecker
import java.lang.reflect.Method

open class ExtendReadChipIntroActivity : ReadChipIntroActivity() {
    /**
     * Created lazily on the first findCachedView call; it maps a view id to its last lookup
     * result, which can be null.
     */
    private var findViewCache: HashMap<Int, View?>? = null
    /**
     * Set from the arg_additional_passport extra, false when absent; buildChecks passes its
     * negation into IdDocument.
     */
    private var hasAdditionalPassport = false
    /**
     * Stays -1 when the intent carries no value under the decoded key.
     */
    private var travellerId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        val next = guardSeed + 7
        guardValue = next % 128
        super.onCreate(savedInstanceState)
        hasAdditionalPassport = intent.getBooleanExtra("arg_additional_passport", false)
        // The offset added to or subtracted from every table index in decryptString is the running
        // application's targetSdkVersion plus 94, e.g. 34 gives 128, so the decoded key depends on
        // the SDK level the app targets.
        val offset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion + 94
        val key = arrayOfNulls<Any>(1)
        decryptString(byteArrayOf(), null, null, offset, key)
        // decryptString leaves its result in key[0]; intern() returns the canonical String
        // instance for that text.
        travellerId = intent.getLongExtra((key[0] as String).intern(), -1L)
        val after = guardSeed + 77
        guardValue = after % 128
    }

    override fun buildChecks(): SingleEventLiveData<ValidationResult2> {
        // A fresh LiveData is returned on every call; when Accessor.results is null no value is
        // ever set, so observers receive nothing rather than a default.
        val result = SingleEventLiveData<ValidationResult2>()
        val aditional = hasAdditionalPassport
        val results = Accessor.results
        if (results != null) {
            val document = DocumentResultsMapper.mapResults(results)
            if (document != null) {
                // The overall pass or fail comes straight from checkSecondary; the second
                // IdDocument argument is the negation of hasAdditionalPassport.
                val validityResult = ValidityChecker.checkSecondary(IdDocument(document, !aditional, -1L))
                var classCode = PassportValidationResult.VALID
                val next = guardSeed + 23
                guardValue = next % 128
                // Only a failing PassportImageQualityRule changes the code. A failing date rule
                // plus a failing image-quality rule yields PASSPORT_VIZ_IMAGE_QA_FAILED, while the
                // date rule alone keeps VALID, and overallResult still carries checkSecondary's
                // verdict.
                for (el in validityResult.ruleResults) {
                    if (el.isValid) {
                        continue
                    }
                    val step = guardValue + 87
                    guardSeed = step % 128
                    if (el.rule is ValidationRule.PassportImageQualityRule)
                        classCode = PassportValidationResult.PASSPORT_VIZ_IMAGE_QA_FAILED
                }
                result.setValue(ValidationResult2(validityResult.overallResult, classCode))
            } else {
                // Results that map to no document are reported as passing with VALID.
                result.setValue(ValidationResult2(true, PassportValidationResult.VALID))
            }
        }
        return result
    }

    override fun findCachedView(i: Int): View? {
        val next = guardSeed + 29
        guardValue = next % 128
        // Guard branch: guardSeed always stays even here
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        // The map is built on first use, so each activity instance starts with an empty cache.
        if (findViewCache == null) {
            findViewCache = HashMap()
        }
        var view: View? = findViewCache!!.get(i)
        // A null lookup is stored but reads back as null, so an id with no view goes to
        // findViewById again on every call.
        if (view == null) {
            val step = guardValue + 75
            guardSeed = step % 128
            view = findViewById(i)
            findViewCache!!.put(i, view)
        }
        return view
    }

    /** The intro's animation (a raw resource); none here. */
    open fun animationResId(): Int = 0

    /** The chip read help video; none here. */
    open fun videoLink(): String = ""

    /** Back to the scan intro with no result. */
    fun cancelScan() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /** A message under its title with one button (OK unless named otherwise). */
    fun showDialog(
        context: Context, analyticTitle: String, message: String, positiveButtonText: String? = null,
        onPositiveClick: () -> Unit = {}, isCancelable: Boolean
    ) {
        // A new dialog is built and shown on each call and no reference is kept, so callers cannot
        // dismiss it later; isCancelable false stops the back key from closing it.
        AlertDialog.Builder(context)
            .setCancelable(isCancelable)
            .setTitle(analyticTitle)
            .setMessage(message)
            .setPositiveButton(positiveButtonText ?: context.getString(android.R.string.ok)) { _, _ -> onPositiveClick() }
            .show()
    }

    companion object {
        private val NAME_BYTES: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 193

        // Counters that only drive the branch guards
        private var decodeSeed = 0
        private var decodeValue = 1
        private var guardSeed = 0
        private var guardValue = 1

        private var charTable: CharArray? = charArrayOf()
        private var useCharInput = true
        /**
         * Passed to the reflective int method in decryptString to produce the shift subtracted
         * from each decoded character.
         */
        private var shiftSeed = -816879602
        /**
         * Together with useCharInput, this picks which of decryptString's three inputs is read;
         * byte input wins whenever this is true.
         */
        private var useByteInput = true

        // Decodes an obfuscated string from one of the three inputs through the character table
        private fun decryptString(input: ByteArray?, charInput: CharArray?, intInput: IntArray?, offset: Int, out: Array<Any?>) {
            // state holds the shared length and index that the byte and char loops below advance.
            val state = DecodeState4()
            var table = charTable
            // When a table exists, each entry is first passed through a static int-to-char method
            // resolved by reflection, and the mapped copy replaces table for the lookups below;
            // both parity branches build an array of the same size.
            if (table != null) {
                val next = decodeSeed + 15
                decodeValue = next % 128
                val length: Int
                val decoded: CharArray
                if (next % 2 == 0) {
                    length = table.size
                    decoded = CharArray(length)
                } else {
                    length = table.size
                    decoded = CharArray(length)
                }
                for (pos in 0 until length) {
                    val step = decodeValue + 111
                    decodeSeed = step % 128
                    val c = table[pos]
                    val charValue = try {
                        // The Method is cached under a fixed key, so later entries reuse it and
                        // skip the lookup and the name decoding.
                        var method: Any? = ReflectionCache.cache.get(1717773828)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(140 - AndroidCharacter.getMirror('0').code,
                                    (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                    5 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                            val b: Byte = 0
                            val b1 = (b + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(b, b1.toInt(), (b1 - 3).toByte().toShort(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1717773828, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper exception so the caller sees the
                        // exception the invoked method actually threw.
                        throw e.cause ?: e
                    }
                    decoded[pos] = charValue
                }
                table = decoded
            }
            // intValue comes from another reflectively resolved static method applied to shiftSeed
            // and is subtracted from every output character.
            val intValue = try {
                var method: Any? = ReflectionCache.cache.get(-1017362242)
                if (method == null) {
                    val first = View.MeasureSpec.getMode(0) + 342
                    val second = (5127 - View.MeasureSpec.getMode(0)).toChar()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val cls = ReflectionCache.resolveClass(first, second,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 4) as Class<*>
                    val b: Byte = 0
                    val b1 = (b + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeKey(b, b1.toInt(), (-b1).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(-1017362242, method)
                }
                (method as Method).invoke(null, shiftSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte mode reads input from its last element backward, so output position i uses
            // input[length-1-i] plus offset as the table index.
            if (useByteInput) {
                state.length = input!!.size
                val numArray4 = CharArray(state.length)
                state.index = 0
                // This loop never increments state.index itself; it relies on the reflective call
                // below, which receives state, to move it forward.
                while (state.index < state.length) {
                    numArray4[state.index] = (table!![input[state.length - 1 - state.index] + offset].code - intValue).toChar()
                    try {
                        var method: Any? = ReflectionCache.cache.get(-1915575590)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(168 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                    4 - (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>
                            val b: Byte = 0
                            val b1 = b
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(b, b1.toInt(), (b1 - 1).toByte().toShort(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1915575590, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(numArray4)
                return
            }
            // Int mode makes the same reversed walk, but it subtracts offset from each value and
            // advances the index directly.
            if (!useCharInput) {
                state.length = intInput!!.size
                val numArray5 = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    numArray5[state.index] = (table!![intInput[state.length - 1 - state.index] - offset].code - intValue).toChar()
                    state.index += 1
                }
                val decoded = String(numArray5)
                val next = decodeSeed + 83
                decodeValue = next % 128
                out[0] = decoded
                return
            }
            // Char mode is the fallback when useByteInput is false and useCharInput is true; it
            // indexes the table by char code minus offset and, as in byte mode, relies on the
            // reflective call to step state.index.
            state.length = charInput!!.size
            val numArray6 = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                numArray6[state.index] = (table!![charInput[state.length - 1 - state.index].code - offset].code - intValue).toChar()
                try {
                    var method: Any? = ReflectionCache.cache.get(-1915575590)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(ExpandableListView.getPackedPositionGroup(0L) + 168,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                View.getDefaultSize(0, 0) + 4) as Class<*>
                        val b: Byte = 0
                        val b1 = b
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(b, b1.toInt(), (b1 - 1).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1915575590, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(numArray6)
        }

        // Builds the name of a reflectively resolved method
        private fun decodeKey(count: Byte, start: Int, position: Short, out: Array<Any?>) {
            val source = NAME_BYTES
            // index starts at position + 4 and is incremented before each read, so the first
            // source byte used is source[position + 5].
            var index = position + 4
            var value = start + 109
            val doubled = count * 2
            // The output length is 1 - 2*count and the loop stops once written equals -2*count;
            // every caller passes count 0, so a single byte, start + 109, is written and returned
            // at once.
            val decoded = ByteArray(1 - doubled)
            val last = 0 - doubled
            var written: Int
            if (source == null) {
                written = 0
                // Without a source array, the first byte is rebased to index minus last instead of
                // start + 109.
                value = index + -last
            } else {
                written = 0
            }
            while (true) {
                decoded[written] = value.toByte()
                if (written == last) {
                    // The String(bytes, hibyte) constructor with hibyte 0 turns each byte into a
                    // char whose high byte is zero.
                    out[0] = java.lang.String(decoded, 0).toString()
                    return
                }
                index++
                val next = source!![index]
                written++
                value += -next
            }
        }
    }
}
