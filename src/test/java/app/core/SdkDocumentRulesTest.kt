package app.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The SDK flow's document rules on a scanned page: the MRZ checksum the reader reported, and the
 * minimum age from the app config that JsonStore loaded.
 */
@RunWith(RobolectricTestRunner::class)
class SdkDocumentRulesTest {

    @Test
    fun checksumRuleAcceptsOnlyAPassedChecksum() {
        val passed = ProfileModel(scoreEntries = listOf(KeyValueScore2("CHECKSUM", "Passed")))
        val failed = ProfileModel(scoreEntries = listOf(KeyValueScore2("CHECKSUM", "Failed"), KeyValueScore2("CHECKSUM", "Passed")))
        assertTrue(ChecksumPassedRule().matches(passed))
        assertFalse(ChecksumPassedRule().matches(failed))
        assertFalse(ChecksumPassedRule().matches(ProfileModel(scoreEntries = null)))
    }

    // The expiry rule has no rules set, so no document type has the expiry check and the document passes.
    @Test
    fun expiryRuleWithoutRulesPassesTheDocument() {
        assertTrue(TravelDocumentRule().matches(ProfileModel(expiryDate = "2000-01-01")))
    }

    @Test
    fun minimumAgeComesFromTheLoadedConfigAndTheServerDate() {
        JsonStore.load("""{"identityCaptureMinAge": 18}""")
        ServerTimeHolder.setDate(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-06-01"))
        assertTrue(MinAgeRule().matches(ProfileModel(dateOfBirth = "2008-06-01")))
        assertFalse(MinAgeRule().matches(ProfileModel(dateOfBirth = "2008-06-02")))
        assertFalse(MinAgeRule().matches(ProfileModel(dateOfBirth = "not a date")))
    }
}
