/*
 * Shows a list of help categories whose title and heading depend on a boolean intent extra, and
 * opens HelpActivity for the tapped category, passing that flag on. The extra's key is built at
 * runtime by decodeString. decodeString runs encoded characters in pairs through a square
 * substitution table, using helper methods loaded by reflection, then applies a XOR mask. onCreate
 * must read the flag before setUpTitle runs, and setUpCategoryList then fills the adapter from the
 * view model's categories LiveData. Taps come back through onCategoryClicked because the activity
 * passes itself to the adapter as its listener.
 */
package aero.sita.tam.eta.ui.main.settings.help

import aero.sita.android.core.di.AutoInjectActivity
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import shared.CipherPairState
import shared.CipherRuntime
import shared.FaqCategoryAdapter
import shared.FaqCategoryViewModel
import shared.LiveDataHelper
import java.lang.reflect.Method
import java.util.Collections

class FaqCategoryActivity : AutoInjectActivity(), FaqCategoryAdapter.OnCategoryClickListener {
    companion object {
        /**
         * Substitution table laid out row by row with width columns. decodeString maps it into a
         * local decoded copy on each call and never writes that copy back here, so the mapping
         * runs again on every call.
         */
        private var cipherAlphabet: CharArray? = null
        /**
         * Kept in encoded form; decodeString passes its code through a reflected char mapping to
         * get the table's column count.
         */
        private var alphabetWidth = '\u0000'
        private val methodNameData = byteArrayOf()

        /**
         * Runs on first use of the companion, so the table fields are set before decodeString can
         * read them.
         */
        init {
            initCipherData()
        }

        private fun initCipherData() {
            cipherAlphabet = charArrayOf()
            alphabetWidth = '\u9712'
        }

        /**
         * Reaches the application context through the static currentApplication method of
         * ActivityThread, called by reflection with a null receiver.
         */
        private fun currentApplicationContext(): Context =
            (Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Context).applicationContext

        // Rebuilds a method name from the byte table; each byte is read as a char with a zero high byte.
        private fun decodeMethodName(seed: Int, length: Short, offset: Byte): String {
            // The output holds last + 1 chars, so a length of 3 gives 7 chars.
            val last = length * 2
            // The first char comes from offset alone, so an offset of 2 gives 110.
            var value = offset * 3 + 104
            val data = methodNameData
            // Table reading starts two bytes per seed step in, so a seed of 1 starts at position
            // 6.
            var position = seed * 2 + 4
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                // Each value is the previous one minus the next table byte, and toByte keeps only
                // its low 8 bits.
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff turns negative bytes into chars 128 to 255 rather than
                    // sign-extended values.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                val step = data[position]
                position++
                value += -step
            }
        }

