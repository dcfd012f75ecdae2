/*
 * Click listener holding one MainActivity. Each click calls the static MainActivity.openMenu with
 * it and ignores the clicked view.
 */
package app.core;

import aero.sita.tam.eta.ui.main.MainActivity;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    private MainActivity activity;

    public MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.openMenu(this.activity);
    }
}
