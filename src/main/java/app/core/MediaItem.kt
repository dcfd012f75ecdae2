/*
 * Holds eight text fields and a Long timeout for one media entry, and exposes them through
 * read-only getters plus value-based equals, hashCode and toString. The default text values come
 * from decodeDefault, which runs decodeString. decodeString slices a shared char array and passes
 * each char through static methods that it looks up by reflection and caches in
 * ReflectionCache.classCache. It then rotates, reverses and shifts the result. Every getter and
 * override also advances counters in the companion object, so that state is shared by all
 * instances and changes on each read.
 */
package app.core

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Each constructor parameter is kept in a private field and is read back only through its getter
 * or the overrides below, so two items with equal parameters compare equal and hash alike.
 */
class MediaItem(
    private val titleValue: String = decodeDefault(byteArrayOf(), false),
    private val subtitleValue: String = decodeDefault(byteArrayOf(), false),
    private val urlValue: String = decodeDefault(byteArrayOf(), false),
    private val authorValue: String = decodeDefault(byteArrayOf(), true),
    private val languageValue: String = decodeDefault(byteArrayOf(), false),
    private val descriptionValue: String = decodeDefault(byteArrayOf(1, 1, 1, 0, 1, 1, 1), false),
    private val imageUrlValue: String = decodeDefault(byteArrayOf(), true),
    private val thumbnailUrlValue: String = decodeDefault(byteArrayOf(), false),
    private val timeoutValue: Long = 60L
) {
    /**
     * All state here is static, so every MediaItem instance reads and writes the same counters,
     * char source and method cache.
     */
    companion object {
        /**
         * Byte deltas that unscramble adds to a running value to build each character of a
         * reflected method name.
         */
        private val decodeTable = byteArrayOf()
        private val seed = 242
        /**
         * counterA, counterB, stateA and stateB start at 0 or 1 and are only ever set to a
         * non-negative sum modulo 128, so they stay within 0..127.
         */
        private var counterA = 0
        private var counterB = 1
        private var stateA = 0
        private var stateB = 1
        /**
         * Source characters for decodeString; when non-null they are mapped into a fresh array on
         * each call, and this field itself is never reassigned.
         */
        private var chars: CharArray? = CharArray(0)

        /**
         * The one-slot array acts as an out-parameter for decodeString; interning makes equal
         * defaults share a single String instance.
         */
        private fun decodeDefault(flags: ByteArray, reverse: Boolean): String {
            val result = arrayOfNulls<Any>(1)
            decodeString(IntArray(0), flags, reverse, result)
            return (result[0] as String).intern()
        }

        /**
         * Chooses between the author and subtitle readers using only first and second; identity
         * enters the expression but cancels out, as traced below.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val notIdentity = identity.inv()
            val notIdentityOrFirst = notIdentity or first
            val notSecond = second.inv()
            val notFirst = first.inv()
            // Checked bit by bit, the weighted masked terms add up to first + second for every
            // identity: 863760076 + -863760075 = 1 picks readSubtitle, and -1903010376 +
            // 1903010376 = 0 picks readAuthor.
            return if (first * -51 + second * 53 + (notIdentityOrFirst or second).inv() * 52 + ((notIdentityOrFirst.inv()) or ((notSecond or first).inv() or (notSecond or notIdentity).inv())) * -52
                + (((notFirst or second).inv()) or ((notIdentity or notFirst).inv())) * 52 != 1
            ) readAuthor(args) else readSubtitle(args)
        }

        /**
         * Expects args[0] to be a MediaItem, otherwise the cast throws ClassCastException; it also
         * derives stateA from stateB.
         */
        private fun readSubtitle(args: Array<Any?>): Any? {
            val item = args[0] as MediaItem
            val i = 2 % 2
            val step = stateB + 11
            stateA = step % 128
            val parity = step % 2
            val subtitleValue = item.subtitleValue
            if (parity != 0) {
                throw NullPointerException()
            }
            return subtitleValue
        }

        /**
         * Same contract as readSubtitle, but it returns authorValue and derives stateB from
         * stateA.
         */
        private fun readAuthor(args: Array<Any?>): Any? {
            val item = args[0] as MediaItem
            val i = 2 % 2
            val step = stateA + 29
            stateB = step % 128
            val parity = step % 2
            val authorValue = item.authorValue
            if (parity == 0) {
                val trap = 74 / 0
            }
            return authorValue
        }

        /**
         * ints must hold, in order, offset, length, shift and rotation; the string is written to
         * result[0]. The steps run in a fixed order: per-char mapping of the source, slicing,
         * flag-driven chained mapping, rotation, reversal, then the shift.
         */
        private fun decodeString(ints: IntArray, flags: ByteArray?, reverse: Boolean, result: Array<Any?>) {
            val i = 2 % 2
            val cursor = IndexCursor()
            val offset = ints[0]
            val length = ints[1]
            val shift = ints[2]
            val rotation = ints[3]
            var source = chars
            // Inside this block a success returns from decodeString itself, while any failure is
            // returned as a Throwable and rethrown after the block.
            val e: Throwable? = run l1@{
                if (source != null) {
                    val step = counterA + 7
                    counterB = step % 128
                    val size: Int
                    val decoded: CharArray
                    if (step % 2 == 0) {
                        size = source!!.size
                        decoded = CharArray(size)
                    } else {
                        size = source!!.size
                        decoded = CharArray(size)
                    }
                    // Each source char is replaced by the Char that a one-int static method
                    // returns for its code.
                    for (index in 0 until size) {
                        val ch = source!![index]
                        val charValue: Char = try {
                            val callArgs = arrayOf<Any?>(ch.code)
                            // On a cache miss, the owner class comes from
                            // ReflectionCache.invokeMixed and the method is found by a name from
                            // unscramble; it is then stored under the same key, so the lookup runs
                            // once per key.
                            var method: Any? = ReflectionCache.classCache.get(578114084)
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val ownerClass = ReflectionCache.invokeMixed(
                                    6 - elapsedRealtime.compareTo(0L),
                                    (14382 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 359
                                ) as Class<*>
                                val nameSeed = 0
                                val nameOffset = nameSeed
                                method = ownerClass.getMethod(unscramble(nameSeed, nameOffset, nameOffset), Integer.TYPE)
                                ReflectionCache.classCache.put(578114084, method)
                            }
                            (method as Method).invoke(null, *callArgs) as Char
                        } catch (e1: Throwable) {
                            // The error goes to the handler after the block, which throws its
                            // cause when there is one, so an exception wrapped by Method.invoke
                            // surfaces as the original exception.
                            return@l1 e1
                        }
                        decoded[index] = charValue
                    }
                    val stepAfter = counterA + 63
                    counterB = stepAfter % 128
                    val parityAfter = stepAfter % 2
                    // Only this local copy changes; chars keeps its contents, so the next call
                    // maps the same input again.
                    source = decoded
                }
                var output = CharArray(length)
                // offset + length must not exceed the source size, or arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(source, offset, output, 0, length)
                if (flags != null) {
                    val mapped = CharArray(length)
                    cursor.index = 0
                    var previous = '\u0000'
                    while (true) {
                        if (cursor.index >= length) {
                            output = mapped
                            break
                        }
                        // flags needs at least length entries; a value of 1 selects one two-int
                        // method, and any other value selects a different one.
                        if (flags[cursor.index].toInt() == 1) {
                            val step = counterA + 21
                            counterB = step % 128
                            val parity = step % 2
                            val at = cursor.index
                            val current = output[cursor.index]
                            val charValue: Char = try {
                                val callArgs = arrayOfNulls<Any>(2)
                                callArgs[1] = previous.code
                                callArgs[0] = current.code
                                var method: Any? = ReflectionCache.classCache.get(-1874166991)
                                if (method == null) {
                                    val ownerClass = ReflectionCache.invokeMixed(
                                        TextUtils.indexOf("", "", 0) + 5,
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                        127 - ExpandableListView.getPackedPositionGroup(0L)
                                    ) as Class<*>
                                    val nameSeed = 0
                                    val nameOffset = nameSeed
                                    method = ownerClass.getMethod(unscramble(nameSeed, nameOffset, nameOffset + 3), Integer.TYPE, Integer.TYPE)
                                    ReflectionCache.classCache.put(-1874166991, method)
                                }
                                (method as Method).invoke(null, *callArgs) as Char
                            } catch (e1: Throwable) {
                                return@l1 e1
                            }
                            mapped[at] = charValue
                        } else {
                            val at = cursor.index
                            val current = output[cursor.index]
                            val charValue: Char = try {
                                val callArgs = arrayOfNulls<Any>(2)
                                callArgs[1] = previous.code
                                callArgs[0] = current.code
                                var method: Any? = ReflectionCache.classCache.get(1587607337)
                                if (method == null) {
                                    val ownerClass = ReflectionCache.invokeMixed(
                                        5 - Gravity.getAbsoluteGravity(0, 0),
                                        (36396 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                        ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 262
                                    ) as Class<*>
                                    val nameSeed = 0
                                    val nameOffset = nameSeed
                                    method = ownerClass.getMethod(unscramble(nameSeed, nameOffset, nameOffset + 2), Integer.TYPE, Integer.TYPE)
                                    ReflectionCache.classCache.put(1587607337, method)
                                }
                                (method as Method).invoke(null, *callArgs) as Char
                            } catch (e1: Throwable) {
                                // Unlike the other branches, this one unwraps and rethrows at once
                                // instead of going through the handler after the block.
                                throw (e1.cause ?: e1)
                            }
                            mapped[at] = charValue
                        }
                        // The char just produced becomes the previous value for the next position,
                        // creating the chain described above.
                        previous = mapped[cursor.index]
                        try {
                            // The loop has no increment of its own, so cursor.index only moves
                            // forward through this reflected call, which receives the cursor as
                            // both arguments.
                            val callArgs = arrayOf<Any?>(cursor, cursor)
                            var method: Any? = ReflectionCache.classCache.get(796212759)
                            if (method == null) {
                                val ownerClass = ReflectionCache.invokeMixed(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 5,
                                    (8123 - Color.argb(0, 0, 0, 0)).toChar(),
                                    132 - Color.red(0)
                                ) as Class<*>
                                val nameSeed = 0
                                val nameOffset = nameSeed
                                method = ownerClass.getMethod(unscramble(nameSeed, nameOffset, nameOffset + 1), Any::class.java, Any::class.java)
                                ReflectionCache.classCache.put(796212759, method)
                            }
                            (method as Method).invoke(null, *callArgs)
                        } catch (e1: Throwable) {
                            return@l1 e1
                        }
                    }
                }
                // This rotates left by rotation: for "abcde" with rotation 2, split is 3,
                // copy[0..2) goes to positions 3..4 and copy[2..5) to 0..2, giving "cdeab".
                // rotation must not exceed length.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(output, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, output, split, rotation)
                    System.arraycopy(copy, rotation, output, 0, split)
                }
                // In the even-step branch, position index takes output[length - index - 1], so
                // "abc" becomes "cba".
                if (reverse) {
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        val step = counterB + 23
                        counterA = step % 128
                        val nextIndex: Int
                        if (step % 2 != 0) {
                            reversed[cursor.index] = output[(length - cursor.index) ushr 1]
                            nextIndex = cursor.index
                        } else {
                            reversed[cursor.index] = output[length - cursor.index - 1]
                            nextIndex = cursor.index + 1
                        }
                        cursor.index = nextIndex
                    }
                    output = reversed
                }
                // Subtracts shift from every char code, for example 'd' with a shift of 3 becomes
                // 'a'.
                if (shift > 0) {
                    cursor.index = 0
                    val step = counterB + 101
                    counterA = step % 128
                    val parity = step % 2
                    while (cursor.index < length) {
                        output[cursor.index] = (output[cursor.index].code - ints[2]).toChar()
                        cursor.index++
                    }
                }
                result[0] = String(output)
                return
            }
            // e is non-null here because a successful run has already returned; the cause is
            // preferred so that reflective wrappers are stripped.
            val cause = e!!.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }

        /**
         * Builds a string of 1 - 3 * lengthKey bytes: the first byte is valueKey + 112, and each
         * later byte adds decodeTable[position], with position starting at startKey * 2 + 4.
         */
        private fun unscramble(lengthKey: Int, startKey: Int, valueKey: Int): String {
            val size = 1 - lengthKey * 3
            var position = startKey * 2 + 4
            var value = valueKey + 112
            val table = decodeTable
            val out = ByteArray(size)
            var index = 0
            if (table == null) {
                value = position + size
                position++
            }
            while (true) {
                val nextIndex = index + 1
                out[index] = value.toByte()
                if (nextIndex == size) {
                    // Masking with 0xff turns each byte into a char in 0..255 rather than a
                    // negative code.
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += table[position]
                position++
                index = nextIndex
            }
        }
    }

    /**
     * Returns titleValue; it derives stateB twice from the same starting stateA, so only the
     * second write survives.
     */
    val title: String
        get() {
            val i = 2 % 2
            val base = stateA
            val step = base + 47
            stateB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val titleValue = this.titleValue
            val stepAfter = base + 39
            stateB = stepAfter % 128
            if (stepAfter % 2 == 0) {
                val trap = 39 / 0
            }
            return titleValue
        }

    /**
     * Routed through dispatch, whose first and second arguments sum to 1 and so select
     * readSubtitle.
     */
    val subtitle: String
        get() = dispatch(arrayOf<Any?>(this), 863760076, -863760075, System.identityHashCode(this)) as String

    /**
     * Returns urlValue after a chained update: stateB takes the first step and stateA is derived
     * from it.
     */
    val url: String
        get() {
            val i = 2 % 2
            val step = stateA + 109
            val wrapped = step % 128
            stateB = wrapped
            val parity = step % 2
            val urlValue = this.urlValue
            val stepAfter = wrapped + 125
            stateA = stepAfter % 128
            val parityAfter = stepAfter % 2
            return urlValue
        }

    /**
     * The arguments sum to 0, so dispatch goes to readAuthor.
     */
    val author: String
        get() = dispatch(arrayOf<Any?>(this), -1903010376, 1903010376, System.identityHashCode(this)) as String

    /**
     * Returns languageValue and derives stateA from stateB.
     */
    val language: String
        get() {
            val i = 2 % 2
            val step = stateB + 61
            stateA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return languageValue
        }

    /**
     * Returns descriptionValue and derives stateA from stateB, using a different step than
     * language.
     */
    val description: String
        get() {
            val i = 2 % 2
            val step = stateB + 25
            stateA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return descriptionValue
        }

    /**
     * Returns imageUrlValue; stateA is derived from stateB, then stateB from that new stateA.
     */
    val imageUrl: String
        get() {
            val i = 2 % 2
            val step = stateB + 11
            val wrapped = step % 128
            stateA = wrapped
            val parity = step % 2
            val imageUrlValue = this.imageUrlValue
            val stepAfter = wrapped + 39
            stateB = stepAfter % 128
            val parityAfter = stepAfter % 2
            return imageUrlValue
        }

    /**
     * Returns thumbnailUrlValue; both writes to stateA start from the same stateB, so only the
     * second one survives.
     */
    val thumbnailUrl: String
        get() {
            val i = 2 % 2
            val base = stateB
            val step = base + 39
            stateA = step % 128
            val parity = step % 2
            val thumbnailUrlValue = this.thumbnailUrlValue
            val stepAfter = base + 89
            stateA = stepAfter % 128
            if (stepAfter % 2 != 0) {
                throw NullPointerException()
            }
            return thumbnailUrlValue
        }

    /**
     * Returns timeoutValue and sets stateB twice, each time from the original stateA plus a
     * different step.
     */
    val timeout: Long
        get() {
            val i = 2 % 2
            var base = stateA
            val step = base + 101
            stateB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val timeoutValue = this.timeoutValue
            base += 117
            stateB = base % 128
            val parity = base % 2
            return timeoutValue
        }

    /**
     * Joins every field in declaration order with empty separators and a closing ')'; the counter
     * update comes after the string is built, so it does not affect the output.
     */
    override fun toString(): String {
        val i = 2 % 2
        val s = StringBuilder("").append(titleValue).append("").append(subtitleValue).append("").append(urlValue).append("").append(authorValue).append("").append(languageValue).append("").append(descriptionValue).append("").append(imageUrlValue).append("").append(thumbnailUrlValue).append("").append(timeoutValue).append(')').toString()
        val step = stateB + 39
        stateA = step % 128
        val parity = step % 2
        return s
    }

    /**
     * Combines the field hashes in declaration order as h = h * 31 + next, wrapping on Int
     * overflow. The Long timeout uses Long.hashCode, so a timeout of 60 contributes 60.
     */
    override fun hashCode(): Int {
        val i = 2 % 2
        val step = stateA + 81
        stateB = step % 128
        val parity = step % 2
        val hash = (((((((titleValue.hashCode() * 31 + subtitleValue.hashCode()) * 31 + urlValue.hashCode()) * 31 + authorValue.hashCode()) * 31 + languageValue.hashCode()) * 31 + descriptionValue.hashCode()) * 31 + imageUrlValue.hashCode()) * 31 + thumbnailUrlValue.hashCode()) * 31 + timeoutValue.hashCode()
        val stepAfter = stateA + 115
        stateB = stepAfter % 128
        if (stepAfter % 2 == 0) {
            val trap = 90 / 0
        }
        return hash
    }

    /**
     * Returns true at once for the same reference and false for any non-MediaItem. Otherwise it
     * compares the fields in declaration order and returns false at the first mismatch, with some
     * branches also advancing the shared counters.
     */
    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        val step = stateA + 93
        val wrapped = step % 128
        stateB = wrapped
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        if (other !is MediaItem) {
            val shifted = wrapped + 15
            stateA = shifted % 128
            val parity = shifted % 2
            return false
        }
        val item = other
        // String fields are compared with ==, which in Kotlin means content equality, so interned
        // and non-interned equal strings both match.
        if (titleValue != item.titleValue) {
            val next = stateB + 111
            stateA = next % 128
            val parity = next % 2
            return false
        }
        if (subtitleValue != item.subtitleValue) {
            val next = stateA + 125
            stateB = next % 128
            val parity = next % 2
            return false
        }
        if (urlValue != item.urlValue) {
            return false
        }
        if (authorValue != item.authorValue) {
            val next = stateA + 61
            stateB = next % 128
            val parity = next % 2
            return false
        }
        if (languageValue != item.languageValue) {
            return false
        }
        if (descriptionValue != item.descriptionValue) {
            val next = stateB + 121
            stateA = next % 128
            val parity = next % 2
            return false
        }
        if (imageUrlValue != item.imageUrlValue) {
            val next = stateB + 75
            stateA = next % 128
            val parity = next % 2
            return false
        }
        if (thumbnailUrlValue != item.thumbnailUrlValue) {
            return false
        }
        if (timeoutValue != item.timeoutValue) {
            val next = stateA + 9
            stateB = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return false
        }
        val last = stateB + 47
        stateA = last % 128
        if (last % 2 != 0) {
            throw NullPointerException()
        }
        return true
    }
}
