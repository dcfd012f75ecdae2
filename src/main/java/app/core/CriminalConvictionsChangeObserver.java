/*
 * Observer that calls CriminalQuestionFragment.resetCheckbox on the fragment it was built with
 * whenever its LiveData emits. The emitted value is ignored.
 */
package app.core;

import androidx.lifecycle.Observer;

public final class CriminalConvictionsChangeObserver implements Observer<Object> {

    private CriminalQuestionFragment criminalConvictions;

    public CriminalConvictionsChangeObserver(CriminalQuestionFragment criminalConvictions) {
        this.criminalConvictions = criminalConvictions;
    }

    @Override
    public final void onChanged(Object unit) {
        CriminalQuestionFragment.resetCheckbox(criminalConvictions);
    }
}
