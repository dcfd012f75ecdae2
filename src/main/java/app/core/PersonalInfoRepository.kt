/*
 * Reads and writes personal info for an application and supplies label and country lists. When a
 * Note is given, searchApplications flags it and starts both an update of the note and an insert
 * of a PersonalInfo built from the mapped form state. The two results are combined through
 * SaveCombiner, which logs a profile-created event. isApplicationValid deletes a PersonalInfo
 * built from the same inputs.
 */
package app.core

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import javax.inject.Inject

class PersonalInfoRepository @Inject constructor(
    private val context: Context,
    private val mapper: ApplicantDetailsMapper,
    private val personalInfoStore: PersonRepository
) : ApplicationQueryService {

    override fun getApplicationById(id: Long): LiveData<TravellerProfile> {
        return personalInfoStore.getDetails(id)
    }

    override fun searchApplications(
        applicationId: Long,
        details: AddressFormState,
        existing: Note?
    ): LiveData<Boolean> {
        val personalInfo = PersonalInfo(applicationId, mapper.map(details))

        return if (existing != null) {
            // apply changes the passed note itself, so the caller's object is flagged too.
            val flagApplication = existing.apply { flagged = true }

            val updateFlag: LiveData<Boolean> = CardAsyncOps.updateCard(flagApplication)
            val insertResponse: LiveData<Long> = AsyncDatabase.insertAsync(personalInfo)

            val saveCombiner = SaveCombiner(
                flagApplication,
                this@PersonalInfoRepository,
                personalInfo
            )
            // SaveCombiner returns the update flag, so the result follows the update and not the
            // inserted id.
            CombinedLiveData2(updateFlag, insertResponse, saveCombiner)
        } else {
            // Without a note, neither the update nor the insert is started.
            AbsentLiveData<Boolean>()
        }
    }

    override fun isApplicationValid(
        applicationId: Long,
        details: AddressFormState
    ): LiveData<Boolean> {
        val entity = PersonalInfo(applicationId, mapper.map(details))
        // The result is whatever deleteAsync's LiveData delivers.
        return AsyncDatabase.deleteAsync(entity)
    }

    override fun getNames(): List<String> {
        // The order follows the string array resource.
        return context.resources.getStringArray(R.array.personal_info_labels)
            .toList()
    }

    override fun getLabels(): List<String> {
        return context.resources.getStringArray(R.array.applicants_label)
            .toList()
    }

    override fun getItems(): List<ValuePair> {
        return CountryRules.getRules(CountryRuleKey.COUNTRY_OF_BIRTH)
    }

    override fun getTemplates(): List<CountryInfo> {
        return CountryRules.getCountries()
    }

    companion object {
        /**
         * The profile id parameter is the stored Firebase id, a hyphen and the given id, so for id
         * 42 it ends in "-42".
         */
        fun trackProfileCreated(id: Long) {
            try {
                val metadata = Bundle().apply {
                    putString(
                        ResultField.ID_PROFILE_ID.paramName,
                        DeviceInfo.getStoredFirebaseId() + "-" + id
                    )

                    putString(
                        ResultField.ID_PERSON_ID.paramName,
                        ReporterDelegate.getScreenTitle()
                    )
                }

                // When no delegate is set, nothing is reported.
                ReporterDelegate.delegate
                    ?.onSaveState(AnalyticsEvent.ID_CREATED, metadata)
            } catch (e: Exception) {
                ReporterDelegate.delegate
                    ?.onError(e)
            }
        }
    }
}
