/*
 * Accepts a person and does nothing. PersonAdapter uses it as its default handler.
 */
package app.core

object NoOpPersonHandler : (PersonDetails) -> Unit {

    override fun invoke(p1: PersonDetails) = Unit
}
