/*
 * Checks a stored person's additional passports and, when fewer than three exist, starts the
 * traveller entry screen in additional-passport mode for a result. checkAndOpenAddPassport loads
 * the person, observes it once, and then either shows a message dialog or calls
 * openAddPassportScreen. That method builds the intent, but the key for the profile-id extra is
 * produced at runtime by decodeString. decodeString maps a character table and a key through
 * static methods found by reflection and cached in ReflectionCache, then decodes the input pair by
 * pair against that table and XORs every result character. decodeMethodName supplies the names of
 * those reflected methods from methodNameData.
 */
package app.core

import aero.sita.android.tam.ui.AddTravellerActivity
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.reflect.Method

/**
 * Only the injected repository is held, so one launcher can serve any number of calls without
 * per-call state.
 */
class AddPassportLauncher @InjectMarker constructor(private val passportRepository: PersonRepository) {

    /**
     * A profileId of -1 skips everything. Otherwise the work runs when the person arrives, so this
     * returns before any dialog or screen appears.
     */
    fun checkAndOpenAddPassport(activity: Activity, profileId: Long, cancelable: Boolean) {
        if (profileId != -1L) {
            // Observing with ProcessLifecycleOwner ties the observer to the process lifetime
            // rather than to the passed activity. observeOnce means the check runs for a single
            // emitted person.
            passportRepository.getPerson(profileId)
                .observeOnce(ProcessLifecycleOwner.get(), Observer<Person> { person ->
                    val otherPassports = person.otherPassports
                    // At most three additional passports can be added
                    if (!otherPassports.isNullOrEmpty() && otherPassports.size >= 3) {
                        // The dialog is shown with cancelable = true whatever the caller passed,
                        // and the screen is not opened.
                        showMessageDialog(activity, 2131887476, 2131887475, 2131886316, cancelable = true)
                        // The labelled return leaves only the observer lambda, not
                        // checkAndOpenAddPassport.
                        return@Observer
                    }
                    // The date of birth is null when the person has no primary passport, and it is
                    // forwarded as is.
                    openAddPassportScreen(activity, profileId, cancelable, person.primaryPassport?.dateOfBirth)
                })
        }
    }

    companion object {
        /**
         * Bytes read by decodeMethodName. Each decoded byte is derived from the previous one minus
         * a byte from here.
         */
        private val methodNameData = byteArrayOf()
        /**
         * This char is passed through a reflected method, and the result becomes the grid width
         * used by decodeString.
         */
        private var cipherKey = '\u3b58'
        /**
         * This is the grid that decoded pairs are read from. Each decodeString call works on a
         * transformed local copy, so this field is never reassigned.
         */
        private var cipherTable: CharArray? = charArrayOf()

        /**
         * A static entry point that always opens the screen with cancelable set to true.
         */
        @JvmStatic
        fun startAddPassport(launcher: AddPassportLauncher, activity: Activity, profileId: Long) {
            launcher.checkAndOpenAddPassport(activity, profileId, true)
        }

        /**
         * Starts AddTravellerActivity with request code 10998, so the caller's onActivityResult
         * has to match that code to see the outcome.
         */
        @JvmStatic
        fun openAddPassportScreen(
            activity: Activity,
            profileId: Long,
            cancelable: Boolean,
            primaryPassportDob: String?
        ) {
            Intent(activity, AddTravellerActivity::class.java).apply {
                // decodeString returns nothing and writes its result into slot 0 of this
                // one-element array.
                val profileIdKey = arrayOfNulls<Any>(1)
                decodeString(
                    KeyEvent.keyCodeFromString("") + 16,
                    charArrayOf(),
                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 83).toByte(),
                    profileIdKey
                )
                // intern() returns the canonical instance of the decoded key before it is used as
                // the extra name.
                putExtra((profileIdKey[0] as String).intern(), profileId)
                // The remaining extras use literal keys. primaryPassportDob may be null.
                putExtra("arg_additional_passport", true)
                putExtra("arg_primary_passport_dob", primaryPassportDob)
                putExtra("arg_cancelable", cancelable)
            }.also { activity.startActivityForResult(it, 10998) }
        }

