/*
 * Contract for observing, saving and updating visa applications, with observation and saving
 * results delivered as LiveData.
 */
package app.core

import androidx.lifecycle.LiveData

interface ApplicationRepository {

    fun observeLatest(id: Long): LiveData<VisaApplication?>
    fun observeById(id: Long): LiveData<VisaApplication>

    fun saveApplication(application: VisaApplication): LiveData<Boolean>

    fun updateApplication(application: VisaApplication)
}
