/*
 * Validates a postcode as the user types, switching between a gray hint and an inline error with
 * an icon. Each edit goes into this fragment's view model and into the activity-shared form state.
 * The view model's validity stream then drives the error display and a shared loading flag.
 */
package app.core

import aero.sita.android.core.di.AutoInjectFragment
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputLayout

class PostcodeFragment : AutoInjectFragment(R.layout.fragment_postcode) {

    private val postcodeViewModel: ValidationViewModel by viewModels { viewModelFactory }
    private val addressViewModel: TravellerDetailsViewModel by activityViewModels { viewModelFactory }
    /**
     * Stays false until the first edit, so validity emitted before any typing leaves the error
     * display untouched.
     */
    private var validated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val postcodeEditText = requireView().findViewById<MaxLengthEditText>(
            R.id.postcode_edit_text
        )
        // Each edit is checked, stored in inputText and copied into the shared state's note; the
        // !! requires that state to already hold a value, otherwise typing throws.
        postcodeEditText.addTextChangedListener(
            onTextChanged = { text: CharSequence?, _: Int, _: Int, _: Int ->
                validated = true
                if (!postcodeViewModel.validator.isValidPostalCode(text.toString())) {
                    showError()
                } else {
                    clearError()
                }
                postcodeViewModel.inputText.value = text.toString()
                // store the entered postcode in the shared address form
                addressViewModel.detailsRepository.state.value =
                    addressViewModel.detailsRepository.state.value!!.copy(note = text.toString())
            })


        postcodeViewModel.isValid.observe(
            viewLifecycleOwner,
            { isValid: Boolean ->
                if (validated) {
                    if (isValid) {
                        clearError()
                    } else {
                        showError()
                    }
                }
                // Runs on every emission, even before any edit, so the shared flag always tracks
                // validity.
                addressViewModel.isLoading.value = isValid
            })
    }

    /**
     * Restores the gray hint below the field, clears and disables the layout error, and removes
     * any end icon.
     */
    private fun clearError() {
        val errorTextView = requireView().findViewById<TextView>(R.id.error_text_view)
        errorTextView.setTextColor(requireContext().getColor(R.color.gray_face))
        errorTextView.text = getString(R.string.postcode_search_hint)
        errorTextView.visibility = View.VISIBLE
        val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.textInputLayout)
        textInputLayout.error = null
        textInputLayout.isErrorEnabled = false
        val postcodeEditText = requireView().findViewById<MaxLengthEditText>(
            R.id.postcode_edit_text
        )
        postcodeEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Opposite of clearError: hides the hint view and shows the layout's error message plus an
     * error icon.
     */
    private fun showError() {
        requireView().findViewById<TextView>(R.id.error_text_view).visibility = View.GONE
        val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.textInputLayout)
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(R.string.postcode_not_valid)
        val postcodeEditText = requireView().findViewById<MaxLengthEditText>(
            R.id.postcode_edit_text
        )
        // Arguments are left, top, right and bottom drawable ids, so the icon sits at the right
        // edge and 0 means none.
        postcodeEditText.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            R.drawable.ic_baseline_error_outline_24, 0
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
