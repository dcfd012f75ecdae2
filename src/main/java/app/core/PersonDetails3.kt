/*
 * Holds one contact record with names, address, phone, email, website, company, job and notes. The
 * primary constructor is private, so other code can only use the no-argument constructor, which
 * gives id 0 and leaves every other field at its default.
 */
package app.core

data class PersonDetails3 private constructor(
    val id: Long = 0,
    val label: String? = "",
    val firstName: String? = "",
    val middleName: String? = "",
    val lastName: String? = "",
    val street: String? = "",
    val city: String? = "",
    val region: String? = "",
    val postalCode: String? = "",
    val country: String? = "",
    val phone: String? = "",
    val email: String? = "",
    val website: String? = "",
    val company: String? = "",
    val job: String? = "",
    val notes: String = ""
) {
    constructor() : this(0L)

    /**
     * Hand-written, so it must be kept in step with the constructor's properties.
     */
    override fun toString(): String {
        return "PersonDetails3(id=$id, label=$label, firstName=$firstName, middleName=$middleName, lastName=$lastName, street=$street, city=$city, region=$region, postalCode=$postalCode, country=$country, phone=$phone, email=$email, website=$website, company=$company, job=$job, notes=$notes)"
    }
}
