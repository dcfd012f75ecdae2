/*
 * Turns a stream of DataStore preference snapshots into a stream of one boolean setting.
 */
package app.core

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a fresh collection of source, so the flow is cold and every collector gets
 * its own upstream subscription.
 */
class BooleanFlow(private val source: Flow<Preferences>,
                  private val key: Preferences.Key<Boolean>,
                  private val defaultValue: Boolean) : Flow<Boolean>
{
    override suspend fun collect(collector: FlowCollector<Boolean>) = source.collect(object : FlowCollector<Preferences>
                                                                                 {
                                                                                     override suspend
                                                                                     fun emit(value: Preferences)
                                                                                     {
                                                                                         // A snapshot without the key yields defaultValue. A
                                                                                         // value is emitted for every snapshot, even when
                                                                                         // only other keys changed, so repeats are possible.
                                                                                         val booleanValue = value[key] ?: defaultValue
                                                                                         collector.emit(booleanValue)
                                                                                     }
                                                                                 })
}
