package app.core;

import androidx.lifecycle.LiveData;

public final class PersonalInfoViewModel {

    public StateLiveData<AddressFormState> state;
    /**
     * Read-only view of the same object as state, so observers see every value posted through
     * state.
     */
    public final LiveData<AddressFormState> stateLiveData;

    @InjectConstructor
    public PersonalInfoViewModel() {
        // starts with an all-default form state
        StateLiveData<AddressFormState> mutableLiveData = new StateLiveData<>(new AddressFormState(null, null, null, null, null, 31, null));
        this.state = mutableLiveData;
        this.stateLiveData = mutableLiveData;
    }

}
