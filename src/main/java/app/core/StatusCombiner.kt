/*
 * Merges two status values; the result is always null.
 */
package app.core

object StatusCombiner {

    fun combineStatus(biometricsStatus: Unit?, faceVerificationStatus: Unit?): String? {
        return null
    }

}
