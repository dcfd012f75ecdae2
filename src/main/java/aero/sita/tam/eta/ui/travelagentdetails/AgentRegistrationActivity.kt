/*
 * Runs the registration screen where the user picks one of two choices and, for the first choice,
 * enters an ID card number and an expiry date. setupValidation wires up the radio group, the view
 * model's submit-enabled flag and the date picker. It instead finishes at once when a stored
 * preference says the user type was changed. Radio changes go to the view model, and its step
 * value then drives field visibility, the primary button path, and the stored and tracked user
 * type. Finishing writes two boolean preferences, one under a key produced at run time by decode,
 * then opens MainActivity and closes this activity along with the ones below it in the task.
 */
package aero.sita.tam.eta.ui.travelagentdetails

import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import app.core.AgentFormView
import app.core.TravellerUtils as AnalyticsTracker
import app.core.AppEnvironment
import app.core.CharPairCursor
import app.core.FormInputView as InputField
import app.core.Preferences
import app.core.SelectionState2 as RadioChoice
import app.core.ReflectionCache as ReflectiveBridge
import app.core.TwoChoiceView
import app.core.UserType2 as UserTypeField
import app.core.TravellerType as UserTypeKey
import java.lang.reflect.Method

class AgentRegistrationActivity : BaseTravelAgentActivity() {

    /**
     * Resolved on first use, and searched inside the form view rather than the whole window, so
     * the content view must already be in place when the button is first touched.
     */
    private val finishButton by lazy {
        findViewById<AgentFormView>(R.id.clForm)
                .findViewById<Button>(R.id.primaryButton)
    }

    override fun setupValidation() {
        super.setupValidation()

        val isChangeType = Preferences.getPreferences()
                .getBoolean("sp_is_changed_user_type", false)
        // When the user type was changed elsewhere, registration completes straight away and none
        // of the listeners below are attached.
        if (isChangeType) {
            registerAndExit()
            return
        }

        // The finish button starts disabled and is afterwards driven by the view model's
        // isSubmitEnabled flag.
        setNextEnabled(false)
        val choiceView = findViewById<TwoChoiceView>(R.id.twoChoiceView)
        // Each radio change is forwarded together with the choice view so the checked label can be
        // mapped to a choice.
        choiceView.setOnRadioChanged { group, checkedId ->
            group.onRadioChecked(choiceView, checkedId)
        }

        viewModel.isSubmitEnabled.observe(this) {
            setNextEnabled(it!!)
        }

        findViewById<InputField>(R.id.expiry_date_input)
                .setOnClickListener { showDatePicker() }
    }

    /**
     * Acts only on the newly checked button. Its label and the choice that choiceView maps it to
     * go to the view model, and the form is then refreshed from the updated step.
     */
    private fun RadioGroup?.onRadioChecked(choiceView: TwoChoiceView, id: Int) {
        val radio = this?.findViewById<View>(id) as RadioButton

        if (radio.isChecked) {
            viewModel.setInput(radio.text.toString(),
                    choiceView.choiceForText(radio.text.toString()))

            refreshNext()
        }
    }

    override fun onSecondaryClick() {
        registerAndExit()
    }

    private fun setNextEnabled(isEnabled: Boolean) {
        finishButton.isEnabled = isEnabled
    }

    private fun refreshNext() {
        // Only the FIRST step counts as agent; any other step value, including null, hides the
        // agent fields.
        val isAgent = viewModel.step.value == RadioChoice.FIRST
        // Clearing runs before hiding, so switching away from the agent choice leaves no stale
        // text or error in the hidden fields.
        showVisibility(isAgent)
        setFieldsVisible(isAgent)
    }

    private fun setFieldsVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden fields take up no layout space.
        findViewById<View>(R.id.id_card_no_input).visibility = if (isVisible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.expiry_date_input).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Clears both agent fields unless they are being shown.
    private fun showVisibility(isVisible: Boolean?) {
        if (isVisible == true) {
            return
        }

        findViewById<InputField>(R.id.id_card_no_input).apply {
                editText?.text?.clear()
                clearError()
        }

        findViewById<InputField>(R.id.expiry_date_input).apply {
                editText?.text?.clear()
                clearError()
        }
    }

