/*
 * Shows a list of help categories, either contact enquiry topics or FAQ categories depending on a
 * boolean intent extra, and opens HelpActivity for the one tapped. onCreate reads that flag under
 * a key built at runtime by decryptChars, then sets the title and header text and calls setupList,
 * so contactMode must be set before either runs. setupList hands category keys to the view model
 * and observes its categories to fill the adapter, which reports taps back through
 * onCategorySelected. The companion object holds the key material and builds strings by chaining
 * character transforms, which are looked up reflectively and cached in ReflectionCache.
 */
package aero.sita.tam.eta.ui.main.settings.help

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Method
import java.util.Collections
import o.ContactTopics
import o.FaqCatalog
import o.HelpCategoryAdapter
import o.HelpCategoryViewModel
import o.IndexHolder
import o.LifecycleExtensions
import o.ReflectionCache

class HelpCategoryActivity : AutoInjectActivity(), HelpCategoryAdapter.OnCategoryClickListener {

    /**
     * Created lazily by viewModels on first access, using the factory supplied by
     * AutoInjectActivity.
     */
    private val viewModel: HelpCategoryViewModel by viewModels { viewModelFactory }

    /**
     * Assigned only in setupList; reading it before onCreate reaches setupList throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categoryAdapter: HelpCategoryAdapter
        private set

    /**
     * Defaults to true, so a missing extra shows contact topics; it is overwritten in onCreate
     * from the intent before the title and list are built.
     */
    private var contactMode: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra's key is not a literal: decryptChars writes the built string into result[0],
        // which is then cast to String and interned.
        val ints = intArrayOf()
        val bytes = byteArrayOf()
        val result = arrayOfNulls<Any>(1)
        decryptChars(false, ints, bytes, result)
        contactMode = intent.getBooleanExtra((result[0] as String).intern(), true)
        // The layout must be inflated before updateTitle and setupList, because both look up views
        // by id.
        setContentView(R.layout.layout_activity_help_category)
        updateTitle()
        setupList()
    }

    override fun onTopInsetChanged(inset: Int) {
        super.onTopInsetChanged(inset)
        // Passes the new top inset on, together with a one-element list holding the
        // graphic_replace view.
        applyTopInset(inset, Collections.singletonList(findViewById<View>(R.id.graphic_replace)))
    }

    /**
     * Chooses both the window title and the header line from contactMode, so the two texts always
     * describe the same mode.
     */
    private fun updateTitle() {
        if (contactMode) {
            setTitle("Contact us")
            findViewById<TextView>(R.id.whiteHeadTv).setText("What does your enquiry relate to?")
        } else {
            setTitle("Help")
            findViewById<TextView>(R.id.whiteHeadTv).setText("Frequently asked questions")
        }
    }

    /**
     * The adapter is attached before any data arrives; rows appear only once the observer below
     * delivers categories.
     */
    private fun setupList() {
        categoryAdapter = HelpCategoryAdapter(this)
        findViewById<RecyclerView>(R.id.recycler).setAdapter(categoryAdapter)
        val model = viewModel
        val contact = contactMode
        // Any exception while reading topics or FAQ keys is swallowed and the view model gets an
        // empty list, so the screen shows no rows rather than crashing.
        try {
            val list = if (contact) {
                ContactTopics.topics()
            } else {
                // Uses the map's keys as the category names, in whatever order the map iterates
                // them.
                FaqCatalog.questionsByCategory.keys.toList()
            }
            model.categoryKeys.cL(list)
        } catch (e: Exception) {
            model.categoryKeys.cL(emptyList<String>())
        }
        // Each emission is appended to the adapter's existing items before one full
        // notifyDataSetChanged; an emitted empty list adds nothing.
        LifecycleExtensions.observe(viewModel.categories, this) { list1: List<String> ->
            val adapter = categoryAdapter
            for (item in list1) {
                adapter.items.add(item)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun isUpNavigationEnabled(): Boolean {
        return true
    }

    /**
     * Forwards both the tapped category and the current mode, so HelpActivity opens in the same
     * contact or FAQ mode.
     */
    override fun onCategorySelected(category: String) {
        val intent = Intent(this, HelpActivity::class.java)
        intent.putExtra("selected_category", category)
        val ints = intArrayOf()
        val bytes = byteArrayOf()
        val result = arrayOfNulls<Any>(1)
        decryptChars(false, ints, bytes, result)
        // The key comes from decryptChars with the same arguments as in onCreate, so both sides
        // use one extra name for the mode flag.
        intent.putExtra((result[0] as String).intern(), contactMode)
        startActivity(intent)
    }

    companion object {
        /**
         * Source characters for decryptChars; when non-null, each one is first passed through a
         * reflectively resolved one-argument transform.
         */
        private var keyChars: CharArray? = null
        /**
         * Read by decodeString as a table of running-sum deltas, and by decryptChars for the seed
         * bytes at indexes 2 and 3 and for its size.
         */
        private val keyBytes: ByteArray = byteArrayOf()

        /**
         * Runs when the class is initialised, so keyChars is set before any call to decryptChars.
         */
        init {
            initKeyChars()
        }

        // Rebuilds an obfuscated string from keyChars; the transforms are looked up reflectively and cached.
        private fun decryptChars(reverseFlag: Boolean, ints: IntArray, bytes: ByteArray?, objects: Array<Any?>) {
            // Shared loop counter; the reflective step further down receives it twice and is what
            // moves it forward.
            val ref = IndexHolder()
            // ints must hold offset, length, shift and rotation count, in that order, at indexes 0
            // to 3.
            val offset = ints[0]
            val length = ints[1]
            val shift = ints[2]
            val rotateAmount = ints[3]
            var source = keyChars

            if (source != null) {
                val decoded = CharArray(source.size)
                for (i in source.indices) {
                    decoded[i] = try {
                        // Each transform Method is cached under a fixed integer key, so class
                        // loading and the getMethod lookup happen only on the first miss.
                        var method = ReflectionCache.methods.get(949609028)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 4,
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 1727).toChar(),
                                117 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>
                            val seed = keyBytes[3]
                            method = owner.getMethod(
                                decodeString(-1, seed, (seed - 3).toByte()),
                                Int::class.javaPrimitiveType
                            )
                            // Caching here means every later character and every later call reuses
                            // the resolved Method.
                            ReflectionCache.methods.put(949609028, method)
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error.
                        throw t.cause ?: t
                    }
                }
                source = decoded
            }

            // Takes the slice of length chars that starts at offset; offset plus length must not
            // exceed the source size, or arraycopy throws.
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)

            // With a non-null flag array, each char goes through one of two two-argument
            // transforms: flag 1 picks one and any other value the other, both also receiving the
            // previous output char.
            if (bytes != null) {
                val processed = CharArray(length)
                var lastChar = '\u0000'
                ref.index = 0
                while (ref.index < length) {
                    val position = ref.index
                    val current = chars[ref.index]
                    if (bytes[ref.index].toInt() == 1) {
                        processed[position] = try {
                            var method = ReflectionCache.methods.get(-1563342877)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    5 - (Process.myPid() shr 22),
                                    (Process.myTid() shr 22).toChar(),
                                    Color.rgb(0, 0, 0) + 16777408
                                ) as Class<*>
                                val seed = keyBytes[2]
                                method = owner.getMethod(
                                    decodeString(-1, seed, (seed - 5).toByte()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-1563342877, method)
                            }
                            (method as Method).invoke(null, current.code, lastChar.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        processed[position] = try {
                            var method = ReflectionCache.methods.get(4219174)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (Process.myPid() shr 22) + 5,
                                    TextUtils.getCapsMode("", 0, 0).toChar(),
                                    207 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                ) as Class<*>
                                val seed = keyBytes.size.toByte()
                                method = owner.getMethod(
                                    decodeString(-1, seed, (seed - 4).toByte()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(4219174, method)
                            }
                            (method as Method).invoke(null, current.code, lastChar.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    // Feeds this output into the next char's transform, so each result depends on
                    // all the earlier ones; the first char is paired with the null char.
                    lastChar = processed[ref.index]
                    // Advances ref.index
                    try {
                        var method = ReflectionCache.methods.get(979011670)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                5 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (51422 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                Color.alpha(0) + 267
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            method = owner.getMethod(
                                decodeString(first.toShort(), second, second),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(979011670, method)
                        }
                        (method as Method).invoke(null, ref, ref)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = processed
            }

            // Rotates left by rotateAmount: for abcde and 2, cde goes to the front and ab to the
            // end, giving cdeab.
            if (rotateAmount > 0) {
                val temp = CharArray(length)
                System.arraycopy(chars, 0, temp, 0, length)
                System.arraycopy(temp, 0, chars, length - rotateAmount, rotateAmount)
                System.arraycopy(temp, rotateAmount, chars, 0, length - rotateAmount)
            }

            // Reversal runs after rotation, so swapping the two steps would give a different
            // string.
            if (reverseFlag) {
                val reversed = CharArray(length)
                ref.index = 0
                while (ref.index < length) {
                    reversed[ref.index] = chars[length - ref.index - 1]
                    ref.index++
                }
                chars = reversed
            }

            // Subtracts the shift from each char code, for example d with shift 3 becomes a.
            if (shift > 0) {
                ref.index = 0
                while (ref.index < length) {
                    chars[ref.index] = (chars[ref.index] - ints[2])
                    ref.index++
                }
            }

            // The result goes back through the one-element array, since the function returns
            // nothing.
            objects[0] = String(chars)
        }

        /**
         * Sets keyChars to an empty array instead of leaving it null, so decryptChars takes the
         * per-char transform branch.
         */
        private fun initKeyChars() {
            keyChars = CharArray(0)
        }

        // Builds a method name from running sums over keyBytes; each byte becomes one char.
        private fun decodeString(seed: Short, originalByte: Byte, lengthByte: Byte): String {
            // The output has lengthByte times four plus one chars: lengthByte 1 gives 5 chars.
            val lastIndex = lengthByte * 4
            // The first output byte is 112 minus originalByte; every later byte adds the next
            // keyBytes entry to the running total.
            var currentByte = 112 - originalByte
            // With seed -1 the index starts at 3 and is incremented before each read, so the first
            // delta comes from keyBytes[4].
            var sourceIndex = seed + 4
            val source = keyBytes
            val resultBytes = ByteArray(lastIndex + 1)

            var position = 0
            while (true) {
                resultBytes[position] = currentByte.toByte()
                if (position == lastIndex) {
                    break
                }
                sourceIndex++
                currentByte += source[sourceIndex]
                position++
            }

            // Each byte is masked with 0xFF, so a negative running total like -1 becomes code 255
            // rather than a negative char.
            val decoded = CharArray(resultBytes.size) { i ->
                (resultBytes[i].toInt() and 0xFF).toChar()
            }

            return String(decoded)
        }
    }
}
