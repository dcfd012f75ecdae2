/*
 * Shows one visa application and its traveller profile. onCreate reads an application id and a
 * traveller id from the launching intent, pushes them into view model triggers, and binds the
 * observed results to a single form view. newIntent in the companion builds the matching intent,
 * but the traveller id's key is rebuilt at run time: decodeExtraName builds it when writing and
 * decodeChars builds it when reading, so both must produce the same text for the id to arrive. The
 * decoders resolve helper methods by reflection and keep each Method in ReflectionCache under a
 * fixed int key, so each lookup runs once per process.
 */
package aero.sita.tam.eta.features.application.presentation.applicationDetails

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.ScrollView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.core.ApplicationFormView
import app.core.ApplicationStage
import app.core.CharIndexHolder
import app.core.DecodeState
import app.core.DeclarationLookup
import javax.inject.Inject
import app.core.ReflectionCache
import app.core.TravelNavigator
import app.core.TravellerProfile
import app.core.TravellerViewModel2
import app.core.VisaApplication
import java.io.Serializable
import java.lang.reflect.Method

class ApplicationDetailsActivity : AutoInjectActivity() {

    /**
     * Passed to bindQuestions on every details emission, so it must be injected before the first
     * observer callback runs.
     */
    @Inject lateinit var countryProvider: DeclarationLookup
    @Inject lateinit var navigationHelper: TravelNavigator
    /**
     * Created lazily from the base activity's viewModelFactory and scoped to this activity, so it
     * and its trigger values survive configuration changes.
     */
    private val viewModel: TravellerViewModel2 by viewModels { viewModelFactory }
    /**
     * Stays null until the first findCachedView call creates it. It maps a view id to the view
     * found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_details)

        with(viewModel) {
            // A missing extra yields -1, which is still posted to the trigger, so the view model
            // receives -1 rather than no value.
            detailsTrigger.value = intent.getLongExtra("arg_application_id", -1L)
            // The one-slot array is an out parameter: decodeChars writes the rebuilt extra key
            // into name[0], and it is read back on the next line.
            val name = arrayOfNulls<Any>(1)
            decodeChars(byteArrayOf(), intArrayOf(), true, name)
            // Must match the key newIntent wrote the traveller id under, or this falls back to -1.
            val travellerExtra = intent.getLongExtra((name[0] as java.lang.String).intern(), -1L)
            // The same id drives the summary load and is kept for later navigation from the
            // profile click.
            summaryTrigger.value = travellerExtra
            travellerId = travellerExtra
        }

        (findCachedView(R.id.questionsView) as ApplicationFormView).apply {
            // A profile click opens the traveller form for the id stored in onCreate.
            setOnProfileClickListener {
                openTravellerFormDefaults()
            }
        }

        with(viewModel) {
            // Each emission rebinds all the questions. The title is "Pending payment" only for the
            // PAYMENT stage. Any other stage, and a null application, gives "Application
            // submitted".
            details.observe(this@ApplicationDetailsActivity, object : Observer<VisaApplication?> {
                override fun onChanged(application: VisaApplication?) {
                    (findCachedView(R.id.questionsView) as ApplicationFormView).apply {
                        bindQuestions(application, countryProvider)
                        setApplicationTitle(when (application?.stage) {
                            ApplicationStage.PAYMENT -> "Pending payment"
                            else -> "Application submitted"
                        })
                    }
                }
            })
            summary.observe(this@ApplicationDetailsActivity, object : Observer<TravellerProfile?> {
                override fun onChanged(profile: TravellerProfile?) {
                    // A null profile is ignored, so the last bound profile stays on screen.
                    profile?.let { (findCachedView(R.id.questionsView) as ApplicationFormView).bindProfile(it) }
                }
            })
        }
    }

    private fun openTravellerFormDefaults() {
        // Reads the travellerId set in onCreate, so it is -1 when the launching intent had no
        // traveller extra.
        navigationHelper.openTravellerForm(this, viewModel.travellerId)
    }

    /**
     * Always true, so the base activity shows a back button on this screen.
     */
    override fun showsBackButton(): Boolean {
        return true
    }

