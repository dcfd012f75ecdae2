/*
 * Shows a searchable list of either airlines or airports in a dialog; hintResId decides which, and
 * it also sets the hint and title. onCreateView styles the toolbar search field, loads one list
 * from FormConfigUtil and sets a SearchResultAdapter. It also adds a query listener that filters
 * by a lowercase substring of the name or code and swaps the adapter's items. The adapter hands a
 * local AirlineListener to each row holder. When that listener is called, it clears focus, hides
 * the keyboard, forwards the pick to listener and dismisses the dialog.
 */
package app.core;

import androidx.fragment.app.DialogFragment;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SearchListDialog extends DialogFragment {

    /**
     * Besides setting the hint, this id sets the title and picks the data set: one specific id
     * selects airlines, and any other value, -1 included, selects airports.
     */
    int hintResId = -1;
    private SearchView searchView;
    /**
     * Receives the pick, and the wrapping callback calls it without a null check, so set it before
     * the dialog is shown.
     */
    AirlineListener listener;
    /**
     * Both lists are assigned in onCreateView, but only the one that matches hintResId is filled
     * and filtered.
     */
    private List<Airport> airports = new ArrayList<>();
    private List<Airline> airlines = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage();
        View view = LayoutInflater.from(getContext()).inflate(2131493130, container, false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        AppToolbar toolbar = view.findViewById(R.id.toolbar);
        View emptyResultView = view.findViewById(R.id.emptyResultView);
        emptyResultView.setVisibility(View.GONE);

        final SearchListDialog dialog = this;
        ImageView backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        toolbar.inflateMenu(2131558406);
        toolbar.setBackgroundColor(FormConfigUtil.getPrimaryColor());

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        View searchViewRoot = searchItem.getActionView();
        searchView = searchViewRoot.findViewById(2131297365);

        AutoCompleteTextView textView = searchView.findViewById(com.stripe.android.R.id.search_src_text);
        Context context = getContext();
        // On API 23 and later the color is read through ContextCompat, on older versions through
        // Resources; the text and the hint use the same color resource.
        textView.setTextColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextCompat.getColor(context, 2131099843) : context.getResources().getColor(2131099843));
        context = getContext();
        textView.setHintTextColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextCompat.getColor(context, 2131099843) : context.getResources().getColor(2131099843));
        // Replaces the search field's cursor drawable through a private TextView field; any
        // exception is swallowed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(textView, 2131231064);
        } catch (Exception ignore) {
            ignore.getMessage();
        }
        ImageView closeButton = searchView.findViewById(com.stripe.android.R.id.search_close_btn);
        closeButton.setImageResource(2131231068);

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration2(getContext().getResources().getDrawable(2131231075)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        if (hintResId != -1) searchView.setQueryHint(getString(hintResId));

        TextView titleTextView = view.findViewById(R.id.textViewTitle);
        // With hintResId left at -1, neither the hint nor the title is set, so the title keeps the
        // layout's text.
        if (hintResId != -1) {
            searchView.setQueryHint(getString(hintResId));
            titleTextView.setText(getString(hintResId));
        }

        // Wraps listener so that both kinds of pick release focus and the keyboard before
        // reporting, and then dismiss. Unlike CountryPickerDialog2, taps have no startup delay.
        AirlineListener callback = new AirlineListener() {
            @Override
            public void onDetailsLoaded(Airport airport) {
                searchView.clearFocus();
                CommonUtils.hideKeyboard(getActivity());
                listener.onDetailsLoaded(airport);
                dialog.dismiss();
            }

            @Override
            public void onAirlineChanged(Airline airline) {
                searchView.clearFocus();
                CommonUtils.hideKeyboard(getActivity());
                listener.onAirlineChanged(airline);
                dialog.dismiss();
            }
        };

        // Only this one resource id switches the dialog to airlines.
        if (hintResId == 2131887135) {
            airlines = FormConfigUtil.getAirlines();
            final SearchResultAdapter adapter = new SearchResultAdapter(airlines, getContext(), callback);
            recyclerView.setAdapter(adapter);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // A null query counts as empty. The text is lowercased and trimmed, so " LH "
                    // becomes "lh" and matches an airline whose code is "LH" or whose name
                    // contains "lh".
                    String search = s == null ? "" : s;
                    search = search.toLowerCase().trim();
                    List<Airline> filteredItems = new ArrayList<>();
                    if (search.equalsIgnoreCase("")) {
                        filteredItems.addAll(airlines);
                    } else {
                        for (Airline airline : airlines) {
                            if ((airline.airlineName != null && airline.airlineName.toLowerCase().contains(search))
                                    || (airline.airlineCode != null && airline.airlineCode.toLowerCase().contains(search))) {
                                filteredItems.add(airline);
                            }
                        }
                    }
                    // With no match only the visibility changes; the adapter keeps its last
                    // non-empty list until a query matches again.
                    if (filteredItems.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyResultView.setVisibility(View.VISIBLE);
                    } else {
                        emptyResultView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter gets a fresh list each time, so airlines itself is never
                        // narrowed, and an empty query restores all of it.
                        adapter.items = filteredItems;
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        } else {
            airports = FormConfigUtil.getAirports();

            final SearchResultAdapter adapter =
                    new SearchResultAdapter(airports, getContext(), callback);

            recyclerView.setAdapter(adapter);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override

                public boolean onQueryTextSubmit(String query) {

                    return false;

                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Same filtering as the airline branch, but it tests the airport name and
                    // code.
                    String search = s == null ? "" : s;
                    search = search.toLowerCase().trim();
                    List<Airport> filteredItems = new ArrayList<>();
                    if (search.equalsIgnoreCase("")) {
                        filteredItems.addAll(airports);
                    } else {
                        for (Airport airport : airports) {
                            if ((airport.name != null && airport.name.toLowerCase().contains(search))
                                    || (airport.code != null && airport.code.toLowerCase().contains(search))) {
                                filteredItems.add(airport);
                            }
                        }
                    }
                    if (filteredItems.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyResultView.setVisibility(View.VISIBLE);
                    } else {
                        emptyResultView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.items = filteredItems;
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        searchView.clearFocus();
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Serves airlines or airports through SearchableItem. Every row uses one layout and an
     * ItemViewHolder2, and each holder receives the wrapping AirlineListener.
     */
    final class SearchResultAdapter<T extends SearchableItem> extends RecyclerView.Adapter {

        List<T> items = new ArrayList<>();
        private Context context;
        private AirlineListener listener;

        public SearchResultAdapter(List<T> item, Context c, AirlineListener callback) {
            this.items = item;
            context = c;
            listener = callback;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the context given to the constructor, not the parent's context.
            final View rowView = LayoutInflater.from(context).inflate(2131493088, parent, false);
            return new ItemViewHolder2(context, rowView, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder2 itemViewHolder = (ItemViewHolder2) holder;

            SearchableItem item = items.get(position);
            // Assigned before the null check, so a null entry clears the holder's item while its
            // views keep their old text.
            itemViewHolder.item = item;

            if (item != null) {
                itemViewHolder.titleView.setText(item.getName());
                // Rows draw no divider of their own; the DividerItemDecoration2 on the list draws them.
                itemViewHolder.dividerView.setVisibility(View.GONE);

                // Airlines hide the address and use a normal title; airports show the address
                // under a bold title. Each branch sets both views on every bind, so a reused
                // holder never keeps the other style.
                if (item instanceof Airline) {
                    itemViewHolder.addressView.setVisibility(View.GONE);
                    itemViewHolder.titleView.setTypeface(null, Typeface.NORMAL);
                    // Passes the airline code and the one-based row number, position + 1.
                    AirlineLogoLoader.loadLogo(itemViewHolder.context, itemViewHolder.flagView, itemViewHolder.arrowView, item.getCode(), position + 1);
                } else if (item instanceof Airport) {
                    Airport airport = (Airport) item;
                    itemViewHolder.addressView.setText(airport.getAddress());
                    itemViewHolder.addressView.setVisibility(View.VISIBLE);
                    itemViewHolder.titleView.setTypeface(null, Typeface.BOLD);

                    Context appContext = itemViewHolder.context;
                    // The airport branch uses the logo call that takes no context.
                    AirlineLogoLoader.bindLogoOrText(itemViewHolder.flagView, itemViewHolder.arrowView, item.getCode(), position + 1);
                }
            }
        }
    }
}
