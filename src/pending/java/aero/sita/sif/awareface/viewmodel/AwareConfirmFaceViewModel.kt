package aero.sita.sif.awareface.viewmodel

import app.core.BaseViewModel
import app.core.BookingRecord
import app.core.ProfileDatabaseProvider
import app.core.ScoreRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AwareConfirmFaceViewModel : BaseViewModel() {

    fun getFaceAndVerification(profileId: Long): Flow<Pair<BookingRecord, ScoreRecord?>> =
        flow {
            // first() throws NoSuchElementException when the profile has no face, which fails the
            // flow. A missing verification only yields null.
            val faceData = ProfileDatabaseProvider.getDatabase().faceDao().getFacesByProfileId(profileId).first()
            val verificationData = ProfileDatabaseProvider.getDatabase().faceVerificationDao()
                .getVerificationsByProfileId(profileId).firstOrNull()
            emit(faceData to verificationData)
        }
}
