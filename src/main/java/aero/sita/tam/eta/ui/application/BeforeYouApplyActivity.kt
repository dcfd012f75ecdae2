package aero.sita.tam.eta.ui.application

import aero.sita.android.tam.ui.AddTravellerActivity
import aero.sita.android.tam.ui.UnsecureTravellerActivity
import aero.sita.tam.eta.R
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ScrollView
import androidx.annotation.IdRes
import app.core.BlockCipher
import app.core.ButtonListener
import app.core.DialogButtonsView
import app.core.DialogHelper
import app.core.ReflectionCache
import app.core.TitleTextView
import java.lang.reflect.Method
import java.util.HashMap

/**
 * Shows a screen with a layout and a dialog-buttons view, and starts AddTravellerActivity with the
 * traveller ID and the visa-check flag when the primary button is pressed. onCreate and
 * findCachedView both pass their arguments to the companion dispatch, which uses an integer
 * expression to choose between the creation steps and a per-activity cache of views found by ID.
 * The companion keeps two pairs of counters shared by every instance, each stepped modulo 128 as
 * methods run. The extra key for the traveller ID is not written in the code: decryptString builds
 * it at click time with a sixteen-round block routine whose key entries and helper methods are
 * looked up by reflection and stored in ReflectionCache.
 */
class BeforeYouApplyActivity : UnsecureTravellerActivity(), ButtonListener {

    /**
     * Map from view ID to the view found for it. It is null until the first lookup creates it, and
     * it belongs to this activity instance.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(@IdRes id: Int): View? {
        // The first two arguments are opposite in sign and the third is the ID itself. The args
        // array holds the activity and the ID, which is the layout findViewCached reads.
        return dispatch(arrayOf<Any?>(this, id), 2130099963, -2130099963, id) as View?
    }

    public override fun onCreate(bundle: Bundle?) {
        // Gets the application through ActivityThread.currentApplication by reflection. It is used
        // only to read a string resource, and the length of that string's first six characters
        // feeds dispatch's last argument. substring(0, 6) throws StringIndexOutOfBoundsException
        // if the string is shorter than six characters.
        val application = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context
        dispatch(
            arrayOf(this, bundle),
            -2018843573,
            2018843574,
            application.applicationContext.resources.getString(2131886161).substring(0, 6).length + 973427325)
    }

    companion object {

        /**
         * Returns the result of onCreateImpl only when the mixed arithmetic and bitwise expression
         * of x, y and z equals exactly 1. Every other value goes to findViewCached, so each
         * caller's x, y and z must choose the target that matches the layout of its args array.
         */
        fun dispatch(args: Array<Any?>, x: Int, y: Int, z: Int): Any? {
            if (x * 980 + y * -978 + (y.inv() or z.inv()).inv() * 979 + (x or z) * -979 + (((x or z.inv()).inv() or (y.inv() or z).inv()) * 979) != 1) return findViewCached(args)
            return onCreateImpl(args)
        }

        /**
         * Empty array that buildKeyString uses as its source of per-character deltas.
         */
        private val emptyBytes: ByteArray = ByteArray(0)

