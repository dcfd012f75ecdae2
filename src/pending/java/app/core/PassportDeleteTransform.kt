/*
 * Deletes the given travel document through the passport store and returns that call's nullable
 * Void result.
 */
package app.core

class PassportDeleteTransform : Transform<TravelDocument2, Void?> {

    override fun apply(sourceThatIs: TravelDocument2): Void? {

        return PassportRepo.deletePassport(sourceThatIs)
    }
}