        // Decodes an obfuscated string: characters are handled in pairs through a square
        // substitution table, then every character is XOR-ed with a fixed mask.
        private fun decodeString(key: Byte, data: CharArray, length: Int): String {
            // Apart from the column shift below, this method never assigns the row and column
            // fields it reads later, so they come from the reflected helpers, which receive this
            // object as an argument.
            val state = CipherPairState()
            var alphabet = cipherAlphabet
            if (alphabet != null) {
                val size = alphabet.size
                val decoded = CharArray(size)
                var i = 0
                while (i < size) {
                    val encoded = alphabet[i]
                    val plain = try {
                        // Reflected methods are cached under integer keys. The width lookup below
                        // reuses this key, so once this loop has loaded the method, that second
                        // loader is skipped.
                        var method = CipherRuntime.methodCache.get(434105564)
                        if (method == null) {
                            method = (CipherRuntime.loadClass(
                                5 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 55369).toChar(),
                                35 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            CipherRuntime.methodCache.put(434105564, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so the helper's own exception reaches the
                        // caller.
                        throw e.cause ?: e
                    }
                    decoded[i] = plain
                    i++
                }
                alphabet = decoded
            }

            val width = try {
                var method = CipherRuntime.methodCache.get(434105564)
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    method = (CipherRuntime.loadClass(
                        ImageFormat.getBitsPerPixel(0) + 6,
                        ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 55368).toChar(),
                        34 - android.os.Process.getGidForName("")
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    CipherRuntime.methodCache.put(434105564, method)
                }
                (method as Method).invoke(null, alphabetWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val widthCode = width.code
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType

            val result = CharArray(length)
            val pairLength: Int
            // An odd length leaves the last char without a partner, so it is only shifted down by
            // key. For example, length 5 gives pairLength 4, and result[4] = data[4] - key.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (data[pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // A length of 0 or 1 skips the pair loop, and a length of 0 returns an empty string.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = data[state.index]
                    state.second = data[state.index + 1]
                    // Equal pairs skip the table and are only shifted down by key, since the table
                    // rules below need two different positions.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - key).toChar()
                        result[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // The helper's result is compared with secondColumn to choose which of the
                        // three table rules applies.
                        val located = try {
                            val args = arrayOf<Any>(
                                state, state, widthCode, state, state, widthCode,
                                state, state, widthCode, state, state, widthCode, state
                            )
                            var method = CipherRuntime.methodCache.get(-1597324956)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val first = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 4
                                val second = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = CipherRuntime.loadClass(
                                    first, second,
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 91
                                ) as Class<*>
                                method = type.getMethod(
                                    decodeMethodName(0, 0.toShort(), 0.toByte()),
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                                CipherRuntime.methodCache.put(-1597324956, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case a second helper supplies the first index, and the second
                        // char keeps its own row and column.
                        if (located == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any>(
                                    state, state, widthCode, widthCode, state, state,
                                    widthCode, widthCode, state, widthCode, state
                                )
                                var method = CipherRuntime.methodCache.get(1198371965)
                                if (method == null) {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    method = (CipherRuntime.loadClass(
                                        (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 4,
                                        (TextUtils.indexOf("", "", 0, 0) + 55369).toChar(),
                                        ExpandableListView.getPackedPositionChild(0L) + 36
                                    ) as Class<*>).getMethod(
                                        "",
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    CipherRuntime.methodCache.put(1198371965, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * widthCode + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + widthCode - 1) % widthCode
                            state.secondColumn = (state.secondColumn + widthCode - 1) % widthCode
                            val firstIndex = state.firstRow * widthCode + state.firstColumn
                            val secondIndex = state.secondRow * widthCode + state.secondColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        } else {
                            // Otherwise each char keeps its own row and takes the other char's
                            // column.
                            val firstIndex = state.firstRow * widthCode + state.secondColumn
                            val secondIndex = state.secondRow * widthCode + state.firstColumn
                            result[state.index] = alphabet!![firstIndex]
                            result[state.index + 1] = alphabet[secondIndex]
                        }
                    }
                    // pairLength is even, so index + 1 always stays inside data.
                    state.index += 2
                }
            }
            // The mask is applied to every output char, including the unpaired last one and equal
            // pairs.
            for (k in 0 until length) {
                result[k] = (result[k].code xor 0x359a).toChar()
            }
            return String(result)
        }
    }

    /**
     * Assigned only in setUpCategoryList, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FaqCategoryAdapter
        private set

    /**
     * Created lazily with the injected factory; its first access is the observe call in
     * setUpCategoryList.
     */
    private val viewModel: FaqCategoryViewModel by viewModels { viewModelFactory }

    /**
     * Overwritten in onCreate from the intent extra with the same default, and forwarded to
     * HelpActivity on each tap.
     */
    private var contactUs = true

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intent = intent
        val key = decodeString(
            (currentApplicationContext().packageName.length + 69).toByte(),
            charArrayOf(),
            currentApplicationContext().applicationInfo.targetSdkVersion - 17
        )
        // A missing extra leaves the screen in contact mode. intern returns the canonical instance
        // of the decoded key.
        contactUs = intent.getBooleanExtra(key.intern(), true)
        // The layout must be set before setUpTitle and setUpCategoryList, because both look up
        // views in it.
        setContentView(2131558445)
        setUpTitle()
        setUpCategoryList()
    }

    override fun onInsetChanged(inset: Int) {
        super.onInsetChanged(inset)
        val view: View = findViewById(2131363097)
        // applyInset takes a list, so the single view is wrapped in a one-element immutable list.
        val views: List<View> = Collections.singletonList(view)
        applyInset(inset, views)
    }

    private fun setUpTitle() {
        // false selects the FAQ wording and true selects the contact wording, for both the title
        // and the heading view.
        if (!contactUs) {
            title = "Help"
            findViewById<TextView>(2131363323).text = "Frequently asked questions"
        } else {
            title = "Contact us"
            findViewById<TextView>(2131363323)
                .text = "What does your enquiry relate to?"
        }
    }

    private fun setUpCategoryList() {
        adapter = FaqCategoryAdapter(this)
        findViewById<RecyclerView>(2131363044).adapter = adapter
        // Each emission is sorted and appended; the adapter's existing list is not cleared first.
        LiveDataHelper.observe(viewModel.categories, this, Observer<List<String>> { list ->
            val categoryAdapter = adapter
            // Natural string order on a new list, leaving the emitted list unchanged; ["Tickets",
            // "Baggage"] becomes Baggage, Tickets.
            val sorted = list.sortedBy { it }
            for (category in sorted) {
                categoryAdapter.categories.add(category)
            }
            // A single full refresh after all the adds, rather than one notification per item.
            categoryAdapter.notifyDataSetChanged()
        })
    }

    override fun onCategoryClicked(category: String) {
        val intent = Intent(this, HelpActivity::class.java)
        intent.putExtra(null, category)
        // Decodes the key under which the mode flag is forwarded, so HelpActivity opens in the
        // same mode as this screen.
        val key = decodeString(
            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 91).toByte(),
            charArrayOf(),
            KeyEvent.keyCodeFromString("") + 18
        )
        intent.putExtra(key.intern(), contactUs)
        startActivity(intent)
    }

    override fun hasBackNavigation(): Boolean {
        // Always true, so this screen always offers back navigation.
        return true
    }
}