    override fun onPrimaryClick() {
        // The agent choice goes through observeState unless the test shortcut applies; every other
        // choice finishes registration directly.
        if (viewModel.step.value == RadioChoice.FIRST) {
            // A fixed test agent number skips verification outside production
            if (!AppEnvironment.getInstance().isProduction()
                    && findViewById<InputField>(R.id.id_card_no_input).text == "1234567890") {
                registerAndExit()
                return
            }
            observeState()
            return
        }
        registerAndExit()
    }

    override fun onValidated() = registerAndExit()

    private fun registerAndExit() {
        finishRegistration(false)
    }

    private fun finishRegistration(isSkipPressed: Boolean) {
        // decode writes its result into this one-slot array, which is then read back as the
        // preference key.
        val decoded = arrayOfNulls<Any>(1)
        decode(charArrayOf(), 24 - (Process.myTid() shr 22), decoded)
        // The interned decoded key is set to true, and sp_is_travel_agent then records whether the
        // agent choice was active.
        Preferences.putBoolean((decoded[0] as String).intern(), true)
        Preferences.putBoolean("sp_is_travel_agent", viewModel.step.value == RadioChoice.FIRST)

        startActivity(Intent(this, MainActivity::class.java))
        // finishAffinity removes this activity and those below it in the task with the same
        // affinity, so MainActivity is left as the screen the user returns to.
        finishAffinity()

        // The user type property is set after navigation starts, using the same FIRST test as the
        // stored flag.
        trackUserType()
    }

    override fun getLayoutResId(): Int = R.layout.activity_agent_registration

