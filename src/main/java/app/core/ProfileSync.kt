/*
 * Marks a stored profile session active and saves it. When the document module has an accessible
 * IntroConfig, it recomputes the checksum of the profile's last credential record from the face
 * and verification flags, then deletes that record. It then reports Idle. syncThenEmit wraps this
 * work in a cold flow, so the work runs only when the flow is collected and runs again on each
 * collection.
 */
package app.core

import aero.sita.sif.temp.SitaSDK
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

class ProfileSync : BaseSync() {

    sealed class SyncState {
        object Idle : SyncState()
        object Syncing : SyncState()
    }

    /**
     * Starts as Syncing, so collectors see Syncing until the first sync finishes.
     */
    private val _state: MutableStateFlow<SyncState> = MutableStateFlow(SyncState.Syncing)
    val state: StateFlow<SyncState> = _state.asStateFlow()

    fun syncThenEmit(profileId: Long): Flow<Boolean> = flow {
        sync(profileId)
        emit(true)
    }

    /**
     * deleted defaults to false, and syncThenEmit never passes another value.
     */
    private suspend fun sync(profileId: Long, deleted: Boolean = false) {
        val session = ProfileDatabaseProvider.getDatabase().historyTable().getById(profileId)
        session.active = true
        session.deleted = deleted
        session.updatedOn = System.currentTimeMillis()
        ProfileDatabaseProvider.getDatabase().historyTable().update(session)

        val documentConfig = SitaSDK.documentModule.config
        if (documentConfig is IntroConfig && documentConfig.isAccessible) {
            // first() throws on an empty list, so a profile with no face rows yields false, as
            // does any database error.
            val biometricFlag = try {
                ProfileDatabaseProvider.getDatabase().sessionTable().getFacesByProfileId(profileId).first().enabled
            } catch (e: Exception) {
                false
            }
            val novoFlag: Boolean? = try {
                ProfileDatabaseProvider.getDatabase().preferenceTable().getVerificationsByProfileId(profileId).first().flagged
            } catch (e: Exception) {
                false
            }
            // last() throws on an empty list, and that exception is not caught here, so Idle is
            // not emitted and the flow fails.
            val record = ProfileDatabaseProvider.getDatabase().credentialTable().getByProfileId(profileId).last()
            record.checksum = PassportAttributes.buildAttributes(record.checksum, biometricFlag, novoFlag)
            ProfileDatabaseProvider.getDatabase().credentialTable().delete(record)
        }

        _state.emit(SyncState.Idle)
    }
}
