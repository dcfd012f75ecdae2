/*
 * Checks how many extra passports a traveller already has, then either shows a limit alert or
 * opens the add-traveller screen for one more passport. openPassportDialog loads the profile by
 * id, handlePassports picks the branch, and startPassportActivity builds the intent and starts it
 * for a result. The key for the id extra is built at run time by decodeString, which passes each
 * input char through two methods found by reflection and cached in ReflectionCache. It then XORs
 * each result with decodeSeed, which the companion init sets before any call. methodName supplies
 * the reflective method names.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner

import java.lang.reflect.Method
import javax.inject.Inject

class PassportDetailsLauncher @Inject constructor(
    private val passengerRepository: ApplicationQueryService,
    private val flowRouter: TravelNavigator
) {

    fun openPassportDialog(activity: Activity, id: Long, cancelable: Boolean) {
        // An id of -1 is treated as no traveller, so nothing is loaded and no dialog or screen
        // opens.
        if (id != -1L) {
            // The observation is tied to the process lifecycle rather than the activity's, so the
            // callback does not depend on the activity staying started.
            passengerRepository.getApplicationById(id).observeOnce(ProcessLifecycleOwner.get()) {
                it.handlePassports(activity, id, cancelable)
            }
        }
    }

    fun launchAdditionalPassport(activity: Activity, id: Long) {
        // This entry point always lets the user cancel the opened screen.
        openPassportDialog(activity, id, true)
    }

    private fun TravellerProfile.handlePassports(activity: Activity, id: Long, cancelable: Boolean) {
        // The condition comes down to a non-null list of three or more; for example, two other
        // passports opens the screen and three shows the alert. The alert is always cancelable,
        // whatever the cancelable argument says.
        if (otherPassports?.isNotEmpty() == true && otherPassports!!.size >= 3) {
            DialogUtil.createDialog(
                    context = activity,
                    title = R.string.id_additional_passport_top_limit_exceeded_alert_title,
                    message = R.string.id_additional_passport_top_limit_exceeded_alert_msg,
                    positiveText = R.string.btn_ok_lbl,
                    cancelable = true
            )
        } else {
            // A profile with no primary passport passes a null date of birth as the extra.
            val primaryPassportDateOfBirth = primaryPassport?.dateOfBirth
            activity.startPassportActivity(id, cancelable, primaryPassportDateOfBirth)
        }
    }

    private fun Activity.startPassportActivity(id: Long, cancelable: Boolean, dateOfBirth: String?) {
        // The result comes back to this activity's onActivityResult under request code 10998.
        startActivityForResult(Intent(this, aero.sita.android.tam.ui.AddTravellerActivity::class.java).apply {
            val decoded = arrayOfNulls<Any>(1)
            // TextUtils.indexOf returns -1 when the char is absent, so the key passed here is
            // 57492 + 1 = 57493. The decoded string comes back through the one-slot array.
            decodeString(charArrayOf(), 57492 - TextUtils.indexOf("", '0'), decoded)
            putExtra((decoded[0] as String).intern(), id)
            putExtra("arg_additional_passport", true)
            putExtra("arg_primary_passport_dob", dateOfBirth)
            putExtra("arg_cancelable", cancelable)
        }, 10998)
    }

    companion object {
        /**
         * Set by initDecodeSeed and read by decodeString, where it is XORed into every decoded
         * value.
         */
        private var decodeSeed: Long = 0
        private val nameBytes = byteArrayOf()

        /**
         * This runs when the companion is first loaded, so the seed is set before decodeString can
         * use it.
         */
        init {
            initDecodeSeed()
        }

        internal fun initDecodeSeed() {
            decodeSeed = 2870069299714659864L
        }

        // Resolves an obfuscated string through the reflective decoder runtime.
        private fun decodeString(chars: CharArray, key: Int, out: Array<Any?>) {
            // One state object is shared with both reflective methods and passed as both
            // arguments. This method never increments state.index, so each loop ends only if the
            // invoked method changes it.
            val state = DecoderState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val current = chars[state.index]
                val value: Long
                try {
                    // The Method is looked up on the first call only and cached under a fixed key,
                    // so later calls skip class loading and getMethod.
                    var method = ReflectionCache.methodCache.get(-187610930)
                    if (method == null) {
                        val decoderClass = ReflectionCache.loadClass(
                                4 - TextUtils.indexOf("", '0', 0, 0),
                                (TextUtils.getCapsMode("", 0, 0) + 2718).toChar(),
                                android.os.Process.getGidForName("") + 370
                        ) as Class<*>
                        val zero: Byte = 0
                        method = decoderClass.getMethod(
                                methodName(zero, zero.toInt(), zero),
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                        )
                        ReflectionCache.methodCache.put(-187610930, method)
                    }
                    // The null receiver means a static method is called. It gets the char code and
                    // the shared state and must return a Long.
                    value = (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps errors in InvocationTargetException, so the original cause
                    // is rethrown when there is one.
                    throw e.cause ?: e
                }
                // The stored value is the method's result XORed with decodeSeed XOR a fixed
                // constant.
                decoded[position] = value xor (decodeSeed xor 0x22b79fecf5833ebcL)
                try {
                    // This uses the same cache key as the second loop, so both loops share one
                    // Method after the first lookup.
                    var method = ReflectionCache.methodCache.get(-1539069862)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val decoderClass = ReflectionCache.loadClass(
                                AndroidCharacter.getMirror('0').code - 43,
                                (2816 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                                Color.argb(0, 0, 0, 0) + 217
                        ) as Class<*>
                        val zero: Byte = 0
                        method = decoderClass.getMethod(
                                methodName(zero, zero.toInt(), (zero + 1).toByte()),
                                Any::class.java,
                                Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1539069862, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps only the low 16 bits of each long as a char, so the output has
            // the same length as the input.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache.get(-1539069862)
                    if (method == null) {
                        val decoderClass = ReflectionCache.loadClass(
                                4 - ImageFormat.getBitsPerPixel(0),
                                (2816 - Color.green(0)).toChar(),
                                View.getDefaultSize(0, 0) + 217
                        ) as Class<*>
                        val zero: Byte = 0
                        method = decoderClass.getMethod(
                                methodName(zero, zero.toInt(), (zero + 1).toByte()),
                                Any::class.java,
                                Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1539069862, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the seed bytes (ASCII, high byte zero).
        private fun methodName(positionSeed: Byte, lengthSeed: Int, charSeed: Byte): String {
            // With lengthSeed 0 the name is one byte long, charSeed + 104. The loop returns on its
            // first pass, before any byte of nameBytes is read.
            val length = 1 - lengthSeed * 2
            var position = 3 - positionSeed * 2
            var current = charSeed + 104
            val source = nameBytes
            val result = ByteArray(length)
            var count = 0
            while (true) {
                val next = count + 1
                result[count] = current.toByte()
                position++
                if (next == length) {
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                current += -source[position]
                count = next
            }
        }
    }

}
