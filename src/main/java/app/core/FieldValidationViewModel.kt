/*
 * Keeps the typed postal code and a validity flag that the injected validator recomputes each time
 * inputText changes.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

class FieldValidationViewModel @Inject constructor(val validator: PersonalInfoValidator) : BaseViewModel() {
  val inputText = MutableLiveData("")
  val isValid: LiveData<Boolean> = inputText.map { validator.isValidPostalCode(it) }
}
