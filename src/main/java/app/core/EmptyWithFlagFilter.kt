/*
 * True only when the flag is set and the list is empty.
 */
package app.core

object EmptyWithFlagFilter : (Boolean, List<PersonDetails>) -> Boolean {

    override fun invoke(p1: Boolean, p2: List<PersonDetails>): Boolean = p1 && p2.size == 0
}
