/*
 * Gson body for EtaStatusApi.checkStatus, wrapping PersonDetails2 under the key travelDocument.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class TravelDocumentRequest(
        @SerializedName("travelDocument") val travelDocument: PersonDetails2
) : Entity
