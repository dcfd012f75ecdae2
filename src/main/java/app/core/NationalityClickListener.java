/*
 * Row click listener that remembers one adapter and the Nationality bound to its row, and on click
 * hands both to NationalityAdapter.notifySelected, which forwards the entry to the adapter's
 * listener if one is set.
 */
package app.core;

import aero.sita.mpclibrary.Nationality;

import android.view.View;

public final class NationalityClickListener implements View.OnClickListener {
    private NationalityAdapter adapter;
    private Nationality nationality;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NationalityAdapter.notifySelected(this.adapter, this.nationality);
    }

    public NationalityClickListener(NationalityAdapter nationalityAdapter, Nationality nationality) {
        this.adapter = nationalityAdapter;
        this.nationality = nationality;
    }
}
