package app.core.application

import app.core.CountryRuleKey
import app.core.CountryRules
import app.core.NameAliasMapper
import app.core.PassengerInfo
import app.core.TravelerProfileConverter
import app.core.TravellerPlaceRepository
import app.core.TravellerViewModel
import app.core.TripRepository
import androidx.test.core.app.ApplicationProvider
import app.core.data.unlockApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.EnumMap

/**
 * The review step's chip-read rule (TravellerViewModel.chipReadStatus): a passport of a country whose chip must
 * be read needs the traveller's successful chip read; the nationality is matched by its ISO 3 code.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewChipReadTest {
    @Test
    fun chipReadIsNeededOnlyForTheCountriesThatRequireIt() {
        unlockApp()
        CountryRules.load(EnumMap(mapOf(CountryRuleKey.GEOLOCATION_CHIP_READ_MANDATORY to """["NZL"]""")))
        val viewModel = TravellerViewModel(TravellerPlaceRepository(
            TravelerProfileConverter(NameAliasMapper(ApplicationProvider.getApplicationContext())), TripRepository()))

        // a New Zealand passport (given by its two-letter code) with no chip read of the traveller
        viewModel.passportLiveData.value = PassengerInfo(nationality = "NZ")
        assertEquals(false, viewModel.chipReadStatus().value)
        viewModel.passportLiveData.value = PassengerInfo(nationality = "NZL")
        assertEquals(false, viewModel.chipReadStatus().value)
        // a country with no chip-read rule needs none
        viewModel.passportLiveData.value = PassengerInfo(nationality = "FJ")
        assertEquals(true, viewModel.chipReadStatus().value)
    }
}
