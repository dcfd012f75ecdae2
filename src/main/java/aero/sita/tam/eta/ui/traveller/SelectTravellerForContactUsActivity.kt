/*
 * A traveller-picker screen for the contact flow: the primary action opens ContactActivity with
 * the selected traveller's id, or -1 when nothing is selected, then closes this screen. The intent
 * extra's key is not a literal; startContactActivity derives a length and a byte offset from two
 * string resources and builds the key with decodeChars. decodeChars remaps a character table
 * through a method found by reflection, reverses a two-character grid substitution, then XORs
 * every character. The activity also caches view lookups by id and re-applies margins to two views
 * whenever the orientation changes.
 */
package aero.sita.tam.eta.ui.traveller

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity
import app.core.ContactUsTravellerClickListener
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.ExpandableListView
import app.core.CipherState2
import app.core.ClickTargetView
import app.core.DialogButtonsView
import app.core.ReflectionCache
import java.lang.reflect.Method
import kotlin.math.sign

class SelectTravellerForContactUsActivity : SelectTravellerActivity() {

    /**
     * Clicks on the add button go to ContactUsTravellerClickListener, which is given this
     * activity.
     */
    override fun bindAddButton() {
        (findCachedView(R.id.btn_add) as Button).setOnClickListener(ContactUsTravellerClickListener(this))
    }

    override fun onPrimaryClick() {
        startContactActivity()
    }

    private fun startContactActivity() {
        val intent = Intent(this, ContactActivity::class.java)
        // -1L marks "no traveller selected", so ContactActivity always receives a long under the
        // key.
        val travellerId = viewModel.selection.value?.id ?: -1L
        // substring(0, 8) throws if the resource string is shorter than eight characters; when it
        // succeeds its length is 8, so keyLength is always 8 + 8 = 16.
        val keyLength = (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.resources.getString(2131886167).substring(0, 8)
            .length + 8
        val keyChars = charArrayOf()
        // The offset is the second code point of the resource string's six-character prefix, minus
        // 23, narrowed to a byte; decodeChars subtracts it from characters that pass through
        // unsubstituted.
        val keyOffset = ((Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Context).applicationContext.resources.getString(2131886147).substring(0, 6)
            .codePointAt(1) - 23).toByte()
        // decodeChars returns its result through this one-slot array, so key[0] holds the decoded
        // key string afterwards.
        val key = arrayOfNulls<Any>(1)
        decodeChars(keyLength, keyChars, keyOffset, key)
        intent.putExtra((key[0] as String).intern(), travellerId)
        startActivity(intent)
        // The picker finishes once the contact screen is started, so Back from ContactActivity
        // does not return here.
        finish()
    }

    override fun getLayoutId3(): Int {
        return R.layout.activity_select_traveller_contact_us
    }

    /**
     * The superclass handling runs first, then the grid and dialog-button margins are recomputed
     * for the new orientation.
     */
    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        setupViews(orientation)
    }

    /**
     * Only the inner view_dialog_button of the DialogButtonsView is adjusted, not the container
     * itself.
     */
    private fun setupViews(orientation: Int) {
        val views = listOf<View>(
            (findCachedView(R.id.view_grid) as ClickTargetView) as View,
            (findCachedView(R.id.view_dialog_buttons) as DialogButtonsView).findViewById<View>(R.id.view_dialog_button)
        )
        adjustMargins(orientation, views)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created lazily on first lookup and lives as long as the activity. An id whose
     * findViewById returns null is stored as null, so every later lookup of that id calls
     * findViewById again.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var fetchedView = viewCache!!.get(id)
        if (fetchedView == null) {
            fetchedView = findViewById(id)
            viewCache!!.put(id, fetchedView)
        }
        return fetchedView
    }

