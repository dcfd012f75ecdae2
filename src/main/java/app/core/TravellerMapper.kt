package app.core

import androidx.arch.core.util.Function

/**
 * Emits null for a missing record or one with no traveller; TravellerVersionMapper handles that.
 */
class TravellerMapper : Function<TravellerRecord?, Note?> {

    override fun apply(record: TravellerRecord?): Note? {
        return record?.traveller
    }
}
