/*
 * Collects each application's email, drops empty ones and duplicates in first-seen order, and
 * stores the result in distinctEmails; e.g. [a, "", a, b] becomes [a, b].
 */
package aero.sita.tam.eta.features.application.presentation

import androidx.arch.core.util.Function
import app.core.ApplicationSection

class DistinctEmailsMapper(private val model: ApplicationViewModel) : Function<Any?, Any> {
    override fun apply(input: Any?): Any {
        val section = input as ApplicationSection?
        val emails: List<String> = section?.applications?.map {it.detail?.personalInfo?.email.orEmpty()} ?: listOf()
        model.distinctEmails = emails.filter { it.isNotEmpty() }.distinct()
        return Unit
    }
}
