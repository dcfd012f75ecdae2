/*
 * RecyclerView adapter that lists Country rows with a flag, a name and a calling code, and reports
 * a tapped row to a CountrySelectionListener. Rows are inflated from acq_item_option, bound by
 * position from filteredCountries, and given a CountryClickListener that calls notifySelected.
 * Both lists start empty and only filteredCountries drives the count and the binding, so the shown
 * rows change only when that list is refilled and the adapter is notified.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.bnX;

public final class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    final List<Country> countries;
    final List<Country> filteredCountries;
    private final CountrySelectionListener selectionListener;

    /**
     * Caches the flag, name and code views of one row; the item layout must contain the iconView,
     * titleTextItem and details IDs.
     */
    public static final class CountryViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagView;
        final TextView nameView;
        final TextView codeView;

        public CountryViewHolder(View view) {
            super(view);
            bnX.f(view, "");
            View findViewById = view.findViewById(R.id.iconView);
            bnX.i(findViewById, "");
            this.flagView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.titleTextItem);
            bnX.i(findViewById2, "");
            this.nameView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.details);
            bnX.i(findViewById3, "");
            this.codeView = (TextView) findViewById3;
        }
    }

    public CountryAdapter(CountrySelectionListener countrySelectionListener) {
        this.selectionListener = countrySelectionListener;
        ArrayList arrayList = new ArrayList();
        this.countries = arrayList;
        ArrayList arrayList2 = new ArrayList();
        this.filteredCountries = arrayList2;
        // Copying the empty full list leaves filteredCountries empty, so no rows show until it is
        // filled.
        arrayList2.addAll(arrayList);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        bnX.f(viewGroup, "");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acq_item_option, viewGroup, false);
        bnX.checkNotNull(inflate);
        return new CountryViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(CountryViewHolder countryViewHolder, int i) {
        bnX.f(countryViewHolder, "");
        // Position must be below getItemCount(); a list that shrinks without the adapter being
        // notified makes get() throw IndexOutOfBoundsException.
        final Country country = this.filteredCountries.get(i);
        ImageView imageView = countryViewHolder.flagView;
        DateFormatter dateFormatter = DateFormatter.INSTANCE;
        // The flag drawable is looked up through DateFormatter.getFlagDrawable using the country's
        // getAlpha3Code value.
        imageView.setImageDrawable(DateFormatter.getFlagDrawable(country.getAlpha3Code()));
        countryViewHolder.nameView.setText(country.getName());
        // The calling prefix is turned into text and placed through the acq_calling_code_fmt
        // string resource; a prefix of 44 is passed as "44" and lands wherever that format puts
        // it.
        countryViewHolder.codeView.setText(countryViewHolder.itemView.getContext().getString(R.string.acq_calling_code_fmt, String.valueOf(country.getCallingPrefix())));
        // A fresh listener is set on each bind, so a recycled row stays tied to the country it now
        // shows.
        countryViewHolder.itemView.setOnClickListener(new CountryClickListener(this, country));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.filteredCountries.size();
    }

    /**
     * Static hook called by CountryClickListener; when no listener was supplied, the click is
     * dropped.
     */
    public static void notifySelected(CountryAdapter countryAdapter, Country country) {
        bnX.f(countryAdapter, "");
        bnX.f(country, "");
        CountrySelectionListener countrySelectionListener = countryAdapter.selectionListener;
        if (countrySelectionListener != null) {
            countrySelectionListener.onCountrySelected(country);
        }
    }
}
