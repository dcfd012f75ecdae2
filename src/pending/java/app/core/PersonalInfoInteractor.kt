/*
 * Implements PersonalInfoRepository by mapping a PersonalInfoModel into TravellerDetails and
 * handing storage to SessionStore and ResidenceStore. Loading goes through the injected
 * CountryProvider. Title and alias lists come from string resources, and country data comes from
 * CountryRepository. Saving marks the session active, writes the session and the residence
 * together, and logs an analytics event when the combined result is produced.
 */
package app.core

import aero.sita.android.core.analytics.unified.UnifiedEvents
import aero.sita.android.core.analytics.unified.UnifiedParams
import aero.sita.mpclibrary.Nationality
import aero.sita.tam.eta.features.personalinfo.presentation.models.PersonalInfoModel
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import javax.inject.Inject

class PersonalInfoInteractor @Inject constructor(
    private val context: Context,
    private val mapper: ModelToPersonalInfoMapper,
    private val repository: CountryProvider,
) : PersonalInfoRepository {
    /**
     * Builds the profile id as device id, "-", then the given id (id 42 gives "<device>-42"). Any
     * exception from building or logging is passed to logError, and nothing is logged while logger
     * is null.
     */
    private fun logCreated(id: Long) {
        try {
            val params = Bundle().apply {
                putString(UnifiedParams.ID_PROFILE_ID.paramName, app.core.DeviceInfo.getDeviceId() + "-" + id.toString())
                putString(UnifiedParams.ID_PERSON_ID.paramName, app.core.AnalyticsTracker.getPersonId())
            }
            app.core.AnalyticsTracker.logger?.logEvent(UnifiedEvents.ID_CREATED, params)
        } catch (e: Exception) {
            app.core.AnalyticsTracker.logger?.logError(e)
        }
    }
    override fun loadPersonalInfo(id: Long): LiveData<app.core.TravellerProfile?> {
        return repository.loadPersonalInfo(id)
    }
    override fun savePersonalInfo(
        id: Long,
        model: PersonalInfoModel,
        application: ApplicationSession?
    ): LiveData<Boolean?> {
        val mappedApplication = mapper.map(model)
        val residence = app.core.TravellerDetails(id, mappedApplication)
        // Without a session nothing is mapped into storage or logged, and an EmptyLiveData is
        // returned instead.
        return application?.let { session ->
            session.active = true
            CombinedLiveData(
                app.core.SessionStore.saveSession(session),
                app.core.ResidenceStore.insertResidence(residence)
            ) { saved, _ ->
                logCreated(session.id)
                saved!!
            }
        } ?: app.core.EmptyLiveData<Boolean?>()
    }

    /**
     * Updating only rewrites the residence; it does not touch the session or log anything.
     */
    override fun updatePersonalInfo(id: Long, model: PersonalInfoModel): LiveData<Boolean?> {
        val mappedApplication = mapper.map(model)
        val residence = app.core.TravellerDetails(id, mappedApplication)
        return app.core.ResidenceStore.updateResidence(residence)
    }
    override fun getTitles(): List<String> {
        return context.resources.getStringArray(R.array.personal_info_titles).toList()
    }

    override fun getAliases(): List<String> {
        return context.resources.getStringArray(R.array.personal_info_aliases).toList()
    }

    override fun getNationalities(): List<Nationality> {
        // Uses the COUNTRY_OF_BIRTH rule key, while LocationViewModel uses LOCATION_DECLARATION,
        // so the two lists can differ.
        return CountryRepository.getNationalitiesFor(CountryRuleKey.COUNTRY_OF_BIRTH)
    }

    override fun getCountryNames(): List<Country> {
        return CountryRepository.getCountries()
    }

}
