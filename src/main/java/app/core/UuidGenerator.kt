/*
 * Returns a random version 4 UUID as its 36-character hyphenated string.
 */
package app.core

import java.util.UUID

object UuidGenerator {
    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }
}
