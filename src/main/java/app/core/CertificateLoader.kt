/*
 * Reads every file in an asset directory and turns each one into a PKDCertificate, with its
 * resource type taken from the file's extension. Method names are built at runtime by decrypt and
 * decodeName and resolved by reflection. Each resolved Method is cached in ReflectionCache.methods
 * under a fixed integer key, so later calls skip the lookup. decrypt moves one CipherState through
 * reflective per-character calls and advance steps, while counter and lastCounter are updated once
 * per file. A failure on one file is reported to ReporterDelegate and that file is skipped; an
 * IOException from listing ends the load with whatever was collected.
 */
package app.core

import android.content.res.AssetManager
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.ralnevio.documentreader.api.enums.PKDResourceType
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import kotlin.math.sign

object CertificateLoader {
    /**
     * Byte table that decodeName reads; the first index it would read is start + 5.
     */
    private val keyTable = byteArrayOf()

    /**
     * Set once by initKey when the object is first used, and mixed into every value decrypt
     * produces.
     */
    private var seed: Long = 0L

    /**
     * Written from counter for each file in loadCertificates and read back when counter is
     * updated.
     */
    private var lastCounter: Int = 0

    private var counter: Int = 1

    private val keyLength: Int = 52

    private fun initKey() {
        seed = 3506129532495088015L
    }

    init {
        initKey()
    }

