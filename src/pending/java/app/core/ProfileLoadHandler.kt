/*
 * Copies a TravellerRecord into the add-traveller view model's fields and returns the same record,
 * so it can serve as a record-to-record function. Every missing value becomes an empty string,
 * which overwrites earlier input instead of keeping it.
 */
package app.core

import aero.sita.mpclibrary.Nationality

class ProfileLoadHandler(private val viewModel: AddTravellerViewModel) :
    (TravellerRecord) -> TravellerRecord {

    override fun invoke(record: TravellerRecord): TravellerRecord = applyProfile(record)

    fun applyProfile(record: TravellerRecord): TravellerRecord {
        // Writes nameValue, not nameInput, so the non-blank name check in canSubmit does not see
        // this value.
        viewModel.nameValue.value = record.passengerName ?: ""
        val email = record.personalInfo?.email ?: ""
        viewModel.emailInput.value = email
        val passportNumber = record.firstTravelDocument?.documentNumber ?: ""
        viewModel.documentIdInput.value = passportNumber
        val nationalityCode = record.firstTravelDocument?.nationalityCode ?: ""
        val nationality = record.firstTravelDocument?.nationalityName ?: ""
        // A Nationality is built even when the code and the name are both empty.
        viewModel.nationalityInput.value = Nationality(nationalityCode, nationality)
        // Empty when the record has no first travel document or the formatter returns null.
        viewModel.dateOfBirthInput.value =
            record.firstTravelDocument?.let { DateFormatter.format(it.dateOfBirth) } ?: ""
        return record
    }
}
