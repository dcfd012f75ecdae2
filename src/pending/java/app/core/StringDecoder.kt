/*
 * Turns packed integer blocks into text with a key table, and builds decodedText once when the
 * object loads. decryptBlocks converts the key table through a method found by reflection. It then
 * runs each pair of ints through a 16-round Feistel pass whose round step is also invoked by
 * reflection, and writes four chars per pair. Each reflective Method is fetched once and kept in
 * MethodLookup.cache under a fixed id. The counters phase, nextPhase, stateA and stateB are shared
 * by all members and kept below 128, and some members throw depending on a counter's parity.
 */
package app.core

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

object StringDecoder {
    private lateinit var keyChars: CharArray
    private var keyMask: Char = '\u0000'
    /**
     * Key table that decryptBlocks converts element by element. It must be set before the first
     * decryptBlocks call, which is why init calls initKeys first.
     */
    private var keyInts: IntArray? = null
    /**
     * Assigned once in init from the two decrypted parts and read only through decodedText1.
     */
    private val decodedText: String
    private const val blockSize = 245
    /**
     * phase and nextPhase are parity counters rewritten mod 128 by several members. Each member's
     * result feeds the next, so the call order changes which branches run or throw.
     */
    private var phase: Int = 0
    private var nextPhase: Int = 1
    /**
     * Per-byte deltas that decodeName subtracts from its running byte value.
     */
    private val decodeTable = byteArrayOf()
    /**
     * stateA and stateB are advanced mod 128 by decryptBlocks, and the first key conversion picks
     * its start index from their parity.
     */
    private var stateA: Int = 0
    private var stateB: Int = 1

