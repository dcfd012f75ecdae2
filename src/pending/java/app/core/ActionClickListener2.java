/*
 * Click listener holding one TravellerCardView; each click hands it to the static
 * PassengerListAdapter.ViewHolder.performClick.
 */
package app.core;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    private TravellerCardView target;

    public ActionClickListener2(TravellerCardView travellerCardView) {
        this.target = travellerCardView;
    }

    @Override
    public final void onClick(View view) {
        PassengerListAdapter.ViewHolder.performClick(this.target);
    }
}
