/*
 * Checks PassengerEligibilityCheck.isAvailable on a paged state holding one application record,
 * changing one input at a time from the single passing case to show each condition it needs.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rule SubmitActivity asks before the in-app review once a submission is complete: one
 * application, whose traveller has one verified passport and one flagged face capture, and no agent.
 */
@RunWith(RobolectricTestRunner::class)
class PassengerEligibilityCheckTest {
    /**
     * The passport belongs to traveller 1, the same id the application in the state uses, so only
     * the verified flag varies between calls.
     */
    private fun passport(verified: Boolean) = IdDocument(ScanResult(
        "PA1234567", "P", "JANE", "CITIZEN", "CITIZEN<<JANE", "F", "1990-01-02", "AUS", null, "2031-03-05",
        "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
        "P<AUSCITIZEN<<JANE", null, true, null), verified, 1L)

    private fun face() = FaceCapture(1, true, "s", "LIVE", null, 0, null, null, true, 0)

    /**
     * totalCount is passed apart from the list, so a count of 2 can sit beside a single listed
     * record and still fail the check.
     */
    private fun state(documents: List<IdDocument>, totalCount: Int = 1) = PagedState(
        listOf(ItemRecord(submission = VisaApplication(travellerId = 1, uid = "u1"),
            detail = TravellerRecord().apply { travelDocument = documents; biometrics = listOf(face()) })),
        totalCount = totalCount)

    @Test
    fun onlyOneSubmittedApplicationWithOneVerifiedPassportAndNoAgentIsAskedForAReview() {
        assertEquals(true, PassengerEligibilityCheck(state(listOf(passport(true))), false).isAvailable)
        // A true second argument alone turns the same passing state to false.
        assertEquals(false, PassengerEligibilityCheck(state(listOf(passport(true))), true).isAvailable)
        assertEquals(false, PassengerEligibilityCheck(state(listOf(passport(true)), totalCount = 2), false).isAvailable)
        assertEquals(false, PassengerEligibilityCheck(state(listOf(passport(false))), false).isAvailable)
        // Two verified passports fail just as one unverified one does, so exactly one verified
        // passport is needed.
        assertEquals(false, PassengerEligibilityCheck(state(listOf(passport(true), passport(true))), false).isAvailable)
        // A null state gives false rather than an exception.
        assertEquals(false, PassengerEligibilityCheck(null, false).isAvailable)
    }
}
