/*
 * Runs the settings screen: it loads the preference hierarchy from XML, fills in the version and
 * about titles, and sends clicks on two preference keys to the app use conditions screen or the
 * acknowledgements screen. None of these keys is a literal; each is built at run time by the
 * companion's decode. Decode rewrites a char buffer in place through two static helper methods
 * that are found by reflection and kept in ReflectiveLoader.cache, so the class lookup happens
 * only when a cache slot is empty.
 */
package app.core

import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import app.core.AgreementType as NoticeType
import app.core.ReflectionCache as ReflectiveLoader

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.preference.Preference

import java.lang.reflect.Method

/**
 * The Settings Fragment
 */
class SettingsFragment : BasePreferenceFragment(),
    SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Kotlin evaluates non-constant when branches in order, so every click decodes the first key
     * and decodes the second only if the first does not match; a matching branch returns true to
     * mark the click handled.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        return when (
            preference.key
        ) {
            decode(charArrayOf(), 1 - KeyEvent.getDeadChar(0, 0)).intern() -> {
                showAppUseConditions()
                true
            }

            decode(charArrayOf(), 1 - View.MeasureSpec.getMode(0)).intern() -> {
                openAcknowledgements()
                true
            }

            else -> super.onPreferenceTreeClick(preference)
        }
    }

    /**
     * Shows the app use conditions when a notice for them is available.
     */
    private fun showAppUseConditions() {
        // Returns without doing anything when no notice of this type exists or the fragment is no
        // longer attached to an activity.
        val notice = NoticeStore.findNotice(NoticeType.APP_USE_CONDITION) ?: return
        val activity = activity ?: return
        startActivity(
            AppUseConditionActivity.createIntent(
                activity,
                notice,
                false
            )
        )
    }

    private fun updateVersionSummary() {
        // The decode count below comes from the sign of this packed position plus one, not from a
        // written constant.
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val preference: Preference? = findPreference(
            decode(
                charArrayOf(),
                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1
            ).intern()
        )
        // The key can be missing from the inflated XML, so a null lookup leaves the screen
        // unchanged.
        preference ?: return

        // The context can be null, and then the title is set to null; the formatted version string
        // goes into the title, not the summary.
        val summary = preference.context?.getString(
            R.string.version_summary,
            "1.17.0",
            ""
        )
        preference.title = summary
    }

    /** Updates the title of the about preference. */
    private fun updateAboutTitle() {
        val preference: Preference? = findPreference(
            decode(charArrayOf(), 1 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
        )
        preference ?: return

        preference.title = getString(R.string.about_title, AppInfo.getDisplayName())
    }

    /**
     * Loads the preferences and fills in the version and about titles.
     *
     * @param savedInstanceState The Instance bundle of the activity.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must come first, because findPreference only sees preferences once the hierarchy is
        // set; if it ran later, both updates below would find nothing and return early.
        setPreferencesFromResource(R.xml.preferences, rootKey)
        updateVersionSummary()
        updateAboutTitle()
    }

    /**
     * Starts the acknowledgements activity.
     */
    private fun openAcknowledgements() {
        startActivity(Intent(activity, AcknowledgementsActivity::class.java))
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
    }

    companion object {
        private val METHOD_NAME_BYTES = byteArrayOf()
        /**
         * The seed is used twice: XORed with a second constant to prepare the buffer, and passed
         * as the third argument to every mix call.
         */
        private const val CIPHER_SEED = 4385105111693059980L

        /** Decodes an encoded string literal; the helper methods are looked up by reflection. */
        private fun decode(chars: CharArray, count: Int): String {
            // State carries index and offset and is shared with the advance helper; the first four
            // prepared chars act as a repeating key, and the text starts after them.
            val state = DecodeState()
            val decoded = DecodeState.prepare(CIPHER_SEED xor 0xaa0d52d5adeef49fuL.toLong(), chars, count)
            state.index = 4
            // The loop body never increments state.index itself, so the loop only moves forward
            // through the advance call below.
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each char is XORed with one of the four key chars chosen by index % 4; offset is
                // its position in the output, starting at 0.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val decodedChar = try {
                    // The method is cached under a fixed int key, so the class load and getMethod
                    // run only while that slot is empty.
                    var mixMethod = ReflectiveLoader.cache[302803658]
                    if (mixMethod == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val mixClass = ReflectiveLoader.loadClass(
                            5 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (36509 - (Process.myPid() shr 22)).toChar(),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 65
                        ) as Class<*>
                        // The method is static, since it is invoked with a null receiver, and
                        // takes three primitive longs.
                        mixMethod = mixClass.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectiveLoader.cache[302803658] = mixMethod
                    }
                    (mixMethod as Method).invoke(null, mixed, offset, CIPHER_SEED) as Char
                } catch (error: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException, so this
                    // rethrows the helper's own exception when there is one.
                    throw error.cause ?: error
                }
                // Writes the decoded char back into the same buffer, so later key reads by index %
                // 4 still use the unchanged first four chars.
                decoded[position] = decodedChar
                try {
                    var advanceMethod = ReflectiveLoader.cache[-1629843759]
                    if (advanceMethod == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val friction = ViewConfiguration.getScrollFriction()
                        val advanceClass = ReflectiveLoader.loadClass(
                            6 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                            (TextUtils.getOffsetAfter("", 0) + 64348).toChar(),
                            193 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                        ) as Class<*>
                        advanceMethod = advanceClass.getMethod(
                            methodName(1, 0, 0),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveLoader.cache[-1629843759] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Drops the four key chars, so the buffer must hold at least four chars or the String
            // constructor throws.
            return String(decoded, 4, decoded.size - 4)
        }

        /** Builds the name of a decoder helper method from [METHOD_NAME_BYTES]. */
        private fun methodName(start: Byte, length: Byte, offset: Short): String {
            val bytes = METHOD_NAME_BYTES
            // With length 0 the size is 1, so the loop stores start + 101 as the only byte and
            // returns before reading the table.
            val size = 1 - length * 3
            var value = start + 101
            var index = 4 - offset * 3
            val result = ByteArray(size)
            var position = 0
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each later byte is a running sum: the previous value plus the next table entry,
                // reading from index 4 - 3 * offset.
                value += bytes[index]
                index++
                position = next
            }
        }
    }
}
