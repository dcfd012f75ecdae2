package app.core

import androidx.lifecycle.LiveData

interface ApplicantRepository {
    companion object {
        /** The records of a travel agent's ID card number; null when the check could not be made. */
        fun getApplicantsByCode(idCardNumber: String): LiveData<List<AgencyRecord>?> = checkAccessCode(idCardNumber)

        /** The records of an agency code; null when the check could not be made. */
        fun getApplicantsByDefault(agencyCode: String): LiveData<List<AgencyRecord>?> = checkAccessCode(agencyCode)

        private fun checkAccessCode(code: String): LiveData<List<AgencyRecord>?> =
            SingleEventLiveData<List<AgencyRecord>?>().also {
                ApiManager.createService(AccessCodeApi::class.java)
                    .checkAccessCode(ApiClient2.clientId, "", code)
                    .enqueue(ApiClient2.LiveDataCallback(it as SingleEventLiveData<List<AgencyRecord>>))
            }
    }
}