        // Decodes an obfuscated string into os[0]
        private fun decodeString(length: Int, encoded: CharArray, offset: Byte, os: Array<Any?>) {
            // The row and column fields read below are never set in this method before use, so
            // they come from the reflected helpers, which receive this object as an argument.
            val state = CipherState()
            var table = cipherTable
            if (table != null) {
                // Each table char is mapped through the reflected int-to-char method, and the
                // mapped copy replaces table only locally.
                val transformed = CharArray(table.size)
                for (index in table.indices) {
                    transformed[index] = try {
                        // The Method is looked up once and stored under this int key, so later
                        // iterations and calls reuse it without reflection.
                        var method = ReflectionCache.methods[-1790289737]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val bitsPerPixel = (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val owner = ReflectionCache.loadClass(
                                49 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                bitsPerPixel,
                                5 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            ) as Class<*>
                            val nameByte = (methodNameData[0] - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameByte.toShort(), nameByte, nameByte.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1790289737] = method
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException.
                        // Rethrowing its cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                table = transformed
            }

            // key is the grid width: a cell at row r and column c sits at index r * key + c in
            // table.
            val key = try {
                var method = ReflectionCache.methods[-1790289737]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        47 - TextUtils.indexOf("", '0', 0, 0),
                        View.resolveSize(0, 0).toChar(),
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 4
                    ) as Class<*>
                    val nameByte = (methodNameData[0] - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameByte.toShort(), nameByte, nameByte.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1790289737] = method
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val decoded = CharArray(length)
            val pairedLength: Int
            // An odd length leaves the last char without a partner, so it is decoded alone by
            // subtracting offset. For length 5, pairedLength is 4, position 4 is decoded here, and
            // the pairs are (0,1) and (2,3).
            if (length % 2 != 0) {
                pairedLength = length - 1
                decoded[pairedLength] = (encoded[pairedLength].code - offset).toChar()
            } else {
                pairedLength = length
            }
            // A length of 0 or 1 has no pair, so the loop is skipped.
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.firstChar = encoded[state.index]
                    state.secondChar = encoded[state.index + 1]
                    // Identical chars in a pair are both shifted down by offset without any table
                    // lookup.
                    if (state.firstChar == state.secondChar) {
                        decoded[state.index] = (state.firstChar.code - offset).toChar()
                        decoded[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // This reflected helper receives the state and the key and returns a
                        // column, which is compared with secondColumn to choose the rule below.
                        val column = try {
                            var method = ReflectionCache.methods[1868284406]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 206,
                                    (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                    4 - View.combineMeasuredStates(0, 0)
                                ) as Class<*>
                                val nameByte = (methodNameData[0] - 1).toByte()
                                val sizeByte = methodNameData.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(nameByte.toShort(), sizeByte, (sizeByte - 4).toByte().toInt(), name)
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(
                                    name[0] as String,
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.methods[1868284406] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key.code, state, state, key.code,
                                state, state, key.code, state, state, key.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Same column: the first index comes from a second reflected helper, and
                        // the second index is computed directly.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods[2042074509]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        268 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                        (56259 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                        KeyEvent.keyCodeFromString("") + 4
                                    ) as Class<*>
                                    val nameByte = (methodNameData[0] - 1).toByte()
                                    val stepByte = (nameByte + 3).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameByte.toShort(), stepByte, (stepByte - 3).toByte().toInt(), name)
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                        name[0] as String,
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    ReflectionCache.methods[2042074509] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key.code, key.code, state, state,
                                    key.code, key.code, state, key.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With key 5, secondRow 2 and secondColumn 3, this gives 2 * 5 + 3 =
                            // 13.
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left with wrap-around. With key
                            // 5, column 0 becomes (0 + 4) % 5 = 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        } else {
                            // Different row and column: each char keeps its row and takes the
                            // other's column. With key 5, first (1,2) and second (3,4), the
                            // indices are 1*5+4 = 9 and 3*5+2 = 17.
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table!![secondIndex]
                        }
                    }
                    // Advances one whole pair, so index stays even and index + 1 stays below
                    // pairedLength.
                    state.index += 2
                }
            }
            // The fixed XOR mask is applied to every position, including the odd tail and
            // identical pairs.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            os[0] = String(decoded)
        }

        // Decodes a reflected method name from methodNameData into os[0]
        private fun decodeMethodName(seed: Short, step: Byte, position: Int, os: Array<Any?>) {
            // index is pre-incremented before each read, so the first byte read is at 4 - position
            // * 4.
            var index = 3 - position * 4
            var value = step * 2 + 112
            // The output holds 1 - seed * 3 bytes, so seed must be zero or negative. For seed -2,
            // count is -6, result has 7 bytes and the loop stops after writing index 6.
            val count = seed * 3
            val data = methodNameData
            val result = ByteArray(1 - count)
            val last = 0 - count
            var written = 0
            while (true) {
                // The first byte is step * 2 + 112. Each later byte is the previous value minus
                // the next data byte.
                result[written] = value.toByte()
                if (written == last) {
                    // Masking with 0xFF maps negative bytes to chars 128–255 instead of
                    // sign-extending them.
                    os[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                written++
                index++
                value = -data[index] + value
            }
        }
    }
}
