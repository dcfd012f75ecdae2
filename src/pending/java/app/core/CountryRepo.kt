/*
 * Runs ValueRecord inserts, deletes and an existence check on TaskExecutor's executor. Each call
 * gets a new SingleLiveEvent, and the outcome is passed to it through cJ. The delete and lookup
 * methods catch any exception and report false; the insert passes on the DAO's Long.
 */
package app.core

object CountryRepo {

            fun insertCountry(record: ValueRecord): SingleLiveEvent<Long> {
             val liveEvent = SingleLiveEvent<Long>()
            // The Long returned by valueRecordDao().insert is passed on unchanged, with no try
            // around it.
            TaskExecutor.getExecutor().execute { liveEvent.cJ(DatabaseHolder.getDatabase().valueRecordDao().insert(record)) }
            return liveEvent
         }

             fun deleteCountry(record: ValueRecord): SingleLiveEvent<Boolean> {
             val liveEvent = SingleLiveEvent<Boolean>()
             TaskExecutor.getExecutor().execute {
                 try {
                     // true is passed only after delete returns without throwing.
                     DatabaseHolder.getDatabase().valueRecordDao().delete(record)
                     liveEvent.cJ(true)
                 } catch (e: Exception) { liveEvent.cJ(false) }
             }
             return liveEvent
         }

             fun deleteCountryById(id:Long): SingleLiveEvent<Boolean> {
             val liveEvent = SingleLiveEvent<Boolean>()
             TaskExecutor.getExecutor().execute {
                 try {
                     DatabaseHolder.getDatabase().valueRecordDao().deleteById(id)
                     // true means only that deleteById returned without throwing.
                     liveEvent.cJ(true)
                 } catch (e: Exception) { liveEvent.cJ(false) }
             }
             return liveEvent
         }

         fun countryExists(id:Long): SingleLiveEvent<Boolean> {
             val liveEvent = SingleLiveEvent<Boolean>()
             TaskExecutor.getExecutor().execute {
                 try {
                     // Reports true only when findById gives a non-null row. A lookup that throws
                     // is also reported as false, so it looks the same as a missing row.
                     liveEvent.cJ(DatabaseHolder.getDatabase().valueRecordDao().findById(id) != null)
                 } catch (e: Exception) { liveEvent.cJ(false) }
             }
             return liveEvent
         }

}
