/*
 * Inserts and deletes FaceRecord rows, by entity or by id, on TaskExecutor's executor. Each call
 * returns a new SingleLiveEvent that receives its outcome through cJ.
 */
package app.core

object VisaRepo {
         fun insertVisa(document: FaceRecord) : SingleLiveEvent<Long> {
             val liveEvent = SingleLiveEvent<Long>()
             TaskExecutor.getExecutor().execute {
                 // The insert's Long is passed on as is; unlike the deletes, it has no catch
                 // around it.
                 liveEvent.cJ(DatabaseHolder.getDatabase().faceRecordDao().insert(document))
             }
             return liveEvent
         }

         fun deleteVisa(document: FaceRecord) : SingleLiveEvent<Boolean> {
             val liveEvent = SingleLiveEvent<Boolean>()
             TaskExecutor.getExecutor().execute {
                 try {
                     // true follows only when delete returns without throwing; any exception gives
                     // false.
                     DatabaseHolder.getDatabase().faceRecordDao().delete(document)
                     liveEvent.cJ(true)
                 } catch (e: Exception) { liveEvent.cJ(false) }
             }
             return liveEvent
         }

         fun deleteVisaById(id:Long) : SingleLiveEvent<Boolean> {
             val liveEvent = SingleLiveEvent<Boolean>()
             TaskExecutor.getExecutor().execute {
                 try {
                     DatabaseHolder.getDatabase().faceRecordDao().deleteById(id)
                     // true means only that deleteById returned without throwing, not that a row
                     // with this id existed.
                     liveEvent.cJ(true)
                 } catch (e: Exception) { liveEvent.cJ(false) }
             }
             return liveEvent
         }
}
