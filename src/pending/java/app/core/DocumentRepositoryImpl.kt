/*
 * Implements Client by forwarding each call to TravelDocumentRepo, TravelDocumentQuery or
 * ApiClient2 and handing back their LiveData, sometimes reshaped with map.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

object DocumentRepositoryImpl : Client {
  override fun save(record: ApplicationRecord) {
    TravelDocumentRepo.deleteDocument(record)
  }

  override fun getDocuments(): LiveData<List<ApplicationRecord>> {
    return TravelDocumentRepo.getAllDocuments()
  }

  /**
   * Emits null when no document is found, otherwise that document's pendingApplication.
   */
  override fun getDocumentById(id: Long): LiveData<ApplicationRecord?> =
      TravelDocumentQuery.findDocument(id).map { it?.pendingApplication }

  override fun isStored(record: ApplicationRecord): LiveData<Boolean> {
    // Each emission of the insert, whatever its value, becomes true.
    return TravelDocumentRepo.insertDocument(record).map { true }
  }

  override fun getStatus(record: ApplicationRecord): LiveData<Boolean> {
    return TravelDocumentRepo.updateDocument(record)
  }

  override fun verify(
    travellerBoundHash: String,
    event: String,
    id: String
  ): LiveData<ConfirmationResponse> {
    // Arguments go out in the order event, traveller-bound hash, id.
    return ApiClient2.postEvent(event, travellerBoundHash, id)
  }
}
