/*
 * Fills the model's emails with the non-empty, distinct application emails, the same list
 * DistinctEmailsMapper builds; a null section or missing details contribute nothing.
 */
package aero.sita.tam.eta.features.application.presentation

import androidx.arch.core.util.Function
import app.core.ApplicationSection

class EmailsMapper(private val model: ApplicationViewModel) : Function<Any?, Any> {
    override fun apply(input: Any?): Any {
        val section = input as ApplicationSection?
        val emails: List<String> = section?.applications?.map {it.detail?.personalInfo?.email.orEmpty()} ?: listOf()
        model.emails =
            emails.filter { it.isNotEmpty() }.distinct()
        return Unit
    }
}
