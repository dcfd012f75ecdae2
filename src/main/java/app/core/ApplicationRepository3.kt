/*
 * Converts between traveller records and VisaApplication through RecordTransformer and reads and
 * writes them through TravellerRepository. observeById records the id of the record it delivered
 * in existingId. saveApplication branches on that field, so which save call is made depends on the
 * last record observed.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import java.util.NoSuchElementException
import java.util.UUID
import javax.inject.Inject

class ApplicationRepository3 @Inject constructor(
    private val travellers: TravellerRepository,
    private val mapper: RecordTransformer
) : ApplicationRepository {

    /**
     * Null until a record is delivered, and reset to null when a lookup delivers no record.
     */
    private var existingId: Long? = null

    override fun observeById(id: Long): LiveData<VisaApplication> {
        return travellers.getById(id).map { dbApp ->
            existingId = dbApp?.id

            // When no record exists, a new application is created with the requested travellerId
            // and a random UUID as uid.
            dbApp?.let {
                mapper.store.map(it)
            } ?: VisaApplication(
                travellerId = id,
                uid = UUID.randomUUID().toString()
            )
        }
    }

    override fun observeLatest(id: Long): LiveData<VisaApplication?> {
        return travellers.getAll().map { list ->
            for (item in list) {
                if (item.id == id) {
                    return@map mapper.store.map(item)
                }
            }
            // An absent id yields null from inside the map function, when the list is delivered, not
            // when this method is called.
            null
        }
    }

    override fun updateApplication(application: VisaApplication) {
        val dbFriendlyApplication = mapper.recordMapper.map(application)
        travellers.save(dbFriendlyApplication)
    }

    override fun saveApplication(application: VisaApplication): LiveData<Boolean> {
        val recordId = existingId

        // With no observed id, the mapped record goes to isSaved; otherwise the id is stamped on
        // it and it goes to isDeleted.
        return if (recordId == null) {
            val insertedRecord = mapper.recordMapper.map(application)
            travellers.isSaved(insertedRecord)

        } else {
            val dbFriendlyApplication =
                mapper.recordMapper.map(application)
                    .apply {
                        // Copies the observed id onto the mapped record so that it refers to the
                        // stored row.
                        id = recordId
                    }
            return travellers.isDeleted(dbFriendlyApplication)
        }
    }
}
