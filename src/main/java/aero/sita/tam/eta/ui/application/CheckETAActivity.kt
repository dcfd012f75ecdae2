/*
 * Shows a check-ETA screen that takes a traveller id from the launching intent and turns button
 * taps into navigation calls. onCreate inflates the layout, builds the extra's key string through
 * decodeString, reads the id and then binds listeners. The add button goes through
 * CheckEtaClickListener, and the dialog buttons call back into this class as its ButtonListener.
 * Views are looked up once and kept by id in viewCache. The companion builds strings one character
 * at a time by calling static methods that it finds by reflection and memoises in ReflectionCache
 * under fixed integer keys.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.common.ui.UnsecureActivity
import aero.sita.tam.eta.R
import app.core.ButtonListener
import app.core.CheckEtaClickListener
import app.core.DecodeState
import app.core.DialogButtonsView
import app.core.DialogHelper
import app.core.PassportNavigator2
import app.core.ReflectionCache
import app.core.TitleTextView
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import java.lang.reflect.Method
import java.util.HashMap

class CheckETAActivity : UnsecureActivity(), ButtonListener {

    /**
     * Stays -1 when the intent carries no such extra, and that value is then passed unchanged to
     * both navigation calls.
     */
    private var travellerId: Long = -1
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checketa)

        // decodeString returns nothing, so this one-slot array receives its result.
        val extraKey = arrayOfNulls<Any>(1)
        decodeString(charArrayOf(), 18266, extraKey)
        // decodeString either fills slot 0 with a String or throws, so the cast cannot see null
        // here.
        travellerId = intent.getLongExtra((extraKey[0] as String).intern(), -1)
        // Must run after setContentView, because findCachedView searches the inflated layout.
        bindListeners()
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)

        // The okay button is searched inside the DialogButtonsView rather than from the activity
        // root.
        val views = arrayOf<View>(
            findCachedView(R.id.scrollView) as ScrollView,
            findCachedView(R.id.box_title) as TitleTextView,
            (findCachedView(R.id.buttons_view) as DialogButtonsView).findViewById(R.id.button_okay)
        ).asList()

        adjustMargins(orientation, views)
    }

    private fun bindListeners() {
        (findCachedView(R.id.bt_add_eta) as Button).setOnClickListener(CheckEtaClickListener(this))
        (findCachedView(R.id.buttons_view) as DialogButtonsView).setListener(this)
    }

    /**
     * Opens the request flow for the stored traveller id, which is -1 if the intent had none.
     */
    fun handleButtonClick() {
            PassportNavigator2.openRequestCheckEta(
                this,
                travellerId
            )
    }

    override fun onPrimaryClick() {
        PassportNavigator2.openEtaStatus(this, travellerId)
    }

    /**
     * The secondary button has no action on this screen.
     */
    override fun onSecondaryClick() {
    }

    /**
     * Closing shows a dialog instead of finishing the activity directly.
     */
    override fun closeAll() {
        DialogHelper.showDialog(this)
    }

    override fun hasOptionsMenu(): Boolean = true
    override fun showsBackButton(): Boolean = false
    override fun isBackDisabled(): Boolean = true

    /**
     * Creates the map on first use; on a miss it calls findViewById once and stores the result, so
     * later calls for the same id skip the view-tree search.
     */
    override fun findCachedView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    companion object {
        private val NAME_BYTES = byteArrayOf()
        private const val DECODE_MASK = -5190347669631302170L

        // Decodes an obfuscated string; every character goes through methods looked up by reflection.
        private fun decodeString(chars: CharArray, key: Int, out: Array<Any?>) {
            try {
                // The state carries the key and the current index, and it is handed to the
                // reflective methods, which read and change it.
                val state = DecodeState()
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val index = state.index
                    val c = chars[state.index]
                    // The Method is resolved only on the first pass and taken from the cache on
                    // every later pass.
                    var transform = ReflectionCache.cache.get(-1601436622)
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(152, 29851.toChar(), 4) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // Seed 1 builds this method's name, while advanceIndex passes seed 0 for
                        // its own method.
                        decodeName(0, 0, 1, name)
                        transform = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-1601436622, transform)
                    }
                    // A null receiver means a static method; it gets the character code and the
                    // state twice and returns a Long.
                    val value = (transform as Method).invoke(null, c.code, state, state) as Long
                    values[index] = value xor (DECODE_MASK xor 0x79d3bbaddb848dd6L)
                    // The index moves only through the reflective step method, so each loop ends
                    // only if that method advances state.index.
                    advanceIndex(state)
                }
                // The second pass keeps the low 16 bits of each masked long as one character.
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    result[state.index] = values[state.index].toInt().toChar()
                    advanceIndex(state)
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflection wraps the real failure, so rethrow its cause when there is one.
                throw e.cause ?: e
            }
        }

        // Moves the decoding state to the next character through a reflectively looked-up method.
        private fun advanceIndex(state: DecodeState) {
            var step = ReflectionCache.cache.get(543931087)
            if (step == null) {
                val owner = ReflectionCache.loadClass(152, 29851.toChar(), 4) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 0, 0, name)
                step = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.cache.put(543931087, step)
            }
            (step as Method).invoke(null, state, state)
        }

        // Builds a method name from the byte table; each byte becomes one character with a zero high byte.
        private fun decodeName(count: Short, step: Int, seed: Int, out: Array<Any?>) {
            // Produces count*2+1 characters: the first comes from seed*4+102, and each later one
            // subtracts the next table byte, starting at index 4-step*3. For example, count 1
            // gives last 2 and three bytes, reading table indexes 4-step*3 and 5-step*3.
            var value = seed * 4 + 102
            var position = 3 - step * 3
            val source = NAME_BYTES
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var i = 0
            while (true) {
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    // Masking with 0xff maps negative bytes to 128..255 rather than sign-extending
                    // them.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                i++
                value -= source[position]
            }
        }
    }
}
