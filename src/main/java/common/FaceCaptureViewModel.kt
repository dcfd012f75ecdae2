package common

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.core.CardAsyncOps
import app.core.RecordAsyncOps
import app.core.TravellerRecord
import app.core.TripRepository

/** The face confirmation's traveller: read by id, its face captures removed, the traveller saved. */
class FaceCaptureViewModel : ViewModel() {
    fun travellerById(travellerId: Long): LiveData<TravellerRecord>? = TripRepository().getTraveller(travellerId)

    fun resetFaceCapture(traveller: TravellerRecord) {
        traveller.traveller?.let { RecordAsyncOps.deleteRecordById(it.id) }
    }

    fun updateTraveller(traveller: TravellerRecord) {
        traveller.traveller?.let { CardAsyncOps.updateCard(it) }
    }
}
