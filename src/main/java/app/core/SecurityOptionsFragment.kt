/*
 * Shows two buttons that report the chosen security method, device security or pass code, to the
 * host listener. It also disables the host's next control when the view is built.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

class SecurityOptionsFragment : BasePinFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fa_security_options, container, false)

        val deviceButton = view.findViewById<Button>(R.id.device_security)
        deviceButton.setOnClickListener {
            listener?.onSecurityMethodSelected(SecurityMethod.DEVICE_SECURITY)
        }

        val pinButton = view.findViewById<Button>(R.id.pass_code)
        pinButton.setOnClickListener {
            listener?.onSecurityMethodSelected(SecurityMethod.PASS_CODE)
        }

        // Runs on every view creation, so coming back to this screen disables next again.
        listener?.setNextEnabled(false)

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement PinFragmentListener; any other host fails at attach with
        // a RuntimeException.
        if (context is BasePinFragment.PinFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the safe calls in the click handlers do nothing afterwards.
        listener = null
    }
}
