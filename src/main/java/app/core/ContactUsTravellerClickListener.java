/*
 * Click listener bound to one SelectTravellerForContactUsActivity. Any click on a view it is set
 * on calls the static launchContactUs with the stored activity, whichever view was clicked.
 */
package app.core;

import aero.sita.tam.eta.ui.traveller.SelectTravellerForContactUsActivity;

import android.view.View;

public final class ContactUsTravellerClickListener implements View.OnClickListener {
    private SelectTravellerForContactUsActivity activity;

    public ContactUsTravellerClickListener(SelectTravellerForContactUsActivity selectTravellerForContactUsActivity) {
        this.activity = selectTravellerForContactUsActivity;
    }

    @Override
    public final void onClick(View view) {
        SelectTravellerForContactUsActivity.launchContactUs(this.activity);
    }
}
