/*
 * Filters ItemRecords by watching a ValidityChecker status for each traveller, then publishing the
 * kept records once every traveller has reported. The CountDownLatch is used only as a counter and
 * is never awaited, so the returned LiveData has no value until the last status arrives. Null or
 * empty input returns at once with an empty list already set. Observers are bound to
 * ProcessLifecycleOwner, so they stay attached for the life of the process.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.DocumentStatus2.VALID
import java.util.concurrent.CountDownLatch
import javax.inject.Inject

class ApplicationLoader @Inject constructor() {

    companion object {

        fun loadValidApplications(applications: List<ItemRecord>?): LiveData<List<ItemRecord>> {
            val results = MutableLiveData<List<ItemRecord>>()
            if (applications == null || applications.isEmpty()) {
                results.value = listOf()
                return results
            }
            val valid = arrayListOf<ItemRecord>()
            val travellerIds = applications.map { it.submission.travellerId }
            val latch = CountDownLatch(travellerIds.size)
            travellerIds.forEach { travellerId ->
                ValidityChecker.getStatus(travellerId).observe(ProcessLifecycleOwner.get(), Observer {
                    // With duplicate traveller ids, only the first matching record is found, so
                    // that record can be added once per duplicate.
                    applications.firstOrNull { app -> app.submission.travellerId == travellerId }?.apply {
                        // Keeps a record whose status is anything but VALID, or whose submission
                        // uid is empty. A VALID record with a non-empty uid is left out.
                        if (it != VALID || submission.uid.isEmpty()) {
                            valid.add(this)
                        }
                    }
                    // Publish once every traveller has reported a status
                    latch.countDown()
                    // After the count reaches zero, countDown does nothing, so every later status
                    // emission posts the list again. postValue delivers the list to observers
                    // later, on the main thread.
                    if (latch.count == 0L) {
                        results.postValue(valid)
                    }
                })

            }
            return results
        }

    }

}
