/*
 * Checks whether inputText is a valid postal code each time it changes; isValid only updates while
 * it is observed.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import javax.inject.Inject

class ValidationViewModel @Inject constructor(
    val validator: PersonalInfoValidator
) : BaseViewModel2() {

    val inputText = MutableLiveData<String>("")

    val isValid = inputText.map { validator.isValidPostalCode(it) }
}
