/*
 * Carries general flow settings: agreement prompting and supported travel document types.
 */
package aero.sita.sif.config

import aero.sita.sif.traveldocument.constant.TravelDocumentType

/**
 * Defaults request the agreement and support passports alone.
 */
data class GeneralConfig(
     val isAgreementRequested: Boolean = true,
     val supportDocumentTypes:List<TravelDocumentType> = listOf(TravelDocumentType.PASSPORT)
)
