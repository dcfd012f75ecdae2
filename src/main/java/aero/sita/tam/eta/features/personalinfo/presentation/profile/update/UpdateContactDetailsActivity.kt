/*
 * Screen for updating contact details. It reads a selected id and a remote-loading flag from its
 * launch intent into a ScanViewModel, enables the save button from the view model's result, and on
 * the primary button submits and hands the outcome to FinishObserver, which finishes the screen or
 * opens a retry dialog. The companion builds the launch intent: the key of the id extra is
 * produced at runtime by decodeChars when writing and by decryptString when reading. Both call
 * static helpers that are looked up by reflection and cached in ReflectionCache. Views are fetched
 * through a per-activity cache.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import app.core.BlockCipher
import app.core.ButtonListener
import app.core.CharState
import app.core.DialogButtonsView
import app.core.ReflectionCache
import app.core.ScanViewModel
import app.core.observeOnce
import java.lang.reflect.Method
import java.util.HashMap

class UpdateContactDetailsActivity : AutoInjectActivity(), ButtonListener {

    /**
     * Created on first use by findCachedView; maps view ids to the views found in this activity's
     * content.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Comes from this activity's own ViewModelStore, so the same instance is returned across
     * configuration changes; viewModelFactory is read only when the view model is first created.
     */
    private val viewModel: ScanViewModel by ViewModelLazy(
        ScanViewModel::class,
        ViewModelStoreProvider(this),
        { viewModelFactory }
    )

    /**
     * Resolved on first access, which must come after setContentView: before that the lookup
     * yields null and the cast to DialogButtonsView throws.
     */
    private val saveButton: Button by lazy {
        (findCachedView(R.id.button_DialogBottom) as DialogButtonsView)
            .findViewById<Button>(R.id.button_Save)
    }

    override fun showsBackButton(): Boolean
        = true

    override fun hasOptionsMenu(): Boolean
        = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_update_contact_details)

        // Registers this activity as the ButtonListener of the bottom button bar.
        val dialogButtons = findCachedView(R.id.button_DialogBottom) as DialogButtonsView
        dialogButtons.setListener(this)

        // A missing extra means remote loading, which matches the default of buildIntent's remote
        // parameter.
        viewModel.useRemote = intent.getBooleanExtra("aero.sita.android.common.ui.load_data", true)
        // A missing id extra leaves -1 in selectedId. The key is decrypted at runtime, and for the
        // id to arrive it has to equal the key that buildIntent writes with decodeChars.
        viewModel.selectedId.value = intent.getLongExtra(
            decryptString(intArrayOf(), applicationContext.packageName.length - 6).intern(), -1
        )

        // Keeps the save button in step with the latest result: true enables it and false disables
        // it. The observation is bound to this activity's lifecycle.
        viewModel.result.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                saveButton.isEnabled = value
            }
        })
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)

        // If the fragment is not attached or has no view yet, the margins are left unchanged for
        // this orientation event.
        val container = supportFragmentManager.findFragmentById(R.id.scroll_container) ?: return
        val containerView = container.view ?: return

        adjustMargins(orientation, listOf(
            containerView,
            (findCachedView(R.id.button_DialogBottom) as DialogButtonsView)
                .findViewById<View>(R.id.button_Cancel)
        ))
    }

    /**
     * Every press, including every retry from the error dialog, starts a new submission and
     * attaches a new FinishObserver to it through observeOnce.
     */
    override fun onPrimaryClick() {
        viewModel.submit()
            .observeOnce(this, FinishObserver(this))
    }

    override fun onSecondaryClick() {
        // No action.
    }

    fun onCancelClick() {
        onBackPressed()
    }

    // Looks up views by id once and keeps them for later calls.
    override fun findCachedView(id: Int): View? {
        // A null result from findViewById is stored too, but it reads back the same as a miss, so
        // an absent id is searched again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * setCancelable(false) means back or an outside touch does not dismiss the dialog. RETRY runs
     * retry and then cancels the dialog; CANCEL only cancels it.
     */
    fun showUpdateError(retry: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("Update error")
            .setMessage("Unable to update. Please retry.")
            .setPositiveButton("RETRY", RetryClickListener(retry))
            .setNegativeButton("CANCEL", CancelClickListener)
            .create()

        dialog.show()
    }

    companion object {
        /**
         * Masked with 0xe and with 5 in decryptString to derive the seeds passed to methodName.
         */
        private const val METHOD_NAME_SEED = 83
        /**
         * Passed with every character to the reflective per-character transform in decodeChars.
         */
        private const val CHAR_KEY = 1374974993

        /**
         * Byte sources read by methodName and helperMethodName when building reflective method
         * names.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val helperNameBytes: ByteArray? = byteArrayOf()
        /**
         * Each entry is mapped through a reflective int-to-int helper to form the round keys of
         * decryptString, which reads indices 0 to 17.
         */
        private val keyTable: IntArray? = intArrayOf()

        /**
         * Always requests remote loading.
         */
        fun intentFor(context: Context, id: Long): Intent {
            return buildIntent(context, id)
        }

        /**
         * remote is stored in the load_data extra that onCreate reads with a default of true.
         */
        fun buildIntent(context: Context, id: Long, remote: Boolean = true)
                : Intent {
            val intent = Intent(context, UpdateContactDetailsActivity::class.java)
            val complexToFloat = TypedValue.complexToFloat(0)
            // Each argument is computed from platform utility calls on fixed inputs; the resulting
            // string becomes the extra key for the id.
            val key = decodeChars(
                164 - View.resolveSizeAndState(0, 0, 0),
                11 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                (ViewConfiguration.getScrollBarSize() shr 8) + 16,
                charArrayOf(),
                false
            )
            intent.putExtra(key.intern(), id)
            intent.putExtra("aero.sita.android.common.ui.load_data", remote)
            return intent
        }

        // Decodes a packed character sequence, optionally rotated and reversed.
        private fun decodeChars(
            offset: Int,
            shift: Int,
            length: Int,
            chars: CharArray,
            reverse: Boolean
        ): String {
            // state is shared with the reflective helpers, and its index field drives the loops
            // below.
            val state = CharState()
            var result = CharArray(length)
            state.index = 0
            // The loop body never increments state.index itself, so the loop ends only because the
            // second reflective call changes the index through the state object it receives.
            while (state.index < length) {
                state.current = chars[state.index]
                // Each character is first shifted by offset: a code of 10 with an offset of 5
                // becomes 15.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = result[position]
                val decoded = try {
                    // The helper is resolved once, cached in ReflectionCache under a fixed key,
                    // and invoked as a static method with the shifted code and CHAR_KEY.
                    var method = ReflectionCache.methods[1642392406]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            122 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            TextUtils.getTrimmedLength("").toChar(),
                            TextUtils.getTrimmedLength("") + 6
                        ) as Class<*>
                        val seed = (helperNameBytes!![3] + 1).toByte()
                        method = type.getMethod(
                            helperMethodName(seed.toInt(), seed.toInt(), seed.toInt()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[1642392406] = method
                    }
                    (method as Method).invoke(null, encoded.code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the helper's own
                    // exception.
                    throw e.cause ?: e
                }
                result[position] = decoded
                try {
                    var method = ReflectionCache.methods[1390064316]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectionCache.resolveClass(
                            222 - ExpandableListView.getPackedPositionType(0L),
                            (8415 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                            TextUtils.lastIndexOf("", '0', 0) + 7
                        ) as Class<*>
                        val nameByte = helperNameBytes!![3]
                        val seed = (nameByte + 1).toByte()
                        method = type.getMethod(
                            helperMethodName(seed.toInt(), seed.toInt(), (-nameByte).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[1390064316] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift positions: with length 8 and shift 3, "abcdefgh" becomes
            // "defghabc". A shift larger than length makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                // The copy is needed because the two moves would otherwise overwrite characters
                // still to be read.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // As in the first loop, the index only advances through the reflective call on
                // state.
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methods[1390064316]
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.resolveClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 222,
                                (8413 - android.os.Process.getGidForName("")).toChar(),
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 5
                            ) as Class<*>
                            val nameByte = helperNameBytes!![3]
                            val seed = (nameByte + 1).toByte()
                            method = type.getMethod(
                                helperMethodName(seed.toInt(), seed.toInt(), (-nameByte).toByte().toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[1390064316] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Builds the name of a reflectively resolved helper method.
        private fun helperMethodName(seed: Int, count: Int, offset: Int): String {
            val source = helperNameBytes
            val doubled = count * 2
            var value = offset * 4 + 117
            var index = 3 - seed * 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            if (source == null) {
                value = index + -value
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps every byte to exactly one character, so the name has as many
                    // characters as bytes.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += -source!![index]
            }
        }

        // Decrypts a string stored as pairs of 32-bit blocks.
        private fun decryptString(data: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)

            // First mapping pass: its result only fixes the size of keys.
            val table = keyTable
            var sizedKeys: IntArray? = table
            if (table != null) {
                val mapped = IntArray(table.size)
                for (i in table.indices) {
                    mapped[i] = try {
                        var method = ReflectionCache.methods[1960455571]
                        if (method == null) {
                            val type = ReflectionCache.resolveClass(
                                317 - MotionEvent.axisFromString(""),
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                TextUtils.indexOf("", "") + 4
                            ) as Class<*>
                            val seed: Byte = 0
                            method = type.getMethod(
                                methodName(seed.toInt(), seed.toInt(), (seed - 1).toByte().toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[1960455571] = method
                        }
                        (method as Method).invoke(null, table[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sizedKeys = mapped
            }
            val keys = IntArray(sizedKeys!!.size)

            // Second mapping pass over the same table; keys takes as many of its entries as keys
            // can hold.
            val sourceTable = keyTable
            var sourceKeys: IntArray? = sourceTable
            if (sourceTable != null) {
                val mapped = IntArray(sourceTable.size)
                for (i in sourceTable.indices) {
                    mapped[i] = try {
                        var method = ReflectionCache.methods[1960455571]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.resolveClass(
                                318 - View.MeasureSpec.getMode(0),
                                (TextUtils.indexOf("", '0') + 1).toChar(),
                                (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 5
                            ) as Class<*>
                            val seed: Byte = 0
                            method = type.getMethod(
                                methodName(seed.toInt(), seed.toInt(), (seed - 1).toByte().toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[1960455571] = method
                        }
                        (method as Method).invoke(null, sourceTable[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = mapped
            }
            System.arraycopy(sourceKeys!!, 0, keys, 0, keys.size)

            state.index = 0
            // Each step reads two ints, data[i] and data[i + 1], so data is expected to have an
            // even size. The loop itself never advances state.index; that happens through the last
            // reflective call.
            while (state.index < data.size) {
                // Splits the two ints into four 16-bit chars and rebuilds the halves from them:
                // 0x00410042 gives chars 0x0041 and 0x0042, and left becomes 0x00410042 again.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // keys is permuted before and after every block, so its state carries from one
                // block to the next and the blocks must be processed in order.
                BlockCipher.permuteKeys(keys)
                var round = 0
                // Sixteen Feistel rounds, each using one key; keys[16] and keys[17] are reserved
                // for the final step.
                while (round < 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methods[-873394597]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.resolveClass(
                                214 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (1141 - Color.red(0)).toChar(),
                                View.combineMeasuredStates(0, 0) + 4
                            ) as Class<*>
                            val seed = (METHOD_NAME_SEED and 0xe).toByte()
                            val count = (seed - 2).toByte()
                            method = type.getMethod(
                                methodName(seed.toInt(), count.toInt(), (count - 1).toByte().toInt()),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[-873394597] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                    round++
                }
                // Undoes the swap of the last round, then mixes keys[16] into the right half and
                // keys[17] into the left half.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor keys[16]
                state.left = state.left xor keys[17]
                // ushr and toChar keep only the low 16 bits of each part, so the high char takes
                // bits 16 to 31 and the low char takes bits 0 to 15.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.permuteKeys(keys)
                // Chars are written at state.index * 2; output has room for two chars per input
                // int.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methods[-378512108]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            159 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (5361 - Color.green(0)).toChar(),
                            4 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val seed = (METHOD_NAME_SEED and 5).toByte()
                        val count = (seed - 1).toByte()
                        method = type.getMethod(
                            methodName(seed.toInt(), count.toInt(), (count - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[-378512108] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned, so length must not exceed data.size * 2.
            return String(output, 0, length)
        }

        // Builds the name of a reflectively resolved cipher method.
        private fun methodName(seed: Int, count: Int, offset: Int): String {
            val length = count * 4
            val source = methodNameBytes
            var value = seed + 103
            var index = offset + 4
            val bytes = ByteArray(length + 1)
            var position = 0
            if (source == null) {
                value += length
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += source!![index]
            }
        }
    }
}