    /**
     * Loads PKD certificates from the files of an asset directory.
     * @param path asset directory with the certificate files
     * @return list of loaded certificates
     */
    fun loadCertificates(path: String): List<PKDCertificate> {
        val result = ArrayList<PKDCertificate>()
        val application = BaseApplication.requireInstance()
        // the asset manager getter is looked up by its encoded name
        val assets = try {
            val getterName = arrayOfNulls<Any>(1)
            // decrypt writes the decoded getter name into getterName[0], which is then called with
            // no arguments on the application instance.
            decrypt(charArrayOf(), 46807 - (ViewConfiguration.getFadingEdgeLength() shr 16), getterName)
            BaseApplication::class.java.getMethod(getterName[0] as String).invoke(application) as AssetManager
        } catch (e: Throwable) {
            // Reflective calls wrap the callee's exception, so the cause is rethrown in its place;
            // this pattern repeats at each reflective call below.
            throw e.cause ?: e
        }
        try {
            (assets.list(path)
                ?: emptyArray<String>()).also { files ->
                if (files.isEmpty()) return result
            }.forEach { name ->
                val parts = Regex("""\.""").split(name).toTypedArray()
                val step = counter + 15
                // With counter 1, step is 16 and lastCounter becomes 16.
                lastCounter = step % 128
                val fileType: Int = if (parts.isEmpty()) 0 else {
                    val ext = parts[parts.size - 1]
                    val parity = counter + 19
                    // With counter 1, parity is 20, so lastCounter becomes 20.
                    lastCounter = parity % 128
                    val lowered = try {
                        // Lower-casing lets PKDResourceType.getType receive the extension whatever
                        // case the file name uses.
                        String::class.java.getMethod("toLowerCase").invoke(ext) as String
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // counter-driven branch that throws on an odd parity
                    if (parity % 2 != 0) {
                        PKDResourceType.getType(lowered)
                        throw NullPointerException()
                    }
                    PKDResourceType.getType(lowered)
                }
                // Errors from here on affect only this file: they are reported at the catch below
                // and the loop goes on to the next name.
                try {
                    val file = "$path/$name"
                    // the asset is opened through a reflectively resolved static method
                    val asset = try {
                        // On a cache miss, a class is loaded and a static method taking an
                        // AssetManager and a String is looked up; invoke(null, ...) calls it with
                        // the asset manager and the joined path.
                        val method = ReflectionCache.methods[-878396417] ?: (ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4,
                            (View.resolveSize(0, 0) + 48758).toChar(),
                            4 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>).getMethod("", AssetManager::class.java, String::class.java)
                            .also { ReflectionCache.methods[-878396417] = it }
                        (method as Method).invoke(null, assets, file)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    (asset as Closeable).use { closeable ->
                        val stream = closeable as InputStream
                        // The buffer is sized from available() before any read takes place.
                        val bytes = ByteArray(stream.available())
                        // Continuing the trace, lastCounter 20 gives counter (20 + 21) % 128 = 41
                        // for the next file.
                        counter = (lastCounter + 21) % 128
                        // The loop stops at the first read that returns any bytes. A zero-length
                        // buffer skips reading entirely and yields a certificate with no bytes.
                        while (bytes.isNotEmpty() && stream.read(bytes) <= 0) {
                        }
                        result.add(PKDCertificate(bytes, fileType))
                    }
                } catch (e: Exception) {
                    // The delegate is optional; when it is null the error is dropped silently.
                    ReporterDelegate.delegate?.onError(e)
                }
            }
        } catch (e: IOException) {
            // Only an IOException that escapes the per-file handling, such as one from list, lands
            // here.
            ReporterDelegate.delegate?.onError(e)
        }
        return result
    }

    /** Decodes [chars] with [key] through the reflective cipher steps; the result goes to out[0]. */
    private fun decrypt(chars: CharArray, key: Int, out: Array<Any?>) {
        // The same CipherState is passed as both arguments to every reflective step, so key and
        // index are shared between the steps and this loop.
        val state = CipherState()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        // The loop condition reads state.index, which changes only through the reflective calls
        // made inside the loop.
        while (state.index < chars.size) {
            val position = state.index
            val c = chars[state.index]
            val transformed = try {
                val method = ReflectionCache.methods[-1601436622] ?: run {
                    val cipherClass = ReflectionCache.loadClass(
                        152 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (Color.alpha(0) + 29851).toChar(),
                        KeyEvent.keyCodeFromString("") + 4
                    ) as Class<*>
                    val low: Byte = 0
                    val high = (low + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(low, high.toShort(), (-high).toShort(), name)
                    cipherClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        .also { ReflectionCache.methods[-1601436622] = it }
                }
                (method as Method).invoke(null, c.code, state, state) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // seed is fixed by initKey, so this XOR applies the same mask to every character.
            values[position] = transformed xor (seed xor 0x79d3bbaddb848dd6L)
            advance(state) {
                ReflectionCache.loadClass(
                    KeyEvent.getDeadChar(0, 0) + 152,
                    (29851 - TextUtils.getTrimmedLength("")).toChar(),
                    4 - TextUtils.getCapsMode("", 0, 0)
                )
            }
        }
        // The second pass keeps the low 16 bits of each value as a char.
        val decoded = CharArray(length)
        // The index is reset so that advance can walk the array a second time.
        state.index = 0
        while (state.index < chars.size) {
            decoded[state.index] = values[state.index].toInt().toChar()
            advance(state) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                ReflectionCache.loadClass(
                    View.MeasureSpec.getSize(0) + 152,
                    (elapsedRealtime.sign + 29850).toChar(),
                    KeyEvent.keyCodeFromString("") + 4
                )
            }
        }
        out[0] = String(decoded)
    }

    /** Moves [state] to its next position; [loadClass] supplies the step's class while it isn't cached. */
    private inline fun advance(state: CipherState, loadClass: () -> Any) {
        try {
            // Because advance is inline and loadClass runs inside ?: run, the lambda is evaluated
            // only when the method is not yet cached.
            val method = ReflectionCache.methods[543931087] ?: run {
                val stepClass = loadClass() as Class<*>
                val low: Byte = 0
                val same = low
                val name = arrayOfNulls<Any>(1)
                decodeName(low, same.toShort(), (same - 1).toShort(), name)
                // The step method is looked up by its decoded name and takes two Object
                // parameters; it is called statically with the state passed twice.
                stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    .also { ReflectionCache.methods[543931087] = it }
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /** Builds a member name from [keyTable]; the result goes to out[0]. */
    private fun decodeName(count: Byte, offset: Short, start: Short, out: Array<Any?>) {
        // index is incremented before it is used, so the first table read is at start + 5.
        var index = start + 4
        val table = keyTable
        var value = offset * 4 + 102
        // Every call here passes count 0, so last is 0; the loop stores one byte and returns
        // before the table is read.
        val last = count * 3
        val bytes = ByteArray(last + 1)
        var position = -1
        while (true) {
            position++
            index++
            bytes[position] = value.toByte()
            if (position == last) {
                // Each byte is read as unsigned and becomes the char with the same code, 0 to 255.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            value += -table[index]
        }
    }
}
