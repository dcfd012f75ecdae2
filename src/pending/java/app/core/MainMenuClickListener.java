/*
 * Forwards each view click to the main activity's static menu handler, passing the activity
 * captured at construction.
 */
package app.core;

import aero.sita.tam.eta.ui.main.MainActivity;

import android.view.View;

public final class MainMenuClickListener implements View.OnClickListener {
    private MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.handleMenuClick(this.activity);
    }
}
