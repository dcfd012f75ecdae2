/*
 * Copies a traveller record's document number, email and first travel document fields into the
 * view model's live data, with empty strings for missing values, and returns the same input cast
 * to O.
 */
package app.core

class PersonalDetailsMapper<I : TravellerRecord, O: TravellerRecord>(private val viewModel: PersonalDetailsViewModel) :
    MapFunction<I,O?> {
    override fun apply(input: I): O? {
        viewModel.fullName.setValue(input.getDocumentNumber() ?: "")
        viewModel.email.value = input.personalInfo?.email ?: ""
        viewModel.nationality.value = input.getFirstTravelDocument()?.dateOfBirth ?: ""
        viewModel.name.value = ValuePair(input.getFirstTravelDocument()?.expiresOn ?: "", input.getFirstTravelDocument()?.sex ?: "")
        viewModel.phoneNumber.value = input.getFirstTravelDocument()?.let { DateAndFlagUtils.reformatDate(it.issuedOn) } ?: ""
        return input as O?
    }
}
