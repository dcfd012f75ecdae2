/*
 * Edits the postal code of the shared traveller profile and gives live validation feedback. Each
 * text change marks the field as edited, shows the error or valid state, puts the text into the
 * field view model and copies it into profileViewModel's personalInfo. The isValid observer shows
 * the same states, but only after an edit, and always sends the validity to
 * profileViewModel.loadingState. profileViewModel lives in the activity's store and is shared
 * across that activity; viewModel is scoped to this fragment.
 */
package app.core

import aero.sita.android.core.di.AutoInjectFragment
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import au.gov.homeaffairs.eta.R
import com.google.android.material.textfield.TextInputLayout

class PersonalInfoFragment2 : AutoInjectFragment(R.layout.fragment_home_address) {

  private val profileViewModel: TravellerDetailsViewModel by lazy {
    ViewModelLazy(TravellerDetailsViewModel::class, { requireActivity().viewModelStore }, { viewModelFactory }).value
  }
  private val viewModel: FieldValidationViewModel by lazy {
    ViewModelLazy(FieldValidationViewModel::class, { viewModelStore }, { viewModelFactory }).value
  }

  // set once the user has typed, so validation results are not shown before any input
  private var hasEdited = false

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val postCodeField = view.findViewById<TextView>(R.id.input)
    postCodeField.addTextChangedListener(TextWatchers.ChangeWatcher({
      hasEdited = true
      if (!viewModel.validator.isValidPostalCode(it)) {
        showError()
      } else {
        showValid()
      }

      viewModel.inputText.value = it
      // personalInfo must already hold a value. copy changes only postalCode and keeps the other
      // fields.
      profileViewModel.sharedModel.personalInfo.value =
        profileViewModel.sharedModel.personalInfo.value!!.copy(postalCode = it)
    }, null))

    // The first emission comes from the initial "" text. hasEdited is still false then, so nothing
    // is shown, but loadingState is still set.
    viewModel.isValid.observe(viewLifecycleOwner) {
      if (hasEdited) {
        if (it)
          showValid()
        else
          showError()
      }

      profileViewModel.loadingState.value = it
    }
  }

  /**
   * Each view lookup is null-safe, so this call does nothing once the fragment's view is gone.
   */
  private fun showError() {
    view?.findViewById<TextView>(R.id.count)?.visibility = View.GONE
    view?.findViewById<TextInputLayout>(R.id.input_layout)?.let {
      it.isErrorEnabled = true
      it.error = getString(R.string.display_not_valid)
    }
    // Puts the error icon at the end of the field.
    view?.findViewById<FormEditText>(R.id.input)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
  }

  private fun showValid() {
    view?.findViewById<TextView>(R.id.count)?.let {
      it.setTextColor(requireContext().getColor(R.color.valid_input))
      it.text = getString(R.string.display_valid)
      it.visibility = View.VISIBLE
    }
    view?.findViewById<TextInputLayout>(R.id.input_layout)?.let {
      it.error = null
      it.isErrorEnabled = false
    }
    // Zero for every side removes the error icon.
    view?.findViewById<FormEditText>(R.id.input)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
  }
}
