package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity;

public final class PersonalInfoLoadingObserver implements Observer<Boolean> {

    public PersonalInfoLoadingObserver(PersonalInfoActivity a) {
        activity = a;
    }

    /**
     * The Boolean is not passed on; every emission, true or false, calls setLoading the same way.
     */
    @Override
    public void onChanged(Boolean isLoading) {
        PersonalInfoActivity.setLoading(activity);
    }

    private PersonalInfoActivity activity;
}
