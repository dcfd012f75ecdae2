/*
 * Exposes a traveller's profile and latest visa application as LiveData fed by two id triggers.
 * Posting an id to summaryTrigger or detailsTrigger switches the matching output to the repository
 * stream for that id, dropping the previous one.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import javax.inject.Inject

internal class TravellerViewModel2 @Inject constructor(
    private val personRepository: PersonRepository,
    private val applicationRepository: ApplicationRepository
) : BaseViewModel2() {

    // Trigger voor summary fetch (persoon/details)
    val summaryTrigger = MutableLiveData<Long>()

    val summary: LiveData<TravellerProfile> =
        summaryTrigger.switchMap { id -> personRepository.getDetails(id) }

    // Trigger voor applicatie
    val detailsTrigger = MutableLiveData<Long>()

    val details: LiveData<VisaApplication?> =
        detailsTrigger.switchMap { id -> applicationRepository.observeLatest(id) }

    /**
     * Holds -1 until it is assigned.
     */
    var travellerId: Long = -1L
}
