/*
 * Holds the personal-info form state as LiveData. state is the writable handle and stateLiveData
 * exposes the same object through the read-only LiveData type.
 */
package app.core;

import javax.inject.Inject;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class PersonalInfoViewModel {

    public MutableLiveData<AddressFormState> state;
    public final LiveData<AddressFormState> stateLiveData;

    @Inject
    public PersonalInfoViewModel() {
        // starts with an all-default form state
        MutableLiveData<AddressFormState> mutableLiveData = new MutableLiveData<>(new AddressFormState());
        // Both fields point at one MutableLiveData, so values set through state reach observers of
        // stateLiveData.
        this.state = mutableLiveData;
        this.stateLiveData = mutableLiveData;
    }

}
