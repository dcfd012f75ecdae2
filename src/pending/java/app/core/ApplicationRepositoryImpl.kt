/*
 * Keeps one ApplicationModel per requested id in the local Client and converts between records and
 * models with EntityMappers. getApplication remembers the id of the last stored record it saw.
 * saveApplication uses that id to choose between updating that record and inserting a new one, so
 * a save depends on what getApplication last emitted.
 */
package app.core

import aero.sita.android.core.data.ApplicationModel
import java.util.UUID
import app.core.aqV
import app.core.ary
import app.core.bkP

class ApplicationRepositoryImpl @bkP constructor(private val localSource: Client, private val mapper: EntityMappers) : ApplicationRepository3 {

    /**
     * Null until getApplication sees a stored record, and set back to null when it sees none.
     */
    private var cachedId: Long? = null

    override fun observeApplication(applicationId: Long): aqV<ApplicationModel?> {
        // Yields null when no stored application has the given id.
        return ary.d(localSource.observeAllApplications()) { applications ->
            applications.firstOrNull { application -> (application.id == applicationId) }?.let { mapper.toModelMapper.toModel(it) }
        }
    }

    override fun getApplication(travellerId: Long): aqV<ApplicationModel> {
        return ary.d(localSource.observeApplicationById(travellerId)) { application ->
            cachedId = application?.id
            // With no stored record, a fresh model is returned with a random uuid and journeyId
            // set to the requested id; it is not saved here.
            application?.let { mapper.toModelMapper.toModel(it) } ?: ApplicationModel(journeyId = travellerId, uuid = UUID.randomUUID().toString())
        }
    }

    override fun saveApplication(application: ApplicationModel): aqV<Boolean> {
        val id = cachedId
        // With no id remembered the record is inserted. Otherwise its id is overwritten with the
        // remembered one, whatever id the model carried.
        return if (id == null) {
            localSource.insertApplication(mapper.toRecordMapper.toRecord(application))
        } else {
            localSource.updateApplication(mapper.toRecordMapper.toRecord(application).apply { this.id = id })
        }
    }

    override fun deleteApplication(application: ApplicationModel) {
        localSource.removeApplication(mapper.toRecordMapper.toRecord(application))
    }
}
