/*
 * Saves a captured face record to the session table and then emits one Boolean that says whether
 * capture may go on. run stamps the record with the current profile id before inserting it. In
 * sample-profile mode, the stored credential image goes in as its note. It then reads the attempt
 * limits from JsonStore.
 */
package app.core

import aero.sita.sif.temp.SitaSDK
import kotlinx.coroutines.flow.FlowCollector

class AttemptCheck(
    private val face: BookingRecord,
    private val verifier: FaceVerifier
) {
    suspend fun run(collector: FlowCollector<Boolean>) {
        face.version = verifier.profileIdState.value.toLong()
        val db = ProfileDatabaseProvider.getDatabase()
        db.sessionTable().insert(
            if (SitaSDK.optionalConfig.useSampleProfile())
                face.withNote(
                    db.credentialTable().getByProfileId(verifier.profileIdState.value.toLong())
                        .firstOrNull()?.let {
                            if (it.photoBase64.isNullOrEmpty())
                                it.thumbnailBase64
                            else it.photoBase64
                        } ?: ""
                ) else face
        )
        val maxAttempts =
            JsonStore.get(ConfigKey2.FACE_CAPTURE_MAX_ATTEMPT) as Int
        val enforceMax =
            JsonStore.get(ConfigKey2.ENFORCE_FACE_CAPTURE_MAX_ATTEMPT) as Boolean

        // Example: maxAttempts 3 and count 3 gives true when enforcement is off and false when it
        // is on, unless the record is enabled.
        val allowed = face.enabled || (
                !enforceMax
                        && verifier.attemptCountState.value >= maxAttempts
                )

        collector.emit(allowed)
    }
}
