/*
 * Reads a profile's first face record and its first verification record, which may be null, from
 * the database, and emits them as one pair when the flow is collected.
 */
package aero.sita.sif.awareface.viewmodel

import app.core.BaseViewModel2
import app.core.BookingRecord
import app.core.ProfileDatabaseProvider
import app.core.ScoreRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AwareConfirmFaceViewModel : BaseViewModel2() {

    fun getFaceAndVerification(profileId: Long): Flow<Pair<BookingRecord, ScoreRecord?>> =
        flow {
            val faceData = ProfileDatabaseProvider.getDatabase().sessionTable().getFacesByProfileId(profileId).first()
            val verificationData = ProfileDatabaseProvider.getDatabase().preferenceTable()
                .getVerificationsByProfileId(profileId).firstOrNull()
            // Only this one pair is emitted before the flow completes.
            emit(faceData to verificationData)
        }
}