    fun usesCustomToolbar(): Boolean = false

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)

		// The heading and the form's content view are the views whose margins follow the new
		// orientation.
		val listOfItems = listOf<View>(
                findViewById(R.id.tvTAPleaseSelectType),
                findViewById<AgentFormView>(R.id.clForm)
                        .findViewById(R.id.clFormContent))

        adjustMargins(orientation, listOfItems)
    }

    private fun trackUserType()
    {
        // FIRST maps to the agent value, and any other step, including null, maps to the traveller
        // value.
        AnalyticsTracker.setUserProperty2(this, UserTypeField.USER_TYPE,
                if (viewModel.step.value == RadioChoice.FIRST)
                {
                    UserTypeKey.AGENT.value
                } else UserTypeKey.TRAVELLER.value)
    }

    companion object {
        private val NAME_BYTES = byteArrayOf()
        private const val NAME_SEED = 89
        /**
         * Key chars for the two half-rounds of decode. Each ADD key is xored with a fixed long and
         * masked to 16 bits, while each XOR key is passed unchanged to the round method.
         */
        private const val SECOND_ADD_KEY = '\u633b'
        private const val SECOND_XOR_KEY = '\u5827'
        private const val FIRST_ADD_KEY = '\u2ec2'
        private const val FIRST_XOR_KEY = '\uca04'

        // Decodes the encoded char pairs in 16 rounds each and stores the first [length] chars in out[0].
        private fun decode(chars: CharArray, length: Int, out: Array<Any?>) {
            // chars must have an even length, because each pass reads index and index plus one;
            // length must not exceed chars.size.
            val cursor = CharPairCursor()
            val result = CharArray(chars.size)
            cursor.index = 0
            val pair = CharArray(2)
            while (cursor.index < chars.size) {
                pair[0] = chars[cursor.index]
                pair[1] = chars[cursor.index + 1]
                // sum restarts for every pair and drops by 40503 each round, for example 58224,
                // then 17721, then -22782.
                var sum = 58224
                try {
                    for (round in 0 until 16) {
                        val second = pair[1]
                        val first = pair[0]
                        // Mixes the first char with the round sum and with its own left shift plus
                        // the masked key; the right-shifted copy goes to the round method as a
                        // separate argument.
                        val firstMixed = (first.code + sum) xor
                                ((first.code shl 4) + ((FIRST_ADD_KEY.code.toLong() xor 0x214ebf5e90743f59L).toInt() and 0xFFFF))
                        val firstShifted = first.code ushr 5
                        // The round method is resolved by reflection once and kept in methodCache
                        // under a fixed key, so later rounds and pairs skip the lookup.
                        var roundMethod = ReflectiveBridge.methodCache.get(2127482964)
                        if (roundMethod == null) {
                            val roundClass = ReflectiveBridge.resolveClass(5 - (Process.myTid() shr 22),
                                    (53133 - KeyEvent.getDeadChar(0, 0)).toChar(),
                                    107 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                            val nameStart = (NAME_SEED and 7).toByte()
                            val nameOffset = (nameStart - 1).toByte()
                            roundMethod = roundClass.getMethod(buildName(nameStart.toInt(), nameOffset.toInt(), nameOffset.toShort()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(2127482964, roundMethod)
                        }
                        // A static call with four ints; its Char result replaces the second char
                        // before the first char is updated from it.
                        val newSecond = (roundMethod as Method).invoke(null, second.code, firstMixed,
                                firstShifted, FIRST_XOR_KEY.code) as Char
                        pair[1] = newSecond

                        val currentFirst = pair[0]
                        val secondMixed = (newSecond.code + sum) xor
                                ((newSecond.code shl 4) + ((SECOND_ADD_KEY.code.toLong() xor 0x214ebf5e90743f59L).toInt() and 0xFFFF))
                        val secondShifted = newSecond.code ushr 5
                        // Uses the same cache key as the first half-round, so after the first
                        // lookup this branch is normally skipped.
                        var nextMethod = ReflectiveBridge.methodCache.get(2127482964)
                        if (nextMethod == null) {
                            val roundClass = ReflectiveBridge.resolveClass((ViewConfiguration.getEdgeSlop() shr 16) + 5,
                                    (53133 - Drawable.resolveOpacity(0, 0)).toChar(),
                                    107 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                            val nameStart = (NAME_SEED and 7).toByte()
                            val nameOffset = (nameStart - 1).toByte()
                            nextMethod = roundClass.getMethod(buildName(nameStart.toInt(), nameOffset.toInt(), nameOffset.toShort()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(2127482964, nextMethod)
                        }
                        val newFirst = (nextMethod as Method).invoke(null, currentFirst.code, secondMixed,
                                secondShifted, SECOND_XOR_KEY.code) as Char
                        pair[0] = newFirst
                        sum -= 40503
                    }
                    // Output positions match input positions, so result keeps the pair order of
                    // chars.
                    result[cursor.index] = pair[0]
                    result[cursor.index + 1] = pair[1]

                    // Moves the cursor to the next pair
                    var advanceMethod = ReflectiveBridge.methodCache.get(-1573545550)
                    if (advanceMethod == null) {
                        val cursorClass = ReflectiveBridge.resolveClass(KeyEvent.normalizeMetaState(0) + 5,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                287 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>
                        val nameStart = 0.toByte()
                        val nameOffset = nameStart
                        advanceMethod = cursorClass.getMethod(buildName(nameStart.toInt(), nameOffset.toInt(), nameOffset.toShort()),
                                Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(-1573545550, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    // Reflective calls wrap failures, so the underlying cause is rethrown when
                    // there is one.
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; any chars after them are dropped.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds a string of 1 - count*3 bytes from a start value and successive differences taken
         * from NAME_BYTES, beginning at index 3 - offset*4. Every call here passes count 0, so the
         * array holds one byte and the loop returns on its first pass, before NAME_BYTES is read.
         */
        private fun buildName(start: Int, offset: Int, count: Short): String {
            val bytes = NAME_BYTES
            val span = count * 3
            var value = start * 2 + 118
            var index = 3 - offset * 4
            val nameBytes = ByteArray(1 - span)
            val last = 0 - span
            if (bytes == null) {
                value = -value + index
            }
            var position = 0
            while (true) {
                nameBytes[position] = value.toByte()
                index++
                val next = position + 1
                // position equals last only after count*3 further bytes have been stored, which
                // ends the loop.
                if (position == last) {
                    // Each byte becomes the char with the same low eight bits
                    return String(CharArray(nameBytes.size) { (nameBytes[it].toInt() and 0xFF).toChar() })
                }
                // Each following byte is the previous value minus the next table byte.
                value = -bytes[index] + value
                position = next
            }
        }
    }
}
