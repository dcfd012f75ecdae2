/*
 * Shows a one-screen editor for a single application question, chosen by an ordinal passed in the
 * launching intent, and closes itself once the view model reports that the edit validated.
 * onCreate reads the intent extras, hands them to UpdateApplicationViewModel, picks and inflates
 * the layout, then registers this activity as the listener of the DialogButtonsView so its button
 * callbacks land in the overrides below. A primary click runs validation through the view model,
 * with an extra readiness check first for the criminal question. The companion builds strings at
 * runtime from character tables, through methods looked up by reflection and cached in
 * ReflectionCache.
 */
package aero.sita.tam.eta.features.application.presentation.update

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R

import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button

import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

import java.lang.reflect.Method

import app.core.ButtonListener
import app.core.CharIndexHolder
import app.core.DialogButtonsView
import app.core.QuestionId
import app.core.ReflectionCache
import app.core.SelectionCallbacks
import app.core.observeOnce
import app.core.DialogHelper3.showDialogWithDefaults

class UpdateApplicationActivity : AutoInjectActivity(), ButtonListener, SelectionCallbacks {

    private var travellerId = -1L

    private val viewModel: UpdateApplicationViewModel by viewModels { viewModelFactory }
    /**
     * Resolved on first access, which must come after setContentView in onCreate, because before
     * that the view cannot be found.
     */
    private val listView: DialogButtonsView by lazy { findViewById<DialogButtonsView>(R.id.list_view) }
    private val button: Button by lazy { listView.findViewById<Button>(R.id.button_primary) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = ""

        // Defaults to -1 when the extra is absent; the value is used below as an index into
        // QuestionId.values(), so it must lie between 0 and the number of QuestionId entries minus
        // one.
        val questionTypeId = intent.getIntExtra("arg_question_id", -1)

        // decode writes its result into the single slot of travellerKey, and that string is then
        // used as the key of the traveller id extra.
        val travellerKey = arrayOfNulls<Any>(1)
        decode(byteArrayOf(), intArrayOf(), false, travellerKey)
        // This local shadows the field of the same name, so the field keeps its initial -1L and
        // only the view model receives the id.
        val travellerId = intent.getLongExtra((travellerKey[0] as String).intern(), -1L)

        viewModel.currentTypeIndex = questionTypeId
        viewModel.travellerId = travellerId

        // Any QuestionId other than the four listed falls back to the last layout.
        val layout = when (QuestionId.values()[questionTypeId]) {
            QuestionId.ETA_TYPE -> R.layout.fragment_update_foreign_languages

            QuestionId.TEMP_VISA -> R.layout.fragment_update_airport_lounge

            QuestionId.ADDRESS -> R.layout.fragment_update_eta_gates

            QuestionId.CRIMINAL -> R.layout.fragment_update_criminal

            else -> R.layout.fragment_update_javascript
        }

        // Must run before listView is touched on the next line, since the lazy lookup searches the
        // inflated layout.
        setContentView(layout)

        listView.setListener(this)

        // The button's enabled state follows each value emitted by viewModel.loading.
        viewModel.loading.observe(this, Observer {
            button.isEnabled = it
        })
    }

    override fun onPrimaryClick() {
        // Uses the index stored in the view model during onCreate rather than rereading the
        // intent.
        val typeId = QuestionId.values()[viewModel.currentTypeIndex]

        when (typeId) {
            QuestionId.CRIMINAL -> {
                // the declaration must be confirmed before the application is validated
                val data = viewModel.getCurrentViewModel()?.getReadyState()
                    ?.map {
                        it
                    } ?: MutableLiveData<Boolean>(false)

                data.observeOnce(this, Observer { ready ->
                    if (ready == false) {
                        showDialogWithDefaults(this@UpdateApplicationActivity,
                            titleRes = R.string.err_title_please_confirm,
                            messageRes = R.string.err_message_declaration_must_be_a_yes,
                            positiveRes = android.R.string.ok,
                            negativeRes = android.R.string.cancel,
                            cancelable = true
                        )

                        return@Observer
                    }

                    observeFinish()
                })
            }

            else -> observeFinish()
        }
    }

    private fun observeFinish() {
        // finish runs only on true; on false the screen stays open so the user can change the
        // answer.
        viewModel.validateCurrentApplication().observeOnce(this, Observer<Boolean> { success ->
            if (success) finish()
        })
    }

    override fun setLoading(loading: Boolean) {
        // Assigning LiveData.value must happen on the main thread.
        viewModel.loadingData.value = loading
    }

    override fun setPosition(position: Int) {
        // not used on this screen
    }

    override fun onSecondaryClick() {
    }

    /**
     * Together with isLastStep this reports a single-step flow with no following step.
     */
    fun hasNextStep(): Boolean = false

