/*
 * Copies each application's submission id from the incoming section into the model's
 * applicationIds, and stores an empty list for null input.
 */
package aero.sita.tam.eta.features.application.presentation

import androidx.arch.core.util.Function
import app.core.ApplicationSection

class ApplicationIdsMapper(private val model: ApplicationViewModel) : Function<Any?, Any> {
    override fun apply(input: Any?): Any {
        val section = input as ApplicationSection?
        model.applicationIds =  section?.applications?.map { it.submission.id } ?: listOf()
        return Unit
    }
}
