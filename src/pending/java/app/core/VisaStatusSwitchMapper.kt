/*
 * Acts as a switchMap Function that turns an address-changed flag into visa status text. When the
 * flag is true, it combines both status streams with the traveller record. When it is false, it
 * emits null for biometrics-exempt travellers and otherwise merges the two status streams.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

class VisaStatusSwitchMapper(private val viewModel: TravellerDetailsViewModel2) : Function<Boolean, LiveData<String?>> {

    override fun apply(addressChanged: Boolean) = switchVisaStatus(addressChanged)

    fun switchVisaStatus(addressChanged: Boolean): LiveData<String?> = if (addressChanged) {
        // Subscribing to these streams also deletes stored biometric and face-verification entries
        // as they emit.
        viewModel.getBiometricsStatus()
            .combineThree(
                viewModel.getFaceVerificationStatus(),
                TravellerStore.getRecord(viewModel.travellerId),
                VisaStatusTextCombiner::visaStatusText
            )
    } else {
        TravellerStore.getRecord(viewModel.travellerId).switchMap { traveller ->
            if (traveller.firstTravelDocument?.let {
                    ValidityChecker.instance.checkBiometrics(it).exempt
                } == true) {
                MutableLiveData<String?>(null)
            } else {
                viewModel.getBiometricsStatus()
                    .combineWith(
                        viewModel.getFaceVerificationStatus(),
                        StatusCombiner::combineStatus
                    )
            }
        }
    }
}