    fun isLastStep(): Boolean = true

    override fun close() {
        // Closing is routed through back navigation rather than calling finish directly.
        onBackPressed()
    }

    companion object {
        private val encodedChars: CharArray? = charArrayOf()
        private val nameBytes = byteArrayOf()

        // Restores an obfuscated string from the encoded character table.
        private fun decode(mask: ByteArray?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            val holder = CharIndexHolder()
            // params must hold at least four entries, read in order as table start, length, shift
            // and rotation; the steps below run as mapping, slicing, mask pass, rotation, reversal
            // and shift, and changing that order changes the result.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = encodedChars
            // When the table is present, every char is first passed through a reflected
            // one-argument method.
            if (chars != null) {
                val mapped = CharArray(chars.size)
                for (position in chars.indices) {
                    mapped[position] = try {
                        // The lookup runs once per cache key; later characters reuse the stored
                        // Method.
                        var method = ReflectionCache.methodCache[-1246127331]
                        if (method == null) {
                            val owner = ReflectionCache.findClass(
                                TextUtils.getOffsetBefore("", 0) + 214,
                                (TextUtils.getOffsetAfter("", 0) + 1141).toChar(),
                                4 - TextUtils.getTrimmedLength("")
                            ) as Class<*>
                            val seed: Byte = -1
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, (seed.toInt() and 0x36).toByte(), 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1246127331] = method
                        }
                        (method as Method).invoke(null, chars[position].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                }
                chars = mapped
            }

            var result = CharArray(length)
            // start + length must not exceed the table size, or arraycopy throws.
            System.arraycopy(chars, start, result, 0, length)

            if (mask != null) {
                val decoded = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                // Each output char depends on the previous decoded char, so this pass has to run
                // left to right.
                while (holder.index < length) {
                    // A mask byte of 1 selects one reflected two-argument method; any other byte
                    // selects a second one.
                    if (mask[holder.index].toInt() == 1) {
                        val index = holder.index
                        val current = result[holder.index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[1077132909]
                            if (method == null) {
                                method = (ReflectionCache.findClass(
                                    19 - TextUtils.indexOf("", '0'),
                                    (21165 - KeyEvent.normalizeMetaState(0)).toChar(),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 4
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1077132909] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val index = holder.index
                        val current = result[holder.index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[-1120436988]
                            if (method == null) {
                                val cacheSize = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 256
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val owner = ReflectionCache.findClass(
                                    cacheSize,
                                    (57664 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 5
                                ) as Class<*>
                                val seed: Byte = -1
                                val offset = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed, offset, offset.toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1120436988] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The freshly decoded char becomes the chaining input for the next position.
                    previous = decoded[holder.index]
                    // Nothing else in this loop changes holder.index, so the loop ends only if
                    // this reflected call advances it.
                    try {
                        var method = ReflectionCache.methodCache[1316225589]
                        if (method == null) {
                            val mode = 210 - View.MeasureSpec.getMode(0)
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.findClass(
                                mode,
                                (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                4 - ((Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val seed: Byte = -1
                            val offset = (-seed).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed, offset, (offset - 1).toByte().toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1316225589] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }

            // Rotates left by rotation places: for "abcde" with rotation 2, split is 3, "ab" moves
            // to the end and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                // rotation must not exceed length, since a negative split makes arraycopy throw.
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }

            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    // Position i takes the char at length - 1 - i, so "abc" becomes "cba".
                    reversed[holder.index] = result[length - holder.index - 1]
                    holder.index = holder.index + 1
                }
                result = reversed
            }

            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    // params[2] is the same value as shift; each char code drops by it, so 'd'
                    // with shift 3 becomes 'a'.
                    result[holder.index] = result[holder.index] - params[2]
                    holder.index = holder.index + 1
                }
            }

            // The caller reads the result back from the first slot of out.
            out[0] = String(result)
        }

        // Builds a reflected method name from the encoded byte table.
        private fun decodeName(first: Byte, second: Byte, count: Int, out: Array<Any?>) {
            val source: ByteArray? = nameBytes
            // The output holds 1 - 4 * count bytes, so count must be zero or negative for the
            // array size to be valid.
            val scaled = count * 4
            var index = first + 4
            // The running value starts at second + 65; each later byte adds the next nameBytes
            // entry, read from index first + 5 onward.
            var value = second + 65
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position: Int
            if (source == null) {
                position = 0
                value = index + value
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                // With count 0, last is 0, so the first byte ends the loop and nameBytes is never
                // read; every call in this file passes 0.
                if (position == last) {
                    // The hibyte constructor turns each byte into a char with high byte 0, giving
                    // codes from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                val next = source!![index]
                position++
                value = next + value
            }
        }
    }
}
