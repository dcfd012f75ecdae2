/*
 * Treats a content type as JSON when it matches application/json or, with parameters dropped, is
 * an application type ending in +json.
 */
package app.core

import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher

object JsonBodyMatcher : ContentTypeMatcher {
    override fun contains(contentType: ContentType) =
        contentType.match(ContentType.Application.Json) ||
                contentType.let { r -> if (r.parameters.isNotEmpty()) ContentType(r.contentType, r.contentSubtype) else r }
                    .toString().run { startsWith("application/") && endsWith("+json") }
}
