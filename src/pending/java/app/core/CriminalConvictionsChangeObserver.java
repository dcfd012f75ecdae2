package app.core;

import app.core.arh;

public final class CriminalConvictionsChangeObserver implements arh {

    private CriminalQuestionFragment criminalConvictions;

    public CriminalConvictionsChangeObserver(CriminalQuestionFragment criminalConvictions) {
        this.criminalConvictions = criminalConvictions;
    }

    /**
     * The changed value is ignored; every change resets the fragment's checkbox.
     */
    @Override
    public final void onChanged(Object unit) {
        CriminalQuestionFragment.resetCheckbox(criminalConvictions);
    }
}
