/*
 * Click listener tied to one TravelAgentDetailsActivity. Every click, from any view it is attached
 * to, passes that activity to the static TravelAgentDetailsActivity.showDatePickerIfEditable.
 */
package app.core;

import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity;

import android.view.View;

public final class TravelAgentClickListener implements View.OnClickListener {
    private TravelAgentDetailsActivity activity;

    public TravelAgentClickListener(TravelAgentDetailsActivity travelAgentDetailsActivity) {
        this.activity = travelAgentDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        TravelAgentDetailsActivity.showDatePickerIfEditable(this.activity);
    }
}
