/*
 * Answers session checks about a traveller's liveness by mapping eligibility and traveller
 * LiveData into simple results.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import javax.inject.Inject

class PassportVerifier
@Inject
constructor(private val gateway: ApplicantRepository, private val sessionConfig: SessionConfig) :
    Session {

  // True only when the result is exactly LIVE_FACE_EXPIRED.
  override fun isLiveFaceExpired(id: Long): LiveData<Boolean> =
      EligibilityRules.checkEligibility(id).map { it == ValidationResult.LIVE_FACE_EXPIRED }

  override fun getLivenessState(documentId: Long, skipExpiry: Boolean): LiveData<DelayState> =
      gateway.getTraveller(documentId).map { traveller ->
        val document = traveller.travelDocument?.firstOrNull()

        // Only the first travel document counts: missing or ineligible gives Finished; eligible
        // gives Idle with skipExpiry, otherwise Delay for documentId.
        if (document != null && EligibilityRules.checkPassport(document).eligible) {
          if (skipExpiry) DelayState.Idle else DelayState.Delay(documentId)
        } else DelayState.Finished
      }
}
