/*
 * Adapts PassportRepository.updatePassport to a Function, so an IdDocument maps to its LiveData.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

class RecordMapper<I, O> :
    Function<IdDocument, LiveData<O>> {
    override fun apply(record: IdDocument): LiveData<O> {
        return PassportRepository.updatePassport(record);
    }
}
