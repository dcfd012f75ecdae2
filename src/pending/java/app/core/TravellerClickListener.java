/*
 * Click listener holding one SelectTravellerActivity. Every click, whichever view raised it, calls
 * the static SelectTravellerActivity.showDefaultDialog with that activity.
 */
package app.core;

import aero.sita.tam.eta.ui.traveller.SelectTravellerActivity;

import android.view.View;

public final class TravellerClickListener implements View.OnClickListener {
    private SelectTravellerActivity activity;

    public TravellerClickListener(SelectTravellerActivity selectTravellerActivity) {
        this.activity = selectTravellerActivity;
    }

    @Override
    public final void onClick(View view) {
        SelectTravellerActivity.showDefaultDialog(this.activity);
    }
}