    override fun onOrientationChanged(mode: Int) {
        super.onOrientationChanged(mode)
        // super runs first. The new mode and the scroll view are then handed to adjustMargins,
        // which this screen relies on to lay out its content.
        adjustMargins(mode, listOf(findCachedView(R.id.scrollView) as ScrollView))
    }

    // Looks up views by id once and keeps them for later calls.
    override fun findCachedView(id: Int): View? {
        // The map is created on first use, so later calls skip this step.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id with no matching view is looked up again on
        // every call.
        var view = viewCache!![id]
        if (view == null) {
            // The result is cached even when null; the cast at each call site then fails for a
            // missing id.
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Holds the tables, keys and decoders shared by all instances; the static initializer fills
     * charTable before any decoder runs.
     */
    companion object {
        private var charTable: CharArray? = null
        private val nameBytes = byteArrayOf()
        private var encodedShorts: ShortArray? = null
        private val keyNameBytes = byteArrayOf()
        /**
         * offsetKey and lengthKey are XORed with the same 64-bit constant and truncated to Int
         * before use in index and count arithmetic.
         */
        private var offsetKey = -339287932
        private var lengthKey = -1319189993
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Passed unchanged with charSeed to the reflective call that produces the first character
         * in decodeExtraName.
         */
        private var charKey = -1587869493

        /**
         * Runs on first access to the companion, so charTable is set before decodeChars reads it.
         */
        init {
            initCharTable()
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        /**
         * Both ids are boxed and may be null; they are stored as Serializable extras, the
         * application id under a literal key and the traveller id under a key rebuilt by
         * decodeExtraName.
         */
        fun newIntent(activity: Activity, applicationId: Long?, travellerId: Long?): Intent {
            val intent = Intent(activity, ApplicationDetailsActivity::class.java)
            intent.putExtra("arg_application_id", applicationId as Serializable?)
            val name = arrayOfNulls<Any>(1)
            // Each argument combines a constant with a platform value; the results are passed to
            // decodeExtraName as its seeds, delta and mask.
            decodeExtraName(
                -54 - View.MeasureSpec.getSize(0),
                View.combineMeasuredStates(0, 0).toByte(),
                (110 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toShort(),
                -1519919782 + (ViewConfiguration.getLongPressTimeout() shr 16),
                -268814985 - TextUtils.indexOf("", '0', 0),
                name
            )
            // The key is taken from the out slot and interned before use as the extra name.
            intent.putExtra((name[0] as java.lang.String).intern(), travellerId as Serializable?)
            return intent
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeBytes(count: Int, start: Int, offset: Int, out: Array<Any?>) {
            // value starts at start + 65 and index at offset + 4. The output length is 1 - 2 *
            // count, so count 0 gives a single byte equal to start + 65 and never reads the table.
            // Negative counts give longer names.
            var value = start + 65
            var index = offset + 4
            val length = 1 - count * 2
            val source = nameBytes
            val result = ByteArray(length)
            var position: Int
            if (source == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            // Each pass writes the running value, then pre-increments index and adds that table
            // byte. Each output byte is therefore start + 65 plus a prefix sum of table bytes,
            // with the first read at offset + 5.
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // Decoded as ISO-8859-1, so each byte becomes exactly one character.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = source[index] + value
                position = next
            }
        }

        // Decodes a protected string from the char table into out[0].
        private fun decodeChars(
            data: ByteArray?,
            params: IntArray,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            // holder.index is the loop counter for all three loops below. It is also passed to the
            // reflective call at the end of each data pass.
            val holder = CharIndexHolder()
            // params must hold at least four entries, in the order offset, length, shift,
            // rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // When charTable is set, every char is mapped through a reflected one-int method into
            // a new array. charTable itself is left unchanged and only the local copy is used.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val ch = table[i]
                    mapped[i] = try {
                        // The first call loads the class and method and stores the Method under
                        // this key. Later calls reuse it.
                        var method: Any? = ReflectionCache.cache[-1246127331]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 214,
                                (1141 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                4 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, nameBytes[2].toInt(), -1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1246127331] = method
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // its cause is rethrown to expose the real failure. A throwable without a
                        // cause is rethrown as is.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            var result = CharArray(length)
            // Copies length chars starting at offset. offset + length must fit inside the table or
            // arraycopy throws.
            System.arraycopy(table, offset, result, 0, length)
            // data flags each position: 1 selects one two-int method and any other value selects
            // the other. Both receive the current char and the previously decoded char, so each
            // output depends on the one before it. data needs at least length entries.
            if (data != null) {
                val decoded = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                // The body has no increment of its own, so progress depends on the method invoked
                // at the end of each pass advancing holder.index.
                while (holder.index < length) {
                    if (data[holder.index].toInt() == 1) {
                        val position = holder.index
                        val current = result[holder.index]
                        decoded[position] = try {
                            var method: Any? = ReflectionCache.cache[1077132909]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 20,
                                    (21165 - (Process.myPid() shr 22)).toChar(),
                                    3 - TextUtils.indexOf("", '0', 0, 0)
                                ) as Class<*>).getMethod(
                                    "",
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1077132909] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val position = holder.index
                        val current = result[holder.index]
                        decoded[position] = try {
                            var method: Any? = ReflectionCache.cache[-1120436988]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 256,
                                    ((Process.myPid() shr 22) + 57663).toChar(),
                                    View.combineMeasuredStates(0, 0) + 4
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0, 0, -1, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[-1120436988] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = decoded[holder.index]
                    try {
                        var method: Any? = ReflectionCache.cache[1316225589]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val type = ReflectionCache.loadClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 209,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 3
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 1, -1, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[1316225589] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }
            // Moves the first rotation chars to the end. For example, "abcde" with rotation 2
            // becomes "cdeab". rotation must not exceed length.
            if (rotation > 0) {
                val temp = CharArray(length)
                System.arraycopy(result, 0, temp, 0, length)
                System.arraycopy(temp, 0, result, length - rotation, rotation)
                System.arraycopy(temp, rotation, result, 0, length - rotation)
            }

            // Reverses in place order, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = result[length - holder.index - 1]
                    holder.index++
                }
                result = reversed
            }
            // Subtracts shift from every char, for example shift 3 turns 'd' into 'a'. This runs
            // after rotation and reversal, so their order does not matter here.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    result[holder.index] = result[holder.index] - shift
                    holder.index++
                }
            }

            out[0] = String(result)
        }

        // Decodes a protected string from the encoded tables into out[0].
        private fun decodeExtraName(
            lengthSeed: Int,
            mask: Byte,
            delta: Short,
            offsetSeed: Int,
            charSeed: Int,
            out: Array<Any?>
        ) {
            // state carries index, current, previous and step between the reflective call and the
            // loop below.
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // count is the reflected two-int method applied to lengthSeed and lengthKey.
            var count: Int = try {
                var method: Any? = ReflectionCache.cache[-1915690158]
                if (method == null) {
                    val classId = 16 - TextUtils.indexOf("", "")
                    val classKey = (61965 - Process.getGidForName("")).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    method = (ReflectionCache.loadClass(
                        classId,
                        classKey,
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 4
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[-1915690158] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A count of -1 selects the path that recomputes count from the tables. fromBytes is
            // then 1, which also moves the start index one step forward.
            val fromBytes = if (count == -1) 1 else 0
            if (fromBytes != 0) {
                var bytes = encodedBytes
                // Maps every byte through a reflected one-int method into a local copy. The copy
                // is only tested for null below; the table reads use encodedBytes.
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (i in 0 until size) {
                        val value = bytes[i]
                        mapped[i] = try {
                            var method: Any? = ReflectionCache.cache[1731243617]
                            if (method == null) {
                                val classId = (ViewConfiguration.getFadingEdgeLength() shr 16) + 256
                                val classKey = (57663 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionCache.loadClass(
                                    classId,
                                    classKey,
                                    5 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeKeyBytes(0, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1731243617] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = mapped
                }
                // The byte table is used when present; otherwise count comes from encodedShorts.
                if (bytes != null) {
                    val source = encodedBytes
                    val offsetKeyValue = offsetKey
                    val index: Int = try {
                        var method: Any? = ReflectionCache.cache[-1915690158]
                        if (method == null) {
                            val classId = 16 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.loadClass(
                                classId,
                                (61967 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                Process.getGidForName("") + 5
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1915690158] = method
                        }
                        (method as Method).invoke(null, offsetSeed, offsetKeyValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table byte and the lengthKey term are each XORed and truncated, then
                    // summed and truncated to a byte, so count lies in -128..127.
                    count = ((source!![index].toLong() xor 0x2ad082eab15ec222L).toInt().toByte() +
                        (lengthKey.toLong() xor 0x2ad082eab15ec222L).toInt()).toByte().toInt()
                } else {
                    // The short path gives a count in the short range, read at offsetSeed shifted
                    // by the offsetKey term.
                    count = ((encodedShorts!![offsetSeed + (offsetKey.toLong() xor 0x2ad082eab15ec222L).toInt()]
                        .toLong() xor 0x2ad082eab15ec222L).toInt().toShort() +
                        (lengthKey.toLong() xor 0x2ad082eab15ec222L).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less leaves the builder empty, so out[0] is "".
            if (count > 0) {
                // The tables are read backwards from this index, which counts down once per
                // remaining character.
                state.index = offsetSeed + count - 2 + (offsetKey.toLong() xor 0x2ad082eab15ec222L).toInt() + fromBytes
                val charKeyValue = charKey
                // The reflective call receives state, charSeed, charKey and the builder, and
                // returns a StringBuilder. It must set state.current, which becomes the first
                // character.
                val appended: Any? = try {
                    var method: Any? = ReflectionCache.cache[2093516494]
                    if (method == null) {
                        val classId = 300 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val classKey = (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.loadClass(
                            classId,
                            classKey,
                            5 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKeyBytes(0, 1, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectionCache.cache[2093516494] = method
                    }
                    (method as Method).invoke(null, state, charSeed, charKeyValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current
                // This XOR-mapped copy is used only for its null check. useBytes then selects
                // which table the loop reads.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val mapped = ByteArray(size)
                    for (i in 0 until size) {
                        mapped[i] = (bytes[i].toLong() xor 0x2ad082eab15ec222L).toInt().toByte()
                    }
                    bytes = mapped
                }
                val useBytes = if (bytes != null) 1 else 0
                state.step = 1
                // Produces the remaining count - 1 characters. Each one is the previous char plus
                // ((table value + delta) truncated, XOR mask). For example, previous 'A' (65),
                // value 2, delta 0 and mask 0 give 'C'.
                while (state.step < count) {
                    if (useBytes != 0) {
                        val value = (encodedBytes!![state.index--].toLong() xor 0x2ad082eab15ec222L).toInt().toByte()
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.index--].toLong() xor 0x2ad082eab15ec222L).toInt().toShort()
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.step++
                }
            }
            // Returns the built text through the out slot. It is empty when count was not
            // positive.
            out[0] = builder.toString()
        }

        // Builds a reflective method name from the key name table into out[0].
        private fun decodeKeyBytes(start: Byte, seed: Short, count: Short, out: Array<Any?>) {
            // value starts at seed * 3 + 97, the first table read is at index 4 - 3 * start, and
            // the output length is count * 4 + 1. With count 0 only the starting value is written
            // and the table is never read.
            var value = seed * 3 + 97
            val source = keyNameBytes
            var index = 3 - start * 3
            val last = count * 4
            val result = ByteArray(last + 1)
            var position: Int
            if (source == null) {
                position = 0
                value = last + value
            } else {
                position = 0
            }
            // Each pass writes the running value, increments index, stops once position reaches
            // last, and otherwise adds the next table byte. Each output byte is therefore the
            // start plus a prefix sum.
            while (true) {
                result[position] = value.toByte()
                index++
                if (position == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += source[index]
            }
        }
    }
}
