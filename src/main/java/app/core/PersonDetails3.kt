package app.core

/**
 * The full constructor is private, so outside code can only build the all-default instance through
 * the no-argument constructor.
 */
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

    override fun toString(): String {
        return "fw(j=$id, i=$label, h=$firstName, f=$middleName, s=$lastName, e=$street, m=$city, n=$region, d=$postalCode, c=$country, k=$phone, g=$email, b=$website, o=$company, l=$job, a=$notes)"
    }
}