    // Decrypts the packed blocks with the converted key table and stores the text in result[0]
    private fun decryptBlocks(data: IntArray, outLen: Int, result: Array<Any?>) {
        var key = keyInts
        if (key != null) {
            val step = stateB + 47
            stateA = step % 128
            val expandedKey = IntArray(key.size)
            var keyIndex = if (step % 2 != 0) 1 else 0
            while (keyIndex < key.size) {
                val value = key[keyIndex]
                expandedKey[keyIndex] = try {
                    // The conversion method is looked up once and cached under this id, and later
                    // elements and later calls reuse it.
                    var method = MethodLookup.cache[-395008931]
                    if (method == null) {
                        val classId = 4 - TextUtils.indexOf("", '0', 0)
                        val classKey = (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                        val origin = PointF.length(0.0f, 0.0f)
                        method = (MethodLookup.loadClass(classId, classKey,
                                45 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                        MethodLookup.cache[-395008931] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so rethrowing the
                    // cause gives callers the original exception.
                    throw e.cause ?: e
                }
                keyIndex++
            }
            val next = stateA + 103
            stateB = next % 128
            key = expandedKey
        }
        // keyInts must be non-null here or the !! throws. The first converted table is used only
        // for its size, which sets the length of lastConvertedKey.
        val keyLength = key!!.size
        val lastConvertedKey = IntArray(keyLength)

        var secondexpandedKey = keyInts
        if (secondexpandedKey != null) {
            val converted = IntArray(secondexpandedKey.size)
            for (index in converted.indices) {
                val step = stateA + 113
                stateB = step % 128
                val value = secondexpandedKey[index]
                converted[index] = try {
                    var method = MethodLookup.cache[-395008931]
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (MethodLookup.loadClass(
                                6 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                KeyEvent.normalizeMetaState(0).toChar(),
                                Gravity.getAbsoluteGravity(0, 0) + 45) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                        MethodLookup.cache[-395008931] = method
                    }
                    (method as Method).invoke(null, value) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            secondexpandedKey = converted
        }

        // Copies keyLength entries. Both tables come from keyInts, so the sizes match.
        System.arraycopy(secondexpandedKey, 0, lastConvertedKey, 0, keyLength)

        // tuple carries the current index and the two 32-bit halves between this loop and the
        // reflectively invoked methods.
        val tuple = BlockCipher()
        val charBuffer = CharArray(4)
        // Each int of data yields two chars, so n ints give 2n output chars.
        val outputChars = CharArray(data.size * 2)

        tuple.index = 0
        // Reads data[index] and data[index + 1], so data needs an even length. tuple.index is not
        // changed in this method, so the loop relies on the method invoked at the end of each
        // pass, which receives the tuple, to advance it.
        while (tuple.index < data.size) {
            charBuffer[0] = (data[tuple.index] shr 16).toChar()
            charBuffer[1] = data[tuple.index].toChar()
            charBuffer[2] = (data[tuple.index + 1] shr 16).toChar()
            charBuffer[3] = data[tuple.index + 1].toChar()

            // Splitting into 16-bit chars and rejoining returns the original int: 0x00010002
            // becomes chars 0x0001 and 0x0002, then 0x00010002 again.
            tuple.first = (charBuffer[0].code shl 16) + charBuffer[1].code
            tuple.second = (charBuffer[2].code shl 16) + charBuffer[3].code

            // prepareKey runs on the converted table once before the rounds and once after the
            // output chars are formed, for every block.
            BlockCipher.prepareKey(lastConvertedKey)

            // 16 rounds; the round step is looked up by reflection
            for (round in 0..15) {
                val step = stateA + 53
                stateB = step % 128
                // Each round xors the left half with key entry round, passes it through
                // BlockCipher.roundInput and the invoked round step, then swaps halves. The rounds
                // use key entries 0 to 15.
                tuple.first = tuple.first xor lastConvertedKey[round]
                val transformed = BlockCipher.roundInput(tuple.first)
                val roundResult = try {
                    // The slots hold Object, int, Object, Object, matching the getMethod signature
                    // below, and the same tuple fills three of them.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = tuple
                    args[2] = tuple
                    args[1] = transformed
                    args[0] = tuple
                    var method = MethodLookup.cache[112831487]
                    if (method == null) {
                        val cipherClass = MethodLookup.loadClass((ViewConfiguration.getTouchSlop() shr 8) + 7,
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                180 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
                        val zero: Byte = 0
                        method = cipherClass.getMethod(decodeName(zero.toInt(), zero, zero.toShort()),
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        MethodLookup.cache[112831487] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tuple.first = tuple.second
                tuple.second = roundResult
            }

            // Undoes the swap made by the last round before the final two key entries are applied.
            val tmp = tuple.first
            tuple.first = tuple.second
            tuple.second = tmp

            // Entries 16 and 17 are applied after the rounds, so lastConvertedKey needs at least
            // 18 entries or this throws ArrayIndexOutOfBoundsException.
            tuple.second = tuple.second xor lastConvertedKey[16]
            tuple.first = tuple.first xor lastConvertedKey[17]

            val tmpFirst = tuple.first
            val tmpSecond = tuple.second

            // ushr gives the same chars as shr here, because toChar keeps only the low 16 bits of
            // the shifted value.
            charBuffer[0] = (tuple.first ushr 16).toChar()
            charBuffer[1] = tuple.first.toChar()
            charBuffer[2] = (tuple.second ushr 16).toChar()
            charBuffer[3] = tuple.second.toChar()

            BlockCipher.prepareKey(lastConvertedKey)

            // The block for ints index and index + 1 lands at chars 2*index to 2*index + 3. For
            // index 2, that is chars 4 to 7.
            System.arraycopy(charBuffer, 0, outputChars, tuple.index * 2, 4)

            try {
                // This call receives the tuple after every block, and its return value is ignored.
                val args = arrayOf<Any?>(tuple, tuple)
                var method = MethodLookup.cache[-472676349]
                if (method == null) {
                    val cipherClass = MethodLookup.loadClass(TextUtils.indexOf("", "") + 5,
                            Color.alpha(0).toChar(),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 334) as Class<*>
                    val zero: Byte = 0
                    method = cipherClass.getMethod(decodeName(zero.toInt(), zero, (zero + 1).toShort()),
                            Any::class.java, Any::class.java)
                    MethodLookup.cache[-472676349] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // outLen trims the last block and must not exceed data.size * 2, or the String constructor
        // throws.
        result[0] = String(outputChars, 0, outLen)
    }

    init {
        initKeys()

        Process.getThreadPriority(0)
        ViewConfiguration.getKeyRepeatTimeout()
        TextUtils.lastIndexOf("", '0', 0)
        View.MeasureSpec.getSize(0)
        ExpandableListView.getPackedPositionType(0L)
        TypedValue.complexToFraction(0, 0f, 0f)
        AndroidCharacter.getMirror('0')
        Process.getElapsedCpuTime()
        Process.myTid()
        TypedValue.complexToFloat(0)
        Process.myPid()
        Gravity.getAbsoluteGravity(0, 0)
        ExpandableListView.getPackedPositionForGroup(0)
        ExpandableListView.getPackedPositionForChild(0, 0)
        MotionEvent.axisFromString("")
        SystemClock.uptimeMillis()
        TextUtils.getTrimmedLength("")
        KeyEvent.keyCodeFromString("")
        Gravity.getAbsoluteGravity(0, 0)

        val intArray = IntArray(0)

        val firstResult = arrayOfNulls<Any>(1)
        decryptBlocks(intArray, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6, firstResult)
        // intern returns the pooled instance of the decrypted part.
        val firstResultString = (firstResult[0] as String).intern()

        val lenChars = IntArray(0)

        val secondResult = arrayOfNulls<Any>(1)
        decryptBlocks(lenChars, 10 - (ViewConfiguration.getScrollDefaultDelay() shr 16), secondResult)

        val secondResultString = (secondResult[0] as String).intern()

        val combineResults = StringBuilder()
        // Only the first part is cut at its marker, and the second is appended whole.
        decodedText = combineResults.append(stripSuffix(firstResultString)).append(secondResultString).toString()

        // With the starting values, stripSuffix leaves phase at 80. So step is 161, which is odd,
        // no exception is thrown, and nextPhase becomes 33.
        val step = phase + 81
        nextPhase = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    val decodedText1: String
        get() {
            // Returns decodedText, but throws ArithmeticException when phase + 13 is even or when
            // the next sum is odd. Right after init, phase is 80: step 93 is odd, next becomes
            // 150, which is even, so the text is returned and phase becomes 22.
            val step = phase + 13
            var next = step % 128
            nextPhase = next
            val text: String
            if (step % 2 == 0) {
                text = decodedText
                throw ArithmeticException("divide by zero")
            } else {
                text = decodedText
            }
            next += 57
            phase = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("divide by zero")
            }
            return text
        }

    @JvmStatic
    fun emptyResult(): Listener? {
        // Returns null, or throws NullPointerException when nextPhase + 51 is odd. Right after
        // init, nextPhase is 33, so the sum is 84 and null is returned.
        val step = nextPhase + 51
        phase = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return null
    }

    // Cuts the text at the first marker character; returns the text unchanged if there is none
    private fun stripSuffix(text: String): String {
        // The step parity picks the marker. An odd step searches for 'P' from index 1, ignoring
        // case, and an even step searches for '-' from index 0. For "ab-cd" with an even step, the
        // result is "ab".
        val step = nextPhase + 79
        phase = step % 128
        val stripped = try {
            val index = if (step % 2 != 0) {
                text.indexOf('P', 1, true)
            } else {
                text.indexOf('-', 0, false)
            }
            if (index == -1) {
                return text
            }
            text.substring(0, index)
        } catch (unused: Exception) {
            // Any exception during the search also returns the text unchanged.
            return text
        }
        val next = phase + 35
        nextPhase = next % 128
        return stripped
    }

    private fun initKeys() {
        keyInts = intArrayOf()
        keyChars = CharArray(0)
        keyMask = '\ude58'
    }

    // Builds a reflective method name from the decode table
    private fun decodeName(initial: Int, length: Byte, stepMultiplier: Short): String {
        // Starts at 119 - 2*stepMultiplier, and each later byte is the previous one minus the next
        // table entry. The buffer holds 1 - 2*length bytes, so with length 0, as at both call
        // sites, it holds one byte and no table entry is read.
        var position = 119 - stepMultiplier * 2
        val end = length * 2
        var keystreamIndex = 4 - initial * 2
        val decodedBytes: ByteArray? = decodeTable
        val buffer = ByteArray(1 - end)
        val lastIndex = 0 - end
        var charIndex: Int

        if (decodedBytes == null) {
            val offset = keystreamIndex
            charIndex = 0
            keystreamIndex++
            position += -offset
        } else {
            charIndex = 0
        }

        while (true) {
            buffer[charIndex] = position.toByte()
            if (charIndex == lastIndex) {
                // Each byte maps to one char through ISO-8859-1.
                return String(buffer, Charsets.ISO_8859_1)
            }
            charIndex++
            val delta = decodedBytes!![keystreamIndex]
            keystreamIndex++
            position += -delta
        }
    }
}
