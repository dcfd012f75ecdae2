/*
 * Row click listener that holds a CountryAdapter and the Country bound to its row; a click passes
 * both to CountryAdapter.notifySelected, which informs the adapter's listener.
 */
package app.core;

import android.view.View;

public final class CountryClickListener implements View.OnClickListener {
    private CountryAdapter adapter;
    private Country country;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CountryAdapter.notifySelected(this.adapter, this.country);
    }

    public CountryClickListener(CountryAdapter countryAdapter, Country country) {
        this.adapter = countryAdapter;
        this.country = country;
    }
}
