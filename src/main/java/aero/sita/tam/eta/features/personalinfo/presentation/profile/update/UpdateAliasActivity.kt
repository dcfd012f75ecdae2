/*
 * Shows an alias edit screen that loads one alias by id into a ScanViewModel, enables the confirm
 * button from the view model's result, and submits the change from the primary button. The launch
 * intent stores the alias id under a key built by decodeIntentExtraKey, while onCreate reads it
 * back under a key built by decodeExtraKey from resource and target-SDK values; if the two texts
 * differ, the id falls back to -1. Both decoders resolve their per-character transforms
 * reflectively through ReflectionCache, keeping each Method under a fixed integer key so later
 * calls skip the lookup. A failed submit opens a dialog whose retry submits again.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile.update

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import app.core.ButtonListener
import app.core.CharIndexHolder
import app.core.IndexHolder
import app.core.ReflectionCache
import app.core.ScanViewModel
import java.lang.reflect.Method
import kotlinx.android.synthetic.main.alias_edit_popup.*

class UpdateAliasActivity : AutoInjectActivity(), ButtonListener {
    companion object {
        /**
         * Boolean extra that becomes viewModel.useRemote; both the intent builder's default and
         * onCreate's read default are true.
         */
        private const val EXTRA_LOAD_DATA = "aero.sita.android.common.ui.load_data"

        /**
         * Passed unchanged into every per-character combine call in decodeExtraKey, next to the
         * character index and the caller's seed.
         */
        private const val EXTRA_KEY_SEED = 4218260946677874456L
        private val extraKeyChars: CharArray = charArrayOf()
        /**
         * Byte table that decodeMethodName reads only when the requested name is longer than one
         * byte.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val lookupNameBytes: ByteArray? = byteArrayOf()
        /**
         * Optional input of decodeIntentExtraKey; when non-null, each char is mapped into a fresh
         * array, so this array itself is never written.
         */
        private val intentKeyChars: CharArray? = charArrayOf()

        /**
         * Convenience form that always asks onCreate to load remote data.
         */
        fun createIntent(context: Context, aliasId: Long): Intent =
            createIntentWithLoadData(context, aliasId, true)

        fun createIntentWithLoadData(context: Context, aliasId: Long, loadData: Boolean): Intent {
            val intent = Intent(context, UpdateAliasActivity::class.java)
            // The key is rebuilt on every call and interned; onCreate must derive the same text
            // through decodeExtraKey for getLongExtra to find the id.
            intent.putExtra(decodeIntentExtraKey(byteArrayOf(), intArrayOf(), true).intern(), aliasId)
            intent.putExtra(EXTRA_LOAD_DATA, loadData)
            return intent
        }

        // Decodes the alias id extra key through reflectively resolved and cached helper methods.
        private fun decodeExtraKey(seed: Char, offset: Int, length: Int): String {
            // The holder's index is the loop counter, and nothing in this method increments it
            // directly, so both loops advance only through the reflective call cached under
            // 1238112170.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Captured before the advancing call so the decoded value lands in the slot of the
                // character just read.
                val position = holder.index
                val encoded = extraKeyChars[offset + holder.index]
                val step = try {
                    // On a cache miss the class and method are looked up once and stored under
                    // this key; all later iterations and calls reuse the stored Method and skip
                    // evaluating the class arguments.
                    var method: Any? = ReflectionCache.methodCache[-1232934175]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectionCache.loadClass(
                            122 - TextUtils.getTrimmedLength(""),
                            ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 6
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(2, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1232934175] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the original
                    // exception, and any other failure propagates unchanged.
                    throw e.cause ?: e
                }
                val decoded = try {
                    var method: Any? = ReflectionCache.methodCache[264741268]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            338 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4
                        ) as Class<*>
                        method = type.getMethod(
                            decodeMethodName(1, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[264741268] = method
                    }
                    (method as Method).invoke(null, step, holder.index.toLong(), EXTRA_KEY_SEED, seed.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                try {
                    // Called with the holder as both arguments; this is the only place the first
                    // loop's index changes.
                    var method: Any? = ReflectionCache.methodCache[1238112170]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            115 - ExpandableListView.getPackedPositionChild(0L),
                            TextUtils.indexOf("", "").toChar(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 6
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1238112170] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // Only the low 16 bits of each decoded long become a char; for example 0x10123
                // becomes the char with code 0x0123.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    // Uses the same cache key as the first loop, so the Method stored there is
                    // normally reused and the class arguments below are not evaluated.
                    var method: Any? = ReflectionCache.methodCache[1238112170]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            115 - ExpandableListView.getPackedPositionChild(0L),
                            KeyEvent.normalizeMetaState(0).toChar(),
                            TextUtils.indexOf("", "") + 6
                        ) as Class<*>
                        method = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1238112170] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        private fun decodeMethodName(first: Short, second: Short, third: Byte): String {
            // The name length is second * 3 + 1; every call in this file passes second = 0, so the
            // name is a single byte, 69 - first, and the loop returns before methodNameBytes is
            // read.
            val length = second * 3 + 1
            var value = 69 - first
            var position = third * 2 + 4
            val source = methodNameBytes
            val bytes = ByteArray(length)
            var index: Int
            // When the table is absent, the first byte becomes length - position instead of 69 -
            // first.
            if (source == null) {
                value = length + -position
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // the byte count.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous one minus the next table entry, so the table
                // holds successive differences starting at index third * 2 + 4.
                value += -source!![position]
                position++
                index = next
            }
        }

        // Decodes the alias id extra key for the launch intent; flags select the per-character transform.
        private fun decodeIntentExtraKey(flags: ByteArray?, params: IntArray, reverse: Boolean): String {
            // Its index serves as the loop counter for the flag, reverse and shift passes.
            val holder = CharIndexHolder()
            // Layout of params: [0] start offset into the source, [1] output length, [2] per-char
            // shift, [3] left rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = intentKeyChars
            if (source != null) {
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    val current = source[i]
                    val mappedChar = try {
                        var method: Any? = ReflectionCache.methodCache[-1246127331]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                214 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (1141 - Color.alpha(0)).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 4
                            ) as Class<*>
                            // Each source char goes through a looked-up one-argument method that
                            // returns the mapped Char.
                            method = type.getMethod(decodeLookupName(0, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1246127331] = method
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedChar
                }
                source = mapped
            }
            var result = CharArray(length)
            // Copies length chars starting at offset; that range must lie inside the source array,
            // or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(source, offset, result, 0, length)
            if (flags != null) {
                val decoded = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                while (holder.index < length) {
                    // A flag of 1 selects the method cached under 1077132909; any other flag value
                    // selects the one under -1120436988.
                    if (flags[holder.index].toInt() == 1) {
                        val position = holder.index
                        val current = result[holder.index]
                        val decodedChar = try {
                            var method: Any? = ReflectionCache.methodCache[1077132909]
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ReflectionCache.loadClass(
                                    20 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    ((if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 21166).toChar(),
                                    Process.getGidForName("") + 5
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1077132909] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = decodedChar
                    } else {
                        val position = holder.index
                        val current = result[holder.index]
                        val decodedChar = try {
                            var method: Any? = ReflectionCache.methodCache[-1120436988]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0) + 257,
                                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 57663).toChar(),
                                    AndroidCharacter.getMirror('0').code - 44
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeLookupName(0, 0x36, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[-1120436988] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = decodedChar
                    }
                    // Read back from the decoded array so that the next position is chained on
                    // this output rather than on the input.
                    previous = decoded[holder.index]
                    // This reflective call is the only step in the flag loop that can change
                    // holder.index, so it alone moves the loop forward.
                    try {
                        var method: Any? = ReflectionCache.methodCache[1316225589]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val classId = 210 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val classKey = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass(
                                classId,
                                classKey,
                                3 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                            ) as Class<*>
                            method = type.getMethod(decodeLookupName(0, 0x35, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1316225589] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }
            // Rotates left by rotation: with length 5 and rotation 2, split is 3, copy[0..1] moves
            // to result[3..4] and copy[2..4] to result[0..2], turning "abcde" into "cdeab";
            // rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Runs after the rotation, and the order matters: "cdeab" reversed gives "baedc",
            // while reversing first and then rotating gives a different result.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = result[length - holder.index - 1]
                    holder.index++
                }
                result = reversed
            }
            // Subtracts params[2], the same value as shift, from every char; for example a shift
            // of 3 turns code 0x70 into 0x6D.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    result[holder.index] = result[holder.index] - params[2]
                    holder.index++
                }
            }
            return String(result)
        }

        private fun decodeLookupName(first: Byte, second: Byte, third: Byte): String {
            val source = lookupNameBytes
            var value = 119 - second
            // Name length is 1 - third * 3; every call here passes third = 0, so each name is the
            // single byte 119 - second and lookupNameBytes is not read.
            val length = 1 - third * 3
            var position = first * 2 + 4
            val bytes = ByteArray(length)
            var index: Int
            if (source == null) {
                val nextPosition = position + 1
                index = 0
                value = -position + value
                position = nextPosition
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous one minus successive table entries, which start
                // at index first * 2 + 4.
                val step = source!![position]
                position++
                index = next
                value = -step + value
            }
        }
    }

    // Created on first access from the activity's viewModelStore using viewModelFactory, so the
    // same instance survives configuration changes.
    private val viewModel: ScanViewModel by ViewModelLazy(
        ScanViewModel::class,
        { viewModelStore },
        { viewModelFactory }
    )
    // Resolved lazily, after setContentView has inflated the button bar; the first access comes
    // from EnabledObserver.
    private val confirmButton: Button by lazy { buttons.findViewById<Button>(R.id.positiveButton) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alias_edit_popup)
        // Passes this activity as the ButtonListener, whose primary and secondary click methods
        // are implemented below.
        buttons.setListener(this)

        // A missing extra defaults to true, matching createIntent.
        viewModel.useRemote = intent.getBooleanExtra(EXTRA_LOAD_DATA, true)

        // The extra key is decoded with parameters derived from app resources and the target SDK.
        val seed = ((Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.resources.getString(2131886230).substring(0, 4)
            .codePointAt(0) - 37).toChar()
        // The seed is the first code point of the resource string minus 37, and that string needs
        // at least four chars or substring throws; the offset and length follow from
        // targetSdkVersion, so for example 34 gives offset 1 and length 17.
        val offset = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion - 33
        val length = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.applicationInfo.targetSdkVersion - 17
        // If no extra is stored under the decoded key, the id is -1.
        val aliasId = intent.getLongExtra(decodeExtraKey(seed, offset, length).intern(), -1L)

        // The id is set before the result observer is attached; LiveData delivers its latest value
        // to a new observer once the activity is started.
        viewModel.selectedId.value = aliasId
        viewModel.result.observe(this, EnabledObserver(this))
    }

    override fun hasOptionsMenu(): Boolean = false

    override fun showsBackButton(): Boolean = true

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // Hands the scroll area and both button bars to adjustMargins together with the new
        // orientation.
        adjustMargins(
            orientation,
            listOf<View>(
                scrollView,
                scrollButtons.findViewById(R.id.buttonBar),
                buttons.findViewById(R.id.buttonBar)
            )
        )
    }

    fun onNeutralClick() {
    }

    override fun onSecondaryClick() {
        // The secondary button acts like the back key.
        onBackPressed()
    }

    override fun onPrimaryClick() {
        // Each click subscribes a new UpdateResultObserver to whatever submit returns; a retry
        // also comes back through here.
        viewModel.submit().observe(this, UpdateResultObserver(this))
    }

    fun showUpdateError(retryCallback: () -> Unit) {
        // Not cancelable, so the dialog can close only through its two buttons.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("Update error")
            .setMessage("Unable to update. Please retry.")
            .setPositiveButton("RETRY", RetryClickListener(retryCallback))
            .setNegativeButton("CANCEL", CancelClickListener.INSTANCE)
            .create()
            .show()
    }

    // Holds no state, so one shared INSTANCE serves every dialog.
    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }

        companion object {
            val INSTANCE = CancelClickListener()
        }
    }

    private class RetryClickListener(private val retryCallback: () -> Unit) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // The callback runs before the dialog is cancelled, so the retry's submit starts while
            // this dialog is still showing.
            retryCallback()
            dialog?.cancel()
        }
    }

    private class EnabledObserver(private val activity: UpdateAliasActivity) : Observer<Boolean> {
        override fun onChanged(enabled: Boolean) {
            // The confirm button is enabled only while the view model's result is true.
            activity.confirmButton.isEnabled = enabled
        }
    }

    private class UpdateResultObserver(private val activity: UpdateAliasActivity) : Observer<Boolean> {
        override fun onChanged(success: Boolean) {
            // Success closes the screen; failure shows the error dialog, whose retry calls
            // onPrimaryClick and submits the current view model state again.
            if (success) {
                activity.finish()
                return
            }
            activity.showUpdateError { activity.onPrimaryClick() }
        }
    }
}
