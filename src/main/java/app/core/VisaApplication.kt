/*
 * Holds one traveller's visa application: its answered entries, linked payment, location and
 * submission records, current stage, timestamps, reference number and notes.
 */
package app.core

import app.core.ApplicationStage.ETA_AND_LOCATION

/**
 * A new application starts at ETA_AND_LOCATION with id 0 and zero timestamps. uid and createdAt
 * are the only fields that cannot change after construction.
 */
data class VisaApplication(var id: Long = 0,
                           var travellerId: Long,
                           val uid: String,
                           var entries: List<ApplicationEntry> = emptyList(),
                           var payment: Address3? = null,
                           var location: ContactModel? = null,
                           var submission: Payment? = null,
                           var stage: ApplicationStage = ETA_AND_LOCATION,
                           val createdAt: Long = 0L,
                           var updatedAt: Long = 0L,
                           var referenceNumber: String? = null,
                           var notes: String? = null)
