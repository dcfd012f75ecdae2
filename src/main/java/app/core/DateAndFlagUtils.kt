/*
 * Converts epoch milliseconds to and from ISO 8601 text with a zone offset, reformats date strings
 * through DateParser, and loads a country flag PNG from the app's assets as a Drawable. Flag
 * loading first turns a three-letter country code into its two-letter form. It then gets an
 * AssetManager and opens the asset stream through methods found by reflection. Those Method
 * objects are cached in ReflectionCache under fixed integer keys, so each is resolved only once.
 * The AssetManager getter's name comes from decryptString, a 16-round block routine keyed by
 * keyTable, which the object's init block fills. The reflective helpers inside decryptString get
 * their names from decodeName.
 */
package app.core

import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.io.InputStream
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats and parses ISO 8601 timestamps and loads country flag drawables.
 */
object DateAndFlagUtils {

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. The text uses the default time zone; XXX writes the offset as +02:00, or Z at UTC,
     * so 0 in a UTC zone gives 1970-01-01T00:00:00Z.
     */
    fun formatTimestamp(timestamp: Long): String{
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH)
        return dateFormat.format(Date(timestamp))
    }

    /**
     * SimpleDateFormat.parse reads from the start of the string and may leave trailing text
     * unread. Input it cannot parse is reported to ReporterDelegate.delegate, if one is set, and
     * gives null.
     */
    fun parseTimestamp(dateString: String): Date? {
        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(dateString)
        } catch (e: Exception){
            ReporterDelegate.delegate?.onError(e)
            null
        }
    }

    /**
     * Null from DateParser.parse, for any input including null, becomes a null result instead of a
     * formatted string.
     */
    fun reformatDate(inDate: String?): String?{
        val parsedDate = DateParser.parse(inDate)
        return if (parsedDate != null){
            DateParser.format(parsedDate)
        } else null
    }

    fun loadFlagDrawable(countryCode: String): Drawable? {
        var resultDrawable: Drawable? = null
        try {
            var stringCountryCode = countryCode
            // A three-letter code such as DEU becomes DE. When no country matches, ifEmpty keeps
            // the code that was passed in.
            if(stringCountryCode.length == 3){
                stringCountryCode = countryCodeFromIso3(stringCountryCode).ifEmpty { stringCountryCode }
            }
            // The English locale keeps lowercasing independent of the device locale, so DE becomes
            // de and the path below is flags/mpc_lib_de.png.
            val stringDrawable = stringCountryCode.lowercase(Locale.ENGLISH)
            val application = BaseApplication.requireInstance()
            // Calls a no-argument BaseApplication method on the application instance; its name is
            // produced by decryptString into methodName[0].
            val assetManager = try {
                val methodName = arrayOfNulls<Any>(1)
                decryptString(intArrayOf(), 9 - Gravity.getAbsoluteGravity(0, 0), methodName)
                BaseApplication::class.java.getMethod(methodName[0] as String).invoke(application) as AssetManager
            } catch (t: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException,
                // so the cause is rethrown to surface the original error.
                throw t.cause ?: t
            }
            val path = "flags/mpc_lib_$stringDrawable.png"
            val ims = try {
                // On the first call the static (AssetManager, String) method is resolved and
                // cached under this key. Later calls reuse the cached Method and invoke it with a
                // null receiver.
                var method = ReflectionCache.methods.get(-878396417)
                if (method == null) {
                    method = (ReflectionCache.classFor(
                        4 - TextUtils.indexOf("", ""),
                        ((ViewConfiguration.getTouchSlop() shr 8) + 48758).toChar(),
                        TextUtils.lastIndexOf("", '0', 0) + 5
                    ) as Class<*>).getMethod("", AssetManager::class.java, String::class.java)
                    ReflectionCache.methods.put(-878396417, method)
                }
                (method as Method).invoke(null, assetManager, path) as InputStream
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            resultDrawable = Drawable.createFromStream(ims, null)
        } catch (e: Exception){
            // A flag that cannot be loaded yields no drawable.
        }
        // Stays null whenever an Exception occurred anywhere in the lookup, reflection or
        // decoding.
        return resultDrawable
    }

    /**
     * Scans every ISO country and compares its upper-case three-letter code, so a lowercase deu
     * matches nothing and gives an empty string.
     */
    private fun countryCodeFromIso3(iso3: String): String{
        var countryCode = ""
        for(cc in Locale.getISOCountries()){
            val locale = Locale("", cc)
            if(locale.isO3Country == iso3){
                countryCode = cc
                break
            }
        }
        return countryCode
    }

    /**
     * Decrypts [encoded] with the key table and stores the first [length] chars in out[0].
     */
    private fun decryptString(encoded: IntArray, length: Int, out: Array<Any?>) {
        // blockCipher carries the two 32-bit halves and the block index across rounds and
        // reflective calls.
        val blockCipher = BlockCipher()
        val buffer = CharArray(4)
        // Each encoded int yields two 16-bit chars, so the output has twice as many chars as the
        // input has ints.
        val result = CharArray(encoded.size * 2)

        // Each key table entry is passed through a static int-to-int method that is resolved by
        // reflection and cached. This pass only fixes the key length.
        var table = keyTable
        if (table != null) {
            val transformed = IntArray(table.size)
            for (i in table.indices) {
                transformed[i] = try {
                    var method = ReflectionCache.methods.get(1960455571)
                    if (method == null) {
                        val type = ReflectionCache.classFor(
                            318 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            3 - KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1960455571, method)
                    }
                    (method as Method).invoke(null, table[i]) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            table = transformed
        }
        // Needs keyTable to be non-null, which the object's init block sees to before any call.
        val keyLength = table!!.size
        val key = IntArray(keyLength)

        // Runs the same per-entry transform a second time; these results become the key contents.
        var source = keyTable
        if (source != null) {
            val transformed = IntArray(source.size)
            for (i in source.indices) {
                transformed[i] = try {
                    var method = ReflectionCache.methods.get(1960455571)
                    if (method == null) {
                        val type = ReflectionCache.classFor(
                            318 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            Color.blue(0).toChar(),
                            4 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1960455571, method)
                    }
                    (method as Method).invoke(null, source[i]) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            source = transformed
        }
        // The rounds and the final whitening read key[0] to key[17], so the key needs at least 18
        // entries.
        System.arraycopy(source, 0, key, 0, keyLength)

        blockCipher.index = 0

        // Reads encoded in pairs of ints, so the block at index i needs i + 1 to be in range. The
        // loop ends only because the reflective call at the end of the body moves
        // blockCipher.index forward.
        while (blockCipher.index < encoded.size) {
            buffer[0] = (encoded[blockCipher.index] shr 16).toChar()
            buffer[1] = encoded[blockCipher.index].toChar()
            buffer[2] = (encoded[blockCipher.index + 1] shr 16).toChar()
            buffer[3] = encoded[blockCipher.index + 1].toChar()

            // Joining the high and low 16-bit halves rebuilds the original 32-bit value, so left
            // equals encoded[index] and right equals encoded[index + 1].
            blockCipher.left = (buffer[0].code shl 16) + buffer[1].code
            blockCipher.right = (buffer[2].code shl 16) + buffer[3].code

            BlockCipher.expandKey(key)

            var i = 0
            // Each round XORs left with key[i] and mixes it, then computes a round value through a
            // reflective static method. Left then takes the old right and right takes the round
            // value.
            while (i < 16) {
                blockCipher.left = blockCipher.left xor key[i]

                val ch = BlockCipher.mix(blockCipher.left)
                val roundResult = try {
                    var method = ReflectionCache.methods.get(-873394597)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectionCache.classFor(
                            (Process.myTid() shr 22) + 214,
                            (1141 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                            5 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-873394597, method)
                    }
                    (method as Method).invoke(null, blockCipher, ch, blockCipher, blockCipher) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                blockCipher.left = blockCipher.right
                blockCipher.right = roundResult
                i++
            }

            // This swap undoes the exchange made by the last round before the output whitening
            // with key[16] and key[17].
            val f = blockCipher.left
            blockCipher.left = blockCipher.right
            blockCipher.right = f

            blockCipher.right = blockCipher.right xor key[16]
            blockCipher.left = blockCipher.left xor key[17]

            buffer[0] = (blockCipher.left ushr 16).toChar()
            buffer[1] = blockCipher.left.toChar()
            buffer[2] = (blockCipher.right ushr 16).toChar()
            buffer[3] = blockCipher.right.toChar()

            BlockCipher.expandKey(key)

            // The four output chars go to result at twice the block index, next to the output of
            // the previous block.
            result[(blockCipher.index * 2)] = buffer[0]
            result[(blockCipher.index * 2) + 1] = buffer[1]
            result[(blockCipher.index * 2) + 2] = buffer[2]
            result[(blockCipher.index * 2) + 3] = buffer[3]

            // Advances the block index
            try {
                var method = ReflectionCache.methods.get(-378512108)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectionCache.classFor(
                        160 - (ViewConfiguration.getTouchSlop() shr 8),
                        ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 5360).toChar(),
                        KeyEvent.keyCodeFromString("") + 4
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-378512108, method)
                }
                (method as Method).invoke(null, blockCipher, blockCipher)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // length must not exceed result.size, or the String constructor throws.
        out[0] = String(result, 0, length)
    }

    /**
     * Builds a short name from [nameBytes] and stores it in out[0].
     */
    private fun decodeName(count: Short, offset: Int, base: Byte, out: Array<Any?>) {
        // Builds length bytes: the first is value and each later one is the previous byte minus
        // the next delta from nameBytes.
        val bytes = nameBytes
        // With count 0, length is 1, so the loop returns after writing one byte and never indexes
        // nameBytes.
        val length = count * 3 + 1
        // The read position starts at 4 - offset * 2, so offset moves the start two bytes per
        // unit.
        var position = 4 - offset * 2
        var value = 105 - base
        val decoded = ByteArray(length)
        var written: Int
        if (bytes == null) {
            val start = position
            position++
            value = start + -length
            written = 0
        } else {
            written = 0
        }
        while (true) {
            val next = written + 1
            // toByte keeps the low 8 bits, and ISO-8859-1 then maps each byte to the char with the
            // same code.
            decoded[written] = value.toByte()
            if (next == length) {
                // Each byte becomes the char with the same low 8 bits
                out[0] = String(decoded, Charsets.ISO_8859_1)
                return
            }
            val delta = bytes!![position]
            position++
            value += -delta
            written = next
        }
    }

    private val nameBytes: ByteArray? = byteArrayOf()

    private var keyTable: IntArray? = null

    /**
     * Runs when the object is first initialized, so keyTable is set before decryptString can read
     * it.
     */
    init {
        initKeyTable()
    }

    /**
     * Internal, so other code in the module can reset keyTable after initialization.
     */
    internal fun initKeyTable() {
        keyTable = intArrayOf()
    }
}
