/*
 * Forwards each checked-state change of a CompoundButton to CriminalQuestionFragment.updateAnswer
 * for the bound fragment. It passes the new boolean and ignores which button fired.
 */
package app.core;

import android.widget.CompoundButton;

public final class CriminalToggleListener implements CompoundButton.OnCheckedChangeListener {

    private CriminalQuestionFragment criminalConvictions;

    public CriminalToggleListener(CriminalQuestionFragment criminalConvictions) {
        this.criminalConvictions = criminalConvictions;
    }

    @Override
    public final void onCheckedChanged(CompoundButton iSwitch, boolean isChecked) {
        CriminalQuestionFragment.updateAnswer(criminalConvictions, isChecked);
    }
}
