package app.core

import androidx.arch.core.util.Function

/**
 * Emits null for a record with no traveller; TravellerVersionMapper handles that.
 */
class TravellerMapper : Function<TravellerRecord, Note?> {

    override fun apply(record: TravellerRecord): Note? {
        return record.traveller
    }
}