    companion object {
        @JvmStatic
        fun launchContactUs(activity: SelectTravellerForContactUsActivity) {
            // The selection is cleared before launching; when selection.value is then null, the
            // extra carries -1.
            activity.viewModel.select(null)
            activity.startContactActivity()
        }

        private var keyChar: Char = '\u3b58'
        private val keySeed: Int = 0x65
        private var encodedChars: CharArray = charArrayOf()
        private val OBJ_CLASS: Class<*> = Any::class.java
        private val INT_TYPE: Class<*> = Int::class.javaPrimitiveType!!
        private val encodedBytes: ByteArray = byteArrayOf()

        /**
         * Builds a Latin-1 string whose first byte is 120 - blockLen * 2 and each later byte adds
         * the next signed byte of encodedBytes to a running total. Reading starts at index 4 -
         * startIndex * 4. The length is 1 - keyOffset * 3; for example, keyOffset -1 gives 4
         * bytes, and startIndex 1 makes reading begin at index 0.
         */
        private fun decodeString(startIndex: Byte, blockLen: Int, keyOffset: Short, out: Array<Any?>) {
            val src = encodedBytes
            var srcPos = 4 - startIndex * 4
            val effectiveLen = 1 - keyOffset * 3
            var value = 120 - blockLen * 2
            val decoded = ByteArray(effectiveLen)
            var di = 0
            // The byte is stored before the length check, so a one-byte result reads nothing from
            // src.
            while (true) {
                val next = di + 1
                decoded[di] = value.toByte()
                if (next == effectiveLen) {
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                value += src[srcPos]
                srcPos++
                di = next
            }
        }

        // Pairwise grid substitution over a reflectively remapped alphabet, followed by an XOR mask.
        private fun decodeChars(length: Int, input: CharArray, offset: Byte, out: Array<Any?>) {
            // state carries the current pair's characters, row and column values, and the loop
            // index between this method and the reflectively called helpers.
            val state = CipherState2()
            var alphabet = encodedChars
            val mapped = CharArray(alphabet.size)
            // Each table character is passed through the same reflective int-to-char method; the
            // remapped copy replaces the table for all later lookups.
            for (i in alphabet.indices) {
                val c = alphabet[i]
                val mappedChar: Char = try {
                    val args = arrayOf<Any?>(c.code)
                    // Methods are cached by integer key in ReflectionCache, so the class load,
                    // name decoding and getMethod run only on a cache miss.
                    var method: Any? = ReflectionCache.cache.get(-1790289737)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 48, Color.blue(0).toChar(),
                            TextUtils.lastIndexOf("", '0') + 5
                        ) as Class<*>
                        val lengthByte = encodedBytes.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0.toByte(), lengthByte.toInt(), (lengthByte - 4).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, INT_TYPE)
                        ReflectionCache.cache.put(-1790289737, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a target's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the target's own exception.
                    throw e.cause ?: e
                }
                mapped[i] = mappedChar
            }
            alphabet = mapped

            val ch = keyChar
            val gridWidth: Char = try {
                val args = arrayOf<Any?>(ch.code)
                // This uses the same cache key as the table loop, so if the loop stored the
                // method, this lookup finds it and skips the class load.
                var method: Any? = ReflectionCache.cache.get(-1790289737)
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val cls = ReflectionCache.loadClass(
                        49 - zoomControlsTimeout.sign,
                        (packedPositionForChild.sign + 1).toChar(),
                        4 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    ) as Class<*>
                    val lengthByte = encodedBytes.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(0.toByte(), lengthByte.toInt(), (lengthByte - 4).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, INT_TYPE)
                    ReflectionCache.cache.put(-1790289737, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The converted keyChar becomes the grid width: a table index is row * width + column.
            val width = gridWidth.code

            val ascii = CharArray(length)
            val pairEnd: Int
            // With an odd length the final character has no partner, so it is only shifted back by
            // offset; for length 5 it is index 4, and pairs cover indices 0 to 3.
            if (length % 2 != 0) {
                pairEnd = length - 1
                ascii[pairEnd] = (input[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.firstChar = input[state.index]
                    state.secondChar = input[state.index + 1]
                    // A pair of identical characters is not looked up in the grid; both are only
                    // shifted back by offset.
                    if (state.firstChar == state.secondChar) {
                        ascii[state.index] = (state.firstChar.code - offset).toChar()
                        ascii[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // Calls a reflective helper that receives state and width. The branches
                        // below then read the row and column values from state.
                        val located: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            )
                            var method: Any? = ReflectionCache.cache.get(1868284406)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    206 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                    ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 4
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeString(first, second.toInt(), second.toShort(), name)
                                method = cls.getMethod(
                                    name[0] as String, OBJ_CLASS, OBJ_CLASS, INT_TYPE,
                                    OBJ_CLASS, OBJ_CLASS, INT_TYPE, OBJ_CLASS, OBJ_CLASS,
                                    INT_TYPE, OBJ_CLASS, OBJ_CLASS, INT_TYPE, OBJ_CLASS
                                )
                                ReflectionCache.cache.put(1868284406, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the helper's result equals secondColumn, the first index comes from
                        // a second reflective helper, while the second is computed directly from
                        // state's row and column.
                        if (located == state.secondColumn) {
                            val firstIndex: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                var method: Any? = ReflectionCache.cache.get(2042074509)
                                if (method == null) {
                                    val classId = (ViewConfiguration.getFadingEdgeLength() shr 16) + 268
                                    val classKey = (56259 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val cls = ReflectionCache.loadClass(
                                        classId, classKey, packedPositionForGroup.sign + 4
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = (first + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeString(first, second.toInt(), (second - 1).toByte().toShort(), name)
                                    method = cls.getMethod(
                                        name[0] as String, OBJ_CLASS, OBJ_CLASS, INT_TYPE,
                                        INT_TYPE, OBJ_CLASS, OBJ_CLASS, INT_TYPE, INT_TYPE,
                                        OBJ_CLASS, INT_TYPE, OBJ_CLASS
                                    )
                                    ReflectionCache.cache.put(2042074509, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            ascii[state.index] = alphabet[firstIndex]
                            ascii[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // For a pair in the same row, each column moves one place left and
                            // wraps around: with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4,
                            // and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            ascii[state.index] = alphabet[firstIndex]
                            ascii[state.index + 1] = alphabet[secondIndex]
                        } else {
                            // Otherwise the two characters form the corners of a rectangle: each
                            // keeps its own row and takes the other's column.
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            ascii[state.index] = alphabet[firstIndex]
                            ascii[state.index + 1] = alphabet[secondIndex]
                        }
                    }
                    // The index advances by two because each pass consumes one pair.
                    state.index += 2
                }
            }
            // The XOR runs over all length characters, including pass-through and odd trailing
            // ones, so every output character is masked with 0x359a.
            var xloop = 0
            while (xloop < length) {
                ascii[xloop] = (ascii[xloop].code xor 0x359a).toChar()
                xloop++
            }
            // The result is returned through out[0], the same one-slot convention that
            // decodeString uses.
            out[0] = String(ascii)
        }
    }
}
