/*
 * Turns a phone map into a list in the map's iteration order, leaving out each entry whose
 * displayName and line are both blank.
 */
package app.core

object ContactListMapper : (Map<PhoneType, AddressSelection>) -> List<AddressSelection> {

    override fun invoke(map: Map<PhoneType, AddressSelection>): List<AddressSelection> = toPhoneList(map)

    private fun toPhoneList(map: Map<PhoneType, AddressSelection>): List<AddressSelection> = ArrayList<AddressSelection>().apply {

        for (entry in map.entries) {

            with(entry.value) {

                when {

                    // An entry with only one of the two fields blank is still kept.
                    displayName.isBlank() && line.isBlank() -> Unit

                    else -> add(entry.value)
                }
            }

        }
    }
}
