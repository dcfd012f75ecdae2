/*
 * Holds a travellerId and builds two LiveData streams from that traveller's record. Each time the
 * record emits, its biometrics or face-verification entries are deleted.
 */
package app.core

import androidx.lifecycle.map
import javax.inject.Inject

class TravellerDetailsViewModel2 @Inject constructor(
    val repository: TravellerDao,
    val useCase: MessageRepository2
) : BaseViewModel2() {

    var traveller: Agreement? = null

    /**
     * The getters read this when they are called, so set it first.
     */
    var travellerId = -1L

    fun getBiometricsStatus() = TravellerStore.getRecord(travellerId).map {
        it.biometrics?.forEach { biometric -> BiometricStore.deleteRecord(biometric) }
    }

    fun getFaceVerificationStatus() = TravellerStore.getRecord(travellerId).map {
        it.faceVerification?.forEach { faceVerification -> FaceVerificationStore.deleteAsync(faceVerification) }
    }

}
