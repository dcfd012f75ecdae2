/*
 * Base class for profile storage operations that report their results through completion
 * callbacks. Subclasses must implement createProfile, which receives a Context. The other
 * operations are not open, so subclasses cannot override them.
 */
package aero.sita.sif.temp

import android.content.Context

import app.core.Authenticator
import app.core.EntryList
import app.core.SyncRecord

abstract class ProfileModule(authenticator: Authenticator, entryList: EntryList) {

    abstract fun createProfile(context: Context, completion: (SyncRecord?) -> Unit)

    fun updateProfile(profile: SyncRecord, completion: (SyncRecord?) -> Unit) {

    }

    fun getProfile(completion: (SyncRecord?) -> Unit) {

    }

    /**
     * Both the list and each element in it are nullable.
     */
    fun getAllProfiles(completion: (List<SyncRecord?>?) -> Unit) {

    }

    /**
     * The Boolean passed to completion reports the outcome of the delete.
     */
    fun deleteProfile(profileId: Long, completion: (Boolean) -> Unit) {

    }

    fun deleteAllProfiles(completion: (Boolean) -> Unit) {

    }

}
