/*
 * Shows an applicant's details and builds the Intent that opens this activity. createIntent stores
 * the traveller id and three boolean flags as extras. The key for the id extra is produced at
 * runtime by decodeString. decodeString walks its data one character at a time through four helper
 * methods. It finds those methods by reflection, caches them in ReflectionCache.methods under
 * fixed integer keys, and gets their names from decodeName. The companion's counters are shared by
 * every caller, since they live in the companion object. The instance overrides set the layout,
 * shift the scroll area on orientation change and pass passport clicks to navigationHelper.
 */
package aero.sita.tam.eta.features.personalinfo.presentation.profile

import aero.sita.tam.eta.R
import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.ScrollView
import app.core.DecodeState2
import app.core.ReflectionCache
import java.io.Serializable
import java.lang.reflect.Method

open class ApplicantDetailsActivity : BaseApplicantDetailsActivity() {

    companion object {

        // encoded method names, read by decodeName
        private val nameBytes = byteArrayOf()
        private val nameBase = 249

        // running state of the decoding loop
        private var loopState = 0
        private var loopSeed = 1

        // running state of createIntent
        private var intentState = 0
        private var intentSeed = 1

        // keys mixed into every decoded character
        private val keyLong = 32161732505087675L
        private val keyInt = -514609477
        private val keyChar = '\u3f5a'

        /**
         * travellerId may be null. The three flags are stored under fixed string keys, so anything
         * reading them must use the same keys.
         */
        fun createIntent(
            context: Context,
            travellerId: Long?,
            deletableProfile: Boolean,
            deletablePassport: Boolean,
            isEditableProfile: Boolean
        ): Intent {
            val intent = Intent(
                context,
                ApplicantDetailsActivity::class.java
            ).apply {
                // the key of this extra is decoded at runtime
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    charArrayOf(),
                    android.os.Process.myPid() shr 22,
                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 64567).toChar(),
                    charArrayOf(),
                    charArrayOf(),
                    decoded
                )
                // Casting to Serializable? selects the Serializable overload of putExtra, so a
                // null id is stored as a null extra. intern makes equal keys share one String
                // instance.
                putExtra((decoded[0] as String).intern(), travellerId as java.io.Serializable?)
                putExtra("arg_deletable_profile", deletableProfile)
                putExtra("arg_deletable_passport", deletablePassport)
                putExtra("arg_editable_profile", isEditableProfile)
            }
            // intentState is set to 0 and never reassigned here. So step is 105, which is odd: the
            // intent is returned and intentSeed becomes 105.
            val step = intentState + 105
            intentSeed = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return intent
        }

        // Decodes the characters of data into out[0], using helper methods looked up by reflection.
        private fun decodeString(
            seed: CharArray,
            shift: Int,
            mask: Char,
            data: CharArray,
            table: CharArray,
            out: Array<Any?>
        ) {
            val state = DecodeState2()
            val seedCopy = CharArray(seed.size)
            val tableCopy = CharArray(table.size)
            // Working on copies leaves the caller's arrays unchanged, even though the loop
            // overwrites entries.
            System.arraycopy(seed, 0, seedCopy, 0, seed.size)
            System.arraycopy(table, 0, tableCopy, 0, table.size)
            // Seed must hold at least one element and table at least three, or these writes throw
            // ArrayIndexOutOfBoundsException.
            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val result = CharArray(data.size)
            state.index = 0
            // Each pass produces one output character at state.index, so result has the same
            // length as data.
            while (state.index < data.size) {
                val before = loopSeed + 5
                loopState = before % 128

                val tableIndex = try {
                    // Each helper is looked up once. On a cache miss the owner class is loaded,
                    // the name is built with decodeName and the method is stored under its key.
                    // Every later call reuses the stored Method.
                    var indexMethod = ReflectionCache.methods.get(255926590)
                    if (indexMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            View.MeasureSpec.getMode(0) + 236,
                            Color.alpha(0).toChar(),
                            Drawable.resolveOpacity(0, 0) + 4
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3, name)
                        indexMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(255926590, indexMethod)
                    }
                    (indexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception; any other failure
                    // is rethrown as it is.
                    throw e.cause ?: e
                }

                val seedIndex = try {
                    var seedIndexMethod = ReflectionCache.methods.get(735038438)
                    if (seedIndexMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            66 - Drawable.resolveOpacity(0, 0),
                            (18415 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 4
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        seedIndexMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(735038438, seedIndexMethod)
                    }
                    (seedIndexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The seed is read at index mod 4; for example, index 5 reads seedCopy[1]. So seed
                // needs four elements once data has four or more.
                val seedValue = seedCopy[state.index % 4].code * 32718
                val tableValue = tableCopy[tableIndex]
                try {
                    var advanceMethod = ReflectionCache.methods.get(-1692846077)
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            (android.os.Process.myPid() shr 22) + 62,
                            TextUtils.indexOf("", "", 0).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 5
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        advanceMethod = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                        ReflectionCache.methods.put(-1692846077, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, state, seedValue, tableValue.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val mixValue = seedCopy[seedIndex].code * 32718
                val mixTable = tableCopy[tableIndex]
                val mixed = try {
                    var mixMethod = ReflectionCache.methods.get(-2120956253)
                    if (mixMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 214,
                            (ExpandableListView.getPackedPositionChild(0L) + 1142).toChar(),
                            4 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        mixMethod = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methods.put(-2120956253, mixMethod)
                    }
                    (mixMethod as Method).invoke(null, mixValue, mixTable.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Both writes land at seedIndex, not tableIndex. Later passes read the changed
                // values, so the order of passes decides the output.
                tableCopy[seedIndex] = mixed
                seedCopy[seedIndex] = state.current
                val position = state.index
                val dataValue = data[state.index]
                // The output character is the updated seed value XORed with the data character and
                // with three derived keys. Converting to Int and then to Char keeps only the low
                // 16 bits.
                result[position] = (seedCopy[seedIndex].code xor dataValue.code).toLong()
                    .xor(keyLong xor 0x7242ece153aebbL)
                    .xor((keyInt.toLong() xor 0x7242ece153aebbL).toInt().toLong())
                    .xor((keyChar.code.toLong() xor 0x7242ece153aebbL).toInt().toChar().code.toLong())
                    .toInt()
                    .toChar()
                state.index++
                val after = loopState + 33
                loopSeed = after % 128
            }
            // The finished characters become one String in out[0].
            out[0] = String(result)
        }

        // Builds a method name from nameBytes into out[0].
        private fun decodeName(start: Short, half: Byte, offset: Short, out: Array<Any?>) {
            // The byte written first is 116 minus offset, so each call site's offset picks a
            // different name.
            var value = 116 - offset
            val bytes: ByteArray? = nameBytes
            val doubled = half * 2
            var cursor = start * 4 + 4
            // The name has 1 − 2·half bytes. Every call here passes half 0, giving one byte: the
            // loop writes it, position equals last at once, and nameBytes is never read.
            val decoded = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = -1
            // This branch runs only when nameBytes is null. It moves the cursor on by one and adds
            // the old cursor to the starting value.
            if (bytes == null) {
                var next = cursor
                next++
                value = cursor + value
                cursor = next
            }
            while (true) {
                position++
                decoded[position] = value.toByte()
                if (position == last) {
                    // each byte becomes one character with a zero high byte
                    out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each further byte adds its step to the running value. This read happens only
                // when a name is longer than one byte.
                val step = bytes!![cursor]
                cursor++
                value += step
            }
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)

        // Only the scroll container is shifted. adjustMargins receives the orientation along with
        // this list.
        val shiftViews = listOf<View>(
            findViewById<ScrollView>(R.id.commonInformationLayout)
        )

        adjustMargins(orientation, shiftViews)
    }

    override fun showsBackButton(): Boolean = true

    /**
     * The base class decides when this runs; here it only sets the activity's layout.
     */
    override fun setupViews() {
        setContentView(R.layout.activity_applicant_details)
    }

    override fun onPrimaryPassportClick(documentId: Long?) {
        // The primary passport always opens with both flags false. The secondary passes
        // isDeletablePassport, so only the secondary can be opened as deletable.
        navigationHelper.openPassportDetails(this, documentId, false, false)
    }

    override fun onSecondaryPassportClick(documentId: Long?) {
        navigationHelper.openPassportDetails(this, documentId, isDeletablePassport, false)
    }
}
