/*
 * PIN creation screen that asks for the PIN twice. The first complete entry is kept in firstPin
 * and the dots are cleared, and the second entry is compared with it. A match notifies the
 * listener, then saves the pass code and reports creation in a posted message. A mismatch shows
 * feedback and disables the dots, then clears the entry after 500 ms while keeping firstPin, so
 * only the confirmation is retried. updateLabels switches the prompt text and the listener's next
 * button on whether firstPin is set.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_pin_setup.*

class PinSetupFragment : PinEntryFragment() {

    override fun onPinComplete() {
        firstPin?.let {
            if (it == enteredPin) {
                listener?.onPinEntered()

                // The save and onPinCreated run on a later message of the view's queue, after
                // onPinEntered has returned.
                txt_pin_prompt_title.post {
                    AuthSettings.savePassCode(enteredPin)
                    listener?.onPinCreated()
                }
            } else {
                setKeysEnabled(false)
                txt_pin_feedback.text = getString(R.string.pin_create_feedback_mismatch)
                // Feedback timeline: entry and dots reset at 500 ms, and the message is cleared
                // 500 ms later, about 1 s after the mismatch.
                txt_pin_feedback.postDelayed({
                    enteredPin = ""
                    refreshDots()
                    setKeysEnabled(true)
                    txt_pin_feedback.postDelayed({
                        txt_pin_feedback.text = ""
                    }, 500)
                }, 500)
            }
        } ?: let {
            firstPin = enteredPin
            enteredPin = ""
            refreshDots()
        }
        updateLabels()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateLabels() {
        firstPin?.let {
            txt_pin_prompt_title.text = getString(R.string.pin_create_title)
            txt_pin_prompt_feedback.text = getString(R.string.pin_create_message_repeat)
            txt_pin_hint.text = getString(R.string.pin_code_feedback_correct)
            listener?.setNextEnabled(true)
        } ?: let {
            txt_pin_prompt_title.text = getString(R.string.pin_create_title)
            txt_pin_prompt_feedback.text = getString(R.string.pin_create_message_first)
            txt_pin_hint.text = getString(R.string.pin_code_feedback_correct)
            listener?.setNextEnabled(false)
        }
    }

    //region Instance variables

    var firstPin: String? = null

    //endregion

    //region Lifecycle management

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_setup, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement PinFragmentListener, or attaching throws at once.
        if (context is BasePinFragment.PinFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    //endregion
}