        /**
         * Runs the creation steps in a fixed order: the platform onCreate, then inflating the
         * layout, then wiring the button listener. The listener step needs the inflated layout to
         * find its view.
         */
        private fun onCreateImpl(args: Array<Any?>): Any? {
            val activityArg = args[0] as BeforeYouApplyActivity
            val bundleArg = args[1] as Bundle?
            val step = sStateA + 33
            sStateB = step % 128
            // A companion function cannot call super on the activity, so it goes through
            // superOnCreate. Android requires that call before the activity is set up further.
            activityArg.superOnCreate(bundleArg)
            activityArg.setContentView(R.layout.activity_before_you_apply)
            // This must come after setContentView. Before it, findCachedView returns null for the
            // buttons view and the cast to DialogButtonsView fails.
            activityArg.setupListener()
            val next = sStateB + 77
            sStateA = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Expects args to be the activity and a Number ID. Returns the cached view, or looks the
         * view up and stores it on a miss.
         */
        private fun findViewCached(args: Array<Any?>): Any? {
            val activityArg = args[0] as BeforeYouApplyActivity
            val idArg = (args[1] as Number).toInt()
            val step = sStateB + 39
            sStateA = step % 128

            // Creates the map lazily, so activities that never look up a view never allocate it.
            if (activityArg.viewCache == null) {
                activityArg.viewCache = HashMap()
            }
            var viewArg = activityArg.viewCache!![idArg]
            // HashMap.get returns null both for a missing ID and for a stored null. An ID whose
            // findViewById result was null is therefore searched again on every call.
            if (viewArg == null) {
                val next = sStateA + 33
                sStateB = next % 128
                // The branch depends only on the parity of the shared counter. Both branches look
                // up the view and store it in the map the same way.
                if (next % 2 == 0) {
                    viewArg = activityArg.findViewById(idArg)
                    activityArg.viewCache!![idArg] = viewArg
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val trap = 11 / 0
                } else {
                    viewArg = activityArg.findViewById(idArg)
                    activityArg.viewCache!![idArg] = viewArg
                }
            }
            return viewArg
        }

        private const val keyConst = 234
        private var sIndexA = 0
        private var sIndexB = 1

        /**
         * Shared by all instances. Each update adds a constant of at most 123 to a value already
         * in 0..127 and takes the remainder, so both counters stay in 0..127.
         */
        private var sStateA = 0
        private var sStateB = 1

        /**
         * Entries are not used directly. Each one is first passed through a reflectively resolved
         * static method taking an Int, and the results become the key schedule.
         */
        private var sKeyTable: IntArray? = intArrayOf()

        /**
         * Reads data two Ints at a time as four 16-bit chars. It runs each pair through sixteen
         * Feistel-style rounds plus a final swap and XOR, writes four chars per pair into output,
         * and places the first length chars in out[0]. Data must hold an even number of Ints, and
         * the key schedule needs at least eighteen entries because keys[16] and keys[17] are read.
         */
        private fun decryptString(data: IntArray, length: Int, out: Array<Any?>) {
            val cipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)

            // First pass over the key table; only its size is used afterwards
            var table = sKeyTable
            if (table != null) {
                val size = table.size
                val resolved = IntArray(size)
                var index = 0
                while (index < size) {
                    val entry = table[index]
                    val value: Int
                    try {
                        val callArgs = arrayOf<Any?>(entry)
                        // The method is looked up once under this integer key and then reused from
                        // ReflectionCache. Its class comes from ReflectionCache.resolveClass, and
                        // its name comes from buildKeyString.
                        var method = ReflectionCache.cache[1960455571]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val clazz = ReflectionCache.resolveClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 318,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                TextUtils.indexOf("", '0', 0, 0) + 5) as Class<*>
                            val count: Byte = 0
                            val start: Byte = count
                            val name = arrayOfNulls<Any?>(1)
                            buildKeyString(count, start.toShort(), start, name)
                            method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1960455571] = method
                        }
                        value = (method as Method).invoke(null, *callArgs) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException.
                        // Throwing the cause lets the original exception reach the caller.
                        throw e.cause ?: e
                    }
                    resolved[index] = value
                    index++
                    val step = sIndexB + 99
                    sIndexA = step % 128
                }
                table = resolved
            }
            // The size of the first pass's result sets how many keys the schedule holds.
            val keyCount = table!!.size
            val keys = IntArray(keyCount)

            // Second pass builds the key schedule actually used for decryption
            var source = sKeyTable
            if (source != null) {
                val size = source.size
                val resolved = IntArray(size)
                var index = 0
                while (index < size) {
                    val step = sIndexA + 101
                    sIndexB = step % 128
                    // The index moves forward only in the odd-step branch. When the step is even,
                    // the same entry is resolved again and its slot rewritten before the loop goes
                    // on.
                    if (step % 2 == 0) {
                        val entry = source[index]
                        val value: Int
                        try {
                            val callArgs = arrayOf<Any?>(entry)
                            var method = ReflectionCache.cache[1960455571]
                            if (method == null) {
                                val cpuTime = Process.getElapsedCpuTime()
                                val first = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 317
                                val second = Color.green(0).toChar()
                                val realtime = SystemClock.elapsedRealtimeNanos()
                                val clazz = ReflectionCache.resolveClass(first, second,
                                    5 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1)) as Class<*>
                                val count: Byte = 0
                                val start: Byte = count
                                val name = arrayOfNulls<Any?>(1)
                                buildKeyString(count, start.toShort(), start, name)
                                method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1960455571] = method
                            }
                            value = (method as Method).invoke(null, *callArgs) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        resolved[index] = value
                    } else {
                        val entry = source[index]
                        val value: Int
                        try {
                            val callArgs = arrayOf<Any?>(entry)
                            var method = ReflectionCache.cache[1960455571]
                            if (method == null) {
                                val clazz = ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0) + 319,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                    4 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
                                val count: Byte = 0
                                val start: Byte = count
                                val name = arrayOfNulls<Any?>(1)
                                buildKeyString(count, start.toShort(), start, name)
                                method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1960455571] = method
                            }
                            value = (method as Method).invoke(null, *callArgs) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        resolved[index] = value
                        index++
                    }
                }
                source = resolved
            }
            // Copies keyCount resolved values into keys. The source must hold at least that many
            // entries.
            System.arraycopy(source, 0, keys, 0, keyCount)

            cipher.position = 0
            while (cipher.position < data.size) {
                // Each Int is split into its high and low 16 bits and then rebuilt. For example,
                // 0x12345678 gives the chars 0x1234 and 0x5678, which recombine to 0x12345678.
                block[0] = (data[cipher.position] shr 16).toChar()
                block[1] = data[cipher.position].toChar()
                block[2] = (data[cipher.position + 1] shr 16).toChar()
                block[3] = data[cipher.position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Called once before the rounds and once after writing each block, so the key
                // order changes from block to block. The data must be processed in sequence.
                BlockCipher.shuffleKeys(keys)
                val step = sIndexA + 35
                sIndexB = step % 128
                var round = 0
                // Each round XORs left with that round's key and mixes it. A reflectively resolved
                // function then receives the cipher and the mixed value, and its return value
                // becomes the new right half while the old right half becomes left.
                while (round < 16) {
                    val roundStep = sIndexA + 33
                    sIndexB = roundStep % 128
                    if (roundStep % 2 == 0) {
                        cipher.left = cipher.left xor keys[round]
                        val mixed = BlockCipher.mix(cipher.left)
                        val value: Int
                        try {
                            val callArgs = arrayOfNulls<Any?>(4)
                            callArgs[3] = cipher
                            callArgs[2] = cipher
                            callArgs[1] = mixed
                            callArgs[0] = cipher
                            // Looked up once under its own cache key. The function takes (Any,
                            // Int, Any, Any), and the cipher object is passed in all three Any
                            // slots.
                            var method = ReflectionCache.cache[-873394597]
                            if (method == null) {
                                val clazz = ReflectionCache.resolveClass(214 - Color.red(0),
                                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1141).toChar(),
                                    4 - Color.alpha(0)) as Class<*>
                                val count: Byte = 0
                                val start = (count + 2).toByte()
                                val name = arrayOfNulls<Any?>(1)
                                buildKeyString(count, start.toShort(), (start - 2).toByte(), name)
                                method = clazz.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                                ReflectionCache.cache[-873394597] = method
                            }
                            value = (method as Method).invoke(null, *callArgs) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.left = cipher.right
                        cipher.right = value
                        round += 119
                        continue
                    }
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.mix(cipher.left)
                    val value: Int
                    try {
                        val callArgs = arrayOfNulls<Any?>(4)
                        callArgs[3] = cipher
                        callArgs[2] = cipher
                        callArgs[1] = mixed
                        callArgs[0] = cipher
                        var method = ReflectionCache.cache[-873394597]
                        if (method == null) {
                            val first = 214 - Gravity.getAbsoluteGravity(0, 0)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val clazz = ReflectionCache.resolveClass(first,
                                ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1141).toChar(),
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 3) as Class<*>
                            val count: Byte = 0
                            val start = (count + 2).toByte()
                            val name = arrayOfNulls<Any?>(1)
                            buildKeyString(count, start.toShort(), (start - 2).toByte(), name)
                            method = clazz.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java)
                            ReflectionCache.cache[-873394597] = method
                        }
                        value = (method as Method).invoke(null, *callArgs) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = value
                    round++
                }

                // Swapping back cancels the exchange made by the last round before the final XOR
                // with keys[16] and keys[17].
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.shuffleKeys(keys)
                // The position counts Ints, and each Int yields two chars, so the chars for a pair
                // start at twice the position. At position 2, the chars go into slots 4 through 7.
                output[cipher.position * 2] = block[0]
                output[cipher.position * 2 + 1] = block[1]
                output[cipher.position * 2 + 2] = block[2]
                output[cipher.position * 2 + 3] = block[3]

                // Advances the cipher to the next block
                try {
                    val callArgs = arrayOf<Any?>(cipher, cipher)
                    var method = ReflectionCache.cache[-378512108]
                    if (method == null) {
                        val first = TextUtils.lastIndexOf("", '0', 0) + 161
                        val second = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 5361).toChar()
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val clazz = ReflectionCache.resolveClass(first, second,
                            5 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)) as Class<*>
                        val count: Byte = 0
                        val start = (count + 1).toByte()
                        val name = arrayOfNulls<Any?>(1)
                        buildKeyString(count, start.toShort(), (start - 1).toByte(), name)
                        method = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-378512108] = method
                    }
                    (method as Method).invoke(null, *callArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The length must not exceed output's size, which is twice data.size, or String
            // throws. Chars after length are dropped: for example, four Ints give eight chars, and
            // a length of 7 keeps seven.
            out[0] = String(output, 0, length)
        }

        /**
         * Builds a string of count * 4 + 1 chars into out[0]. The first char code comes from
         * start. Each later code is the previous one minus a byte of source, read from index 4 - 2
         * * offset onward.
         */
        @JvmStatic
        private fun buildKeyString(count: Byte, start: Short, offset: Byte, out: Array<Any?>) {
            var index = 4 - offset * 2
            val size = count * 4 + 1
            var value = start + 103
            val source: ByteArray? = emptyBytes
            val bytes = ByteArray(size)
            var position: Int
            if (source == null) {
                var shifted = index
                shifted++
                value += -index
                index = shifted
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Reached only when size is above one. With count zero, size is 1, so the loop
                // returns after writing one byte and never reads source.
                val delta = source!![index]
                index++
                value += -delta
                position = next
            }
        }
    }

    /**
     * Opens the dialog built by DialogHelper for this activity, passing its current visa-check
     * flag.
     */
    override fun closeAll() {
        val step = sStateA + 107
        sStateB = step % 128
        if (step % 2 == 0) {
            DialogHelper.buildDialog(this, isVisaCheck)
            throw NullPointerException()
        }
        DialogHelper.buildDialog(this, isVisaCheck)
        val next = sStateA + 9
        sStateB = next % 128
    }

    /**
     * Sends the traveller on to AddTravellerActivity. The key for the traveller ID is made at
     * click time, while the visa-check flag uses a literal key.
     */
    override fun onPrimaryClick() {
        val intent = Intent(this, AddTravellerActivity::class.java)

        val encoded = intArrayOf()
        val application = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context
        // Reads a string resource through the application context. If the string has at least 21
        // characters, the length passed on is 21 - 5 = 16; a shorter string makes substring throw.
        val length = application.applicationContext.resources.getString(2131886162).substring(0, 21).length - 5

        val result = arrayOfNulls<Any>(0x1)

        decryptString(encoded, length, result)
        val decoded: String = result[0x0] as String

        // intern returns the pooled String with the same contents. The key works the same as the
        // uninterned value, and putExtra matches keys by content.
        val extraKey: String = decoded.intern()
        intent.putExtra(extraKey, travellerID)
        intent.putExtra("arg_is_visa_check", isVisaCheck)
        startActivity(intent)
        val step = sStateA + 117
        sStateB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Pressing the secondary button only steps the shared counter, and it starts no activity.
     */
    override fun onSecondaryClick() {
        val step = sStateB + 37
        sStateA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Lets the superclass handle the rotation first, then passes three views to adjustMargins.
     * Each call reuses the same cached views, so repeated rotations do not search the layout
     * again.
     */
    override fun onOrientationChanged(orientation: Int) {
        val step = sStateA + 29
        sStateB = step % 128
        super.onOrientationChanged(orientation)

        val title = (findCachedView(R.id.mainLayout) as ScrollView)
        val scrollView = (findCachedView(R.id.titleTextView) as TitleTextView)
        val view =
            ((findCachedView(R.id.dialogButtonsView) as DialogButtonsView).findViewById<View?>(R.id.secondary) as View)
        val next = sStateB + 31
        sStateA = next % 128
        adjustMargins(orientation, listOf<View>(title, scrollView, view))
        val last = sStateA + 79
        sStateB = last % 128
    }

    /**
     * Lets companion code reach the superclass onCreate, which only this instance can call.
     */
    private fun superOnCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    /**
     * Both assignments read the same base value, so only the second affects sStateA.
     */
    override fun hasOptionsMenu(): Boolean {
        val base = sStateB
        sStateA = (base + 123) % 128
        sStateA = (base + 83) % 128
        return true
    }

    /**
     * Both assignments read the same base value, so sStateB keeps only the second one.
     */
    override fun showsBackButton(): Boolean {
        val base = sStateA
        sStateB = (base + 93) % 128
        sStateB = (base + 75) % 128
        return false
    }

    /**
     * Registers this activity as the ButtonListener, which lets button presses in the
     * dialog-buttons view reach onPrimaryClick and onSecondaryClick.
     */
    private fun setupListener() {
        val step = sStateA + 35
        sStateB = step % 128
        (findCachedView(R.id.dialogButtonsView) as DialogButtonsView).setListener(this)
        val next = sStateA + 75
        sStateB = next % 128
    }

    /**
     * Whenever this method returns normally, it reports that back is disabled.
     */
    override fun isBackDisabled(): Boolean {
        val step = sStateA + 101
        sStateB = step % 128
        val next = sStateB + 3
        sStateA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return true
    }
}
