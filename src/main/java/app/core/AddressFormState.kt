/*
 * Immutable snapshot of an address form, with every field defaulting to empty.
 */
package app.core

data class AddressFormState(
    val location: ValuePair? = null,
    val sections: List<PersonDetails> = emptyList(),
    val address: Address3 = Address3(),
    val note: String = "",
    val selections: List<AddressSelection> = emptyList()
)
