/*
 * Gson response of EtaStatusApi.checkStatus, holding a nullable visaStatus record.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class VisaStatusResponse(
        @SerializedName("visaStatus") var visaStatus: VisaRecord?
) : Entity
