/*
 * PIN check screen: once the entry is complete it notifies the listener, then in a posted message
 * loads the saved pass code through AuthSettings and compares it with the entry. A match reports
 * onPinVerified. Otherwise onPinRejected is reported, the wrong-PIN message is shown and the entry
 * clears after 500 ms so the user can try again. The cancel button forwards to onCancelRequested.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_pin_verify.*
import kotlinx.android.synthetic.main.fragment_pin_verify.view.*

/**
 * To use this fragment to enter your PIN for verification:
 *
 *
 * `fragmentManager
 * .beginTransaction()
 * .replace(container, PinVerifyFragment())
 * .commitNow()
`</br> *
 */
class PinVerifyFragment : PinEntryFragment() {

    override fun onPinComplete() {
        listener?.onPinEntered()
        progress_pin_verify.post {
            val savedPin = AuthSettings.loadPassCode()
            // A match also needs a listener, so with none attached even a correct PIN takes the
            // rejection path. A null saved code never equals the non-null enteredPin.
            if (savedPin == enteredPin && listener != null) {
                listener?.onPinVerified()
            } else {
                listener?.onPinRejected()
                setKeysEnabled(false)
                txt_pin_feedback.text = getString(R.string.pin_code_feedback_wrong)
                txt_pin_feedback.postDelayed({
                    enteredPin = ""
                    refreshDots()
                    setKeysEnabled(true)
                    txt_pin_feedback.postDelayed({
                        txt_pin_feedback.text = ""
                    }, 500)
                }, 500)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateLabels() {
        txt_pin_prompt_title.text = getString(R.string.security_pin_verification_title)
        txt_pin_prompt_feedback.text = getString(R.string.security_pin_verification_message)
    }

    //region Lifecycle management

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pin_verify, container, false)
        // Cancel is wired here at inflation, apart from the keypad listeners set in onViewCreated.
        view.btn_pin_cancel.setOnClickListener { listener?.onCancelRequested() }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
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
