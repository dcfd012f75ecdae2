/*
 * Shared keypad logic for PIN screens: one click listener sends digit buttons to onKeyClick, which
 * appends the button text to enteredPin and calls the subclass's onPinComplete when the length
 * reaches pinLength. Clear and delete edit enteredPin, and refreshDots redraws six dot views to
 * match. Subclasses supply onPinComplete and updateLabels, and updateLabels runs once the keys are
 * wired.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.Button
import kotlinx.android.synthetic.main.fragment_pin_verify.*
import kotlinx.android.synthetic.main.fragment_pin_verify.view.*

abstract class PinEntryFragment : BasePinFragment() {

    //region Lifecycle management

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keys are told apart by comparing the clicked view with the synthetic view references, so
        // any view that is neither clear nor delete counts as a digit.
        val onClickListener = View.OnClickListener { view ->
            when (view) {
                btn_pin_clear -> {
                    enteredPin = ""
                    refreshDots()
                }
                btn_pin_delete -> {
                    deleteLastDigit()
                }
                else -> {
                    onKeyClick(view)
                }
            }
        }
        view.btn_pin_0.setOnClickListener(onClickListener)
        view.btn_pin_1.setOnClickListener(onClickListener)
        view.btn_pin_2.setOnClickListener(onClickListener)
        view.btn_pin_3.setOnClickListener(onClickListener)
        view.btn_pin_4.setOnClickListener(onClickListener)
        view.btn_pin_5.setOnClickListener(onClickListener)
        view.btn_pin_6.setOnClickListener(onClickListener)
        view.btn_pin_7.setOnClickListener(onClickListener)
        view.btn_pin_8.setOnClickListener(onClickListener)
        view.btn_pin_9.setOnClickListener(onClickListener)
        view.btn_pin_delete.setOnClickListener(onClickListener)
        view.btn_pin_clear.setOnClickListener(onClickListener)
        updateLabels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion

    //region Workflow management

    fun onKeyClick(view: View) {
        // Taps after the PIN is full add nothing, so a seventh tap on six digits is ignored until
        // a subclass resets enteredPin.
        if (enteredPin.length == pinLength) { // Already complete.
            return
        }
        if (view is Button) {
            enteredPin += view.text
            refreshDots()
        }
        // Checked after appending, so onPinComplete fires only on the tap that reaches pinLength.
        if (enteredPin.length == pinLength) { // Now complete?
            onPinComplete()
        }
    }

    /**
     * Enable or disable the PIN dots.
     */
    fun setKeysEnabled(enabled: Boolean) {
        // Only the six dot views change state; the keypad buttons are left as they are.
        txt_pin_code_0.isEnabled = enabled
        txt_pin_code_1.isEnabled = enabled
        txt_pin_code_2.isEnabled = enabled
        txt_pin_code_3.isEnabled = enabled
        txt_pin_code_4.isEnabled = enabled
        txt_pin_code_5.isEnabled = enabled
    }

    //endregion

    //region Utility

    /**
     * Refresh the dots below the code.
     */
    fun refreshDots() {
        // A dot is filled when enteredPin has a character at its index, e.g. "123" fills dots 0 to
        // 2 and blanks 3 to 5; the count stays six whatever pinLength is.
        txt_pin_code_0.text = if (enteredPin.getOrNull(0) == null) "" else "⬤"
        txt_pin_code_1.text = if (enteredPin.getOrNull(1) == null) "" else "⬤"
        txt_pin_code_2.text = if (enteredPin.getOrNull(2) == null) "" else "⬤"
        txt_pin_code_3.text = if (enteredPin.getOrNull(3) == null) "" else "⬤"
        txt_pin_code_4.text = if (enteredPin.getOrNull(4) == null) "" else "⬤"
        txt_pin_code_5.text = if (enteredPin.getOrNull(5) == null) "" else "⬤"
    }

    fun deleteLastDigit() {
        // An empty entry returns early, skipping the redraw.
        if (enteredPin.isNotEmpty()) {
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
        } else {
            return
        }
        refreshDots()
    }

    //endregion

    //region Abstract

    abstract fun onPinComplete()

    abstract fun updateLabels()

    //endregion

    //region Instance variables

    /**
     * Holds the digits of the 6-digit PIN we are entering.
     */
    var enteredPin = ""

    /**
     * The length of the PIN to enter.
     */
    var pinLength = 6

    //endregion
}
