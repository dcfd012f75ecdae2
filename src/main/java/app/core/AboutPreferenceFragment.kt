/*
 * Shows an about screen inflated from a preference resource. It fills two preference titles with a
 * formatted version string and the stored Firebase id, and opens the app-use conditions notice or
 * the acknowledgements screen when their keyed preferences are clicked. Each key is rebuilt at
 * runtime by decode, which offsets chars, maps each one through a reflectively found method cached
 * in ReflectionCache, rotates the buffer and may reverse it.
 */
package app.core

import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity
import aero.sita.tam.eta.ui.onboarding.AppUseConditionActivity
import app.core.BasePreferenceFragment as PreferenceBaseFragment
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import androidx.preference.Preference
import java.lang.reflect.Method

class AboutPreferenceFragment : PreferenceBaseFragment(), OnSharedPreferenceChangeListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before the title setters, which otherwise find no preference and silently
        // skip.
        setPreferencesFromResource(2132082691, rootKey)
        setVersionTitle()
        setFooterTitle()
    }

    private fun setVersionTitle() {
        // The preference's context formats the title resource with the version and an empty second
        // argument; a missing preference or context leaves the title unchanged.
        findPreference<Preference?>(decode(127, 16, 23, charArrayOf(), false))?.let { preference ->
            preference.title =
                preference.context?.getString(
                    2131886423,
                    "1.13.2",
                    ""
                )
        }
    }

    private fun setFooterTitle() {
        findPreference<Preference?>(decode(127, 14, 19, charArrayOf(), true))?.let { preference ->
            preference.title = getString(2131888724, DeviceInfo.getStoredFirebaseId())
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Returns true for the two keys handled here, so the click counts as consumed; any other
        // key gets the base class result.
        when (preference.key) {
            decode(127, 6, 31, charArrayOf(), true) -> launchAppUseConditions()
            decode(127, 6, 28, charArrayOf(), false) -> openAcknowledgements()

            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }

    private fun launchAppUseConditions() {
        // Nothing starts when no app-use condition notice is stored or the fragment has no
        // activity.
        NoticeStore.findNotice(AgreementType.APP_USE_CONDITION)?.also { notice ->
            activity?.let { activity ->
                startActivity(AppUseConditionActivity.createIntent(
                    activity,
                    notice,
                    false
                ))
            }
        }
    }

    private fun openAcknowledgements() {
        startActivity(Intent(activity, AcknowledgementsActivity::class.java))
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        // Source bytes for the reflective method names used while decoding keys
        private val methodNameBytes: ByteArray = byteArrayOf()
        private const val DECODE_KEY: Int = 1374975039

        // Rebuilds an encoded preference key: shifts, maps each char reflectively, rotates and optionally reverses
        private fun decode(offset: Int, rotation: Int, length: Int, chars: CharArray, reverse: Boolean): String {
            // state carries index, current char and shift; inside both loops its index moves only
            // through advance, so each loop ends only if that reflected call moves it forward.
            val state = CharState()
            var buffer = CharArray(length)
            state.index = 0

            while (state.index < length) {
                state.current = chars[state.index]
                // Each char is first raised by offset, then mapped with DECODE_KEY by
                // transformChar.
                buffer[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                buffer[index] = transformChar(buffer[index])
                advance(state)
            }

            // Left rotation: with length 5, rotation 2 and abcde, the first two chars go to the
            // end and the rest to the front, giving cdeab; a rotation above length makes arraycopy
            // throw.
            if (rotation > 0) {
                state.shift = rotation
                val temporary = CharArray(length)
                System.arraycopy(buffer, 0, temporary, 0, length)
                System.arraycopy(temporary, 0, buffer, length - state.shift, state.shift)
                System.arraycopy(temporary, state.shift, buffer, 0, length - state.shift)
            }

            // Reversal comes after rotation, so cdeab becomes baedc.
            if (reverse) {
                val temporary = CharArray(length)
                state.index = 0

                while (state.index < length) {
                    temporary[state.index] = buffer[length - state.index - 1]
                    advance(state)
                }
                buffer = temporary
            }
            return String(buffer)
        }

        private fun transformChar(value: Char): Char {
            try {
                // The Method is looked up once and cached under a fixed int key; later calls reuse
                // it.
                var method = ReflectionCache.methodCache[1642392406]
                if (method == null) {
                    val type = ReflectionCache.loadClass(122, 0.toChar(), 6) as Class<*>
                    method = type.getMethod(
                        methodName(0, 0, 1),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[1642392406] = method
                }
                return (method as Method).invoke(null, value.code, DECODE_KEY) as Char
            } catch (e: Throwable) {
                // The cause is rethrown when present, so an exception from the invoked method
                // reaches the caller unwrapped.
                throw e.cause ?: e
            }
        }

        private fun advance(state: CharState) {
            try {
                // This is cached like transformChar's method, under its own key; the method takes
                // two objects and gets state for both.
                var method = ReflectionCache.methodCache[1390064316]
                if (method == null) {
                    val type = ReflectionCache.loadClass(222, 8414.toChar(), 6) as Class<*>
                    method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[1390064316] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun methodName(start: Int, seed: Int, tail: Int): String {
            // With seed 0 the result holds one byte, written before the written == last check
            // returns, so methodNameBytes is never read and the name is one char with code 121 -
            // tail * 4.
            var position = 4 - start * 4
            val step = seed * 4
            val source = methodNameBytes
            var value = 121 - tail * 4
            val result = ByteArray(1 - step)
            val last = 0 - step
            var written = 0

            while (true) {
                result[written] = value.toByte()
                val next = written + 1
                if (written == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                value += source[position]
                position++
                written = next
            }
        }
    }
}
