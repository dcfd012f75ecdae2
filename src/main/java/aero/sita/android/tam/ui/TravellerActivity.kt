/*
 * Base activity for traveller screens. In onCreate it reads the traveller id, several flags and a
 * date-of-birth string from the launching intent into private fields, which read-only properties
 * expose; it also builds a DocumentViewModel. The traveller id's extra key is not a constant:
 * resolveExtraKey assembles it one character at a time by calling static methods found through
 * reflection. Those Method objects are stored in ReflectionCache.methodCache under fixed ids, and
 * decodeName supplies their names. findCachedView memoises findViewById results per resource id.
 */
package aero.sita.android.tam.ui

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.ViewModelProvider
import app.core.BaseActivity
import app.core.DecodeState2
import app.core.DialogHelper
import app.core.DocumentViewModel
import app.core.ReflectionCache
import java.lang.reflect.Method

abstract class TravellerActivity : BaseActivity() {

    /**
     * Stays -1 when the intent has no such extra; travellerID exposes it.
     */
    private var travellerId: Long = -1
    private var recaptureLiveFace: Boolean = false
    /**
     * Defaults to true, the same default passed to getBooleanExtra in onCreate.
     */
    private var cancelable = true
    private lateinit var viewModel : DocumentViewModel

    private var additionalPassport = false
    private var visaCheck: Boolean = false
    /**
     * setPassportDob can overwrite this after onCreate, so it may no longer match the intent
     * extra.
     */
    private var passportDob: String? = null

    val isRecaptureLiveFace: Boolean
        get() = recaptureLiveFace

    val isAdditionalPassport: Boolean
        get() = additionalPassport

    val isCancelable: Boolean
        get() = cancelable

    val isVisaCheck: Boolean
        get() = visaCheck

    /**
     * viewModel is lateinit and is assigned only here, so getViewModel throws
     * UninitializedPropertyAccessException if called before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gets the application through reflection on ActivityThread and uses its package name
        // length minus 22; a 30-character package name gives 8.
        val offset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.packageName.length - 22
        // Adds 50037 to the code point at index 4 of the package name and keeps the low 16 bits
        // through toChar; a code point of 97 gives 50134.
        val seed = ((Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.packageName.codePointAt(4) + 50037).toChar()
        // A one-element array used as an out parameter, filled by resolveExtraKey.
        val extraKey = arrayOfNulls<Any>(1)
        resolveExtraKey(charArrayOf(), offset, seed, charArrayOf(), charArrayOf(), extraKey)
        travellerId = intent.getLongExtra((extraKey[0] as String).intern(), -1)
        additionalPassport = intent.getBooleanExtra(ADDITIONAL_PASSPORT, false)
        // Calls the factory's create directly instead of going through
        // ViewModelProvider(this).get, so the instance is not kept in this activity's
        // ViewModelStore and a recreated activity gets a new one.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(DocumentViewModel::class.java)
        recaptureLiveFace = intent.getBooleanExtra(RECAPTURE_LVIE_FACE, false)
        cancelable = intent.getBooleanExtra(CANCELABLE, true)
        visaCheck = intent.getBooleanExtra(IS_VISA_CHECK, false)
        //Get the DOB from the primary passport
        passportDob = intent.getStringExtra(PRIMARY_PASSPORT_DOB)
    }

    val travellerID: Long get() = travellerId

    override fun showsBackButton() = true

    fun getViewModel() : DocumentViewModel = viewModel

    /**
     * Hands the visaCheck flag to DialogHelper.buildDialog.
     */
    override fun closeAll() {
        DialogHelper.buildDialog(this, visaCheck)
    }

    fun setPassportDob(dob: String?) {
        passportDob = dob
    }

    fun getPassportDob(): String?{
        return passportDob
    }

