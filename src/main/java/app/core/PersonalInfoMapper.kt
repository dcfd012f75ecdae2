package app.core

import androidx.arch.core.util.Function

/**
 * Used with Transformations.map; a missing record or one without personal info emits null.
 */
class PersonalInfoMapper : Function<TravellerRecord?, PersonalInfo?> {

    override fun apply(record: TravellerRecord?): PersonalInfo? {
        return record?.personalInfo
    }
}