    /**
     * Created on first lookup and private to this class, so subclass overrides keep separate maps.
     */
    private var viewCache: java.util.HashMap<Int, android.view.View?>? = null
    override fun findCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = java.util.HashMap()
        }
        // A null result is stored too, but it reads back as null, so findViewById runs again on
        // the next call for that id.
        var resCache: View? = viewCache!!.get(resId)
        if (null == resCache) {
            resCache = findViewById(resId)
            viewCache!!.put(resId, resCache)
        }
        return resCache
    }

    companion object {
        private const val ADDITIONAL_PASSPORT = "arg_additional_passport"
        private const val RECAPTURE_LVIE_FACE = "arg_recapture_live_face"
        private const val CANCELABLE = "arg_cancelable"
        private const val IS_VISA_CHECK = "arg_is_visa_check"
        private const val PRIMARY_PASSPORT_DOB = "arg_primary_passport_dob"

        /*
        * Keys of the string decoder
        * */
        private var keyLong: Long = 0
        /**
         * These three keys are assigned in initKeys and are used only in the XOR mix that produces
         * each output character in resolveExtraKey.
         */
        private var keyInt: Int = 0
        private var keyChar: Char = '\u0000'

        /**
         * decodeName reads this array one byte at a time, starting from an index set by its offset
         * argument.
         */
        private val encodedBytes: ByteArray = byteArrayOf()
        /**
         * Each method lookup masks this with a different constant to get its start argument for
         * decodeName.
         */
        private const val NAME_SEED = 55

        /**
         * Runs when the companion object is initialised, so the keys are set before onCreate can
         * call resolveExtraKey.
         */
        init {
            initKeys()
        }

        private fun initKeys() {
            keyLong = 32161732505087675L
            keyInt = -514609477
            keyChar = '\u9394'
        }

        /**
         * Decodes an obfuscated string into out[0], using methods resolved by reflection.
         */
        private fun resolveExtraKey(chars: CharArray, offset: Int, seed: Char, input: CharArray, table: CharArray, out: Array<Any?>) {
            // Shared state passed to the reflected methods; the loop reads state.position as its
            // index and, after the calls, state.current.
            val state = DecodeState2()
            // Works on copies so the caller's arrays stay unchanged: the first key char is XORed
            // with seed, and offset is added to table index 2.
            val keyChars = CharArray(chars.size)
            val tableChars = CharArray(table.size)
            System.arraycopy(chars, 0, keyChars, 0, chars.size)
            System.arraycopy(table, 0, tableChars, 0, table.size)
            keyChars[0] = (keyChars[0].code xor seed.code).toChar()
            tableChars[2] = (tableChars[2].code + offset).toChar()
            // The output has exactly one character per input character.
            val length = input.size
            val result = CharArray(length)
            state.position = 0
            while (state.position < length) {
                // Each of the four lookups follows the same pattern: look up a fixed id in
                // methodCache; on a miss, resolve the owner class, decode the method name, call
                // getMethod and store the result, so later iterations reuse the cached Method.
                val first: Int = try {
                    var method = ReflectionCache.methodCache.get(255926590)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(
                            237 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            View.resolveSize(0, 0).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 4
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameOffset = (nameStart - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameOffset.toInt(), (nameOffset + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(255926590, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception, so the cause is rethrown when
                    // present; otherwise the caught throwable itself is rethrown.
                    throw e.cause ?: e
                }
                // This value is used below as an index into both keyChars and tableChars.
                val second: Int = try {
                    var method = ReflectionCache.methodCache.get(735038438)
                    if (method == null) {
                        val classId = 65 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 18415).toChar(),
                            4 - View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val nameStart = (NAME_SEED and 0xa).toByte()
                        val nameOffset = (nameStart - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameOffset.toInt(), (nameOffset + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(735038438, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key char at position mod 4 is scaled and, together with the table char at
                // index first, passed with state to the third method. Its return value is ignored,
                // so its effect can only come through state.
                val mixedKey = keyChars[state.position % 4].code * 32718
                val tableChar = tableChars[first]
                try {
                    var method = ReflectionCache.methodCache.get(-1692846077)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0', 0, 0) + 63,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            3 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>
                        val nameStart = (NAME_SEED and 0xb).toByte()
                        val nameOffset = (nameStart - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameOffset.toInt(), (nameOffset + 1).toByte().toInt(), name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1692846077, method)
                    }
                    (method as Method).invoke(null, state, mixedKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Built from the key char at index second, unlike mixedKey, which uses position
                // mod 4.
                val keyValue = keyChars[second].code * 32718
                val nextTableChar = tableChars[first]
                val decoded: Char = try {
                    var method = ReflectionCache.methodCache.get(-2120956253)
                    if (method == null) {
                        val classId = Color.blue(0) + 214
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.resolveClass(
                            classId,
                            (1142 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                            3 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        val nameStart = (NAME_SEED and 1).toByte()
                        val nameOffset = (-nameStart).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameStart.toInt(), nameOffset.toInt(), (nameOffset + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-2120956253, method)
                    }
                    (method as Method).invoke(null, keyValue, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both arrays are written back at index second, so later iterations see the
                // updated values.
                tableChars[second] = decoded
                keyChars[second] = state.current
                val index = state.position
                val inputChar = input[state.position]
                // The output char is the updated key char XOR the input char, further XORed with
                // the three companion keys, each of which is first XORed with the same mask. The
                // toInt and toChar conversions keep only the low 32 and low 16 bits.
                val mixed = (keyChars[second].code xor inputChar.code).toLong() xor
                    (keyLong xor 0x7242ece153aebbL) xor
                    (keyInt.toLong() xor 0x7242ece153aebbL).toInt().toLong() xor
                    (keyChar.code.toLong() xor 0x7242ece153aebbL).toInt().toChar().code.toLong()
                result[index] = mixed.toInt().toChar()
                state.position++
            }
            // out[0] is set only after every input position has been processed; an exception
            // thrown earlier leaves it unchanged.
            out[0] = String(result)
        }

        /**
         * Decode method name
         */
        private fun decodeName(start: Int, offset: Int, count: Int, out: Array<Any?>) {
            // Builds count*3+1 bytes: the first is start+113, and each later byte subtracts the
            // next encodedBytes entry, starting at index offset+5. For example, count 1 gives four
            // characters.
            val cs = encodedBytes
            var value = start + 113
            val size = count * 3 + 1
            var position = offset + 4
            val ss = ByteArray(size)
            var gp = 0
            while (true) {
                val next = gp + 1
                // toByte keeps only the low 8 bits of the running value.
                ss[gp] = value.toByte()
                if (next == size) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(size) { (ss[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value -= cs[position]
                gp = next
            }
        }
    }
}
