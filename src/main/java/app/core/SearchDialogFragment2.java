/*
 * Shows a dialog that lists airports or airlines from FormConfigUtils and filters them as the user
 * types into a SearchView in the toolbar. Callers set hintResId before showing it. That value
 * picks the mode and also supplies the hint and title text. Each query change builds a new list by
 * case-insensitive substring match on name or code. That list goes into the adapter, or the empty
 * view is shown instead. Picking an item clears search focus, posts a ScrollToTopTask for the
 * activity, reports the item to listener and then dismisses the dialog.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.widget.SearchView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SearchDialogFragment2 extends DialogFragment {
    /**
     * The value -1 means no hint. The query hint and toolbar title keep the layout's text, and the
     * airport list is used.
     */
    int hintResId;
    /**
     * It is called with no null check when an item is picked, so the caller must set it before the
     * dialog is shown.
     */
    EventListener listener;
    /**
     * Holds the full airport list that the airport filter reads. onCreateView fills it from
     * FormConfigUtils.getAirports().
     */
    private List<Airport> countries;
    /**
     * Holds the full airline list that the airline filter reads. onCreateView fills it only in
     * airline mode.
     */
    private List<Airline> airlines;
    /**
     * Kept as a field so item selection and onDestroy can clear its focus.
     */
    private SearchView searchView;

    /**
     * The lists start empty, and onCreateView replaces one of them with the configured list.
     */
    public SearchDialogFragment2() {
        this.hintResId = -1;
        this.countries = new ArrayList<Airport>();
        this.airlines = new ArrayList<Airline>();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Captured so the anonymous listeners below can reach this fragment's fields.
        final SearchDialogFragment2 fragment = this;
        LocaleHelper.applyLanguage();
        final View content = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_searchable, viewGroup, false);
        // The window resizes for the keyboard instead of being
        // covered by it.
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final AppToolbar toolbar = content.findViewById(R.id.toolbar);
        final View emptyView = content.findViewById(R.id.empty_view);
        // The empty view only appears once a query matches nothing.
        emptyView.setVisibility(View.GONE);
        ((ImageView)content.findViewById(R.id.backArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                fragment.dismiss();
            }
        });
        // The menu must be inflated before the next lines, because the SearchView is taken from
        // its search item's action view.
        toolbar.inflateMenu(R.menu.airport_menu);
        toolbar.setBackgroundColor(FormConfigUtils.getPrimaryColor());
        this.searchView = (SearchView)toolbar.getMenu().findItem(R.id.menuSearch).getActionView().findViewById(2131363129);
        // search_src_text is the SearchView's inner text field. Its text and hint are both set to
        // black.
        final AutoCompleteTextView view = this.searchView.findViewById(R.id.search_src_text);
        view.setTextColor(ContextCompat.getColor(this.getContext(), R.color.black));
        view.setHintTextColor(ContextCompat.getColor(this.getContext(), R.color.black));
        // The cursor drawable has no public setter, so it is set through reflection
        try {
            final Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            declaredField.set(view, R.drawable.cursor);
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        ((ImageView)this.searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_action_cancel);
        final RecyclerView recyclerView = content.findViewById(R.id.countries);
        recyclerView.addItemDecoration(new DividerItemDecoration2(this.getContext().getResources().getDrawable(R.drawable.item_divider)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // Tells RecyclerView that adapter changes do not change its own size, which suits the
        // frequent list swaps below.
        recyclerView.setHasFixedSize(true);
        final TextView toolbarTitle = content.findViewById(R.id.toolbarTitle);
        // The hint and the title come from the same string resource.
        if (this.hintResId != -1) {
            this.searchView.setQueryHint(this.getString(this.hintResId));
            toolbarTitle.setText(this.getString(this.hintResId));
        }
        // One listener serves both modes and reaches each row through ItemAdapter. Both overloads
        // follow the same order: clear focus, post the scroll task, report the item, then dismiss.
        final EventListener itemListener = new EventListener() {
            @Override
            public final void onSelected(final Airport airport) {
                fragment.searchView.clearFocus();
                final FragmentActivity activity = (FragmentActivity) fragment.getActivity();
                // Posting defers ScrollToTopTask until after the current callback, and so until
                // after the dismiss below.
                new Handler().post((Runnable) new ScrollToTopTask(activity));
                fragment.listener.onSelected(airport);
                fragment.dismiss();
            }

            @Override
            public final void onSelected(final Airline airline) {
                fragment.searchView.clearFocus();
                final FragmentActivity activity = (FragmentActivity) fragment.getActivity();
                new Handler().post((Runnable) new ScrollToTopTask(activity));
                fragment.listener.onSelected(airline);
                fragment.dismiss();
            }
        };
        // Only R.string.title_permission_airline_code selects airline mode. Any other hint,
        // including -1, gives the airport list.
        if (this.hintResId == R.string.title_permission_airline_code) {
            // The field keeps the full list for filtering, while the adapter's items get replaced
            // by filtered lists. At first both refer to the same list.
            final List list = this.airlines = FormConfigUtils.getAirlines();
            final ItemAdapter adapter = new ItemAdapter(list, this.getContext(), itemListener);
            recyclerView.setAdapter(adapter);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public final boolean onQueryTextChange(final String s) {
                    String query;
                    // A null query is treated as empty, which shows the full list.
                    if (s == null) {
                        query = "";
                    } else {
                        query = s;
                    }
                    // For example, a query of "  BA " becomes "ba", which matches an airline named
                    // "Alba" or one with code "BA".
                    final String lowerQuery = query.toLowerCase().trim();
                    final List filteredAirlines = new ArrayList<Airline>();
                    // lowerQuery is already lowercased and trimmed, so this test is true only for
                    // an empty query, which restores the full list.
                    if (lowerQuery.equalsIgnoreCase("")) {
                        filteredAirlines.addAll(fragment.airlines);
                    } else {
                        for (final Airline airline : fragment.airlines) {
                            // && binds tighter than ||, so each field is null-checked before its
                            // own match. An airline matches if either its name or its code
                            // contains the query.
                            if (airline.airlineName != null && airline.airlineName.toLowerCase().contains(lowerQuery)
                                    || airline.airlineCode != null && airline.airlineCode.toLowerCase().contains(lowerQuery)) {
                                filteredAirlines.add(airline);
                            }
                        }
                    }
                    // When nothing matches, the adapter keeps its previous items, but they are
                    // hidden behind the empty view.
                    if (filteredAirlines.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh list is assigned on every change, so the full list in the field
                        // is never changed by filtering.
                        adapter.items = filteredAirlines;
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        } else {
            // Same flow as the airline branch. Airport name and code are the match fields, and the
            // full list comes from countries.
            final List list = this.countries = FormConfigUtils.getAirports();
            final ItemAdapter adapter = new ItemAdapter(list, this.getContext(), itemListener);
            recyclerView.setAdapter(adapter);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public final boolean onQueryTextChange(final String s) {
                    String query;
                    if (s == null) {
                        query = "";
                    } else {
                        query = s;
                    }
                    final String lowerQuery = query.toLowerCase().trim();
                    final List filteredAirports = new ArrayList<Airport>();
                    if (lowerQuery.equalsIgnoreCase("")) {
                        filteredAirports.addAll(fragment.countries);
                    } else {
                        for (final Airport airport : fragment.countries) {
                            if (airport.name != null && airport.name.toLowerCase().contains(lowerQuery)
                                    || airport.code != null && airport.code.toLowerCase().contains(lowerQuery)) {
                                filteredAirports.add(airport);
                            }
                        }
                    }
                    // When nothing matches, the list is hidden and the empty view takes its place,
                    // just as in airline mode.
                    if (filteredAirports.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.items = filteredAirports;
                        adapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }
        return content;
    }

    /**
     * Repeats the selection cleanup when the dialog is destroyed in any way, such as the back
     * arrow, so focus is cleared and the scroll task is posted here too.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.searchView.clearFocus();
        new Handler().post((Runnable)new ScrollToTopTask((FragmentActivity)this.getActivity()));
    }

    /**
     * An inner adapter over any SearchableItem type. items is package-visible so the query
     * listeners can swap in filtered lists.
     */
    final class ItemAdapter<T extends SearchableItem> extends RecyclerView.Adapter
    {
        List<T> items;
        private Context context;
        private EventListener listener;
        private SearchDialogFragment2 outerFragment;
        
        public ItemAdapter(final List<T> items, final Context context, final EventListener listener) {
            this.outerFragment = SearchDialogFragment2.this;
            new ArrayList<T>();
            this.items = items;
            this.context = context;
            this.listener = (EventListener) listener;
        }
        
        @Override
        public final int getItemCount() {
            // Counts whichever list is current, full or filtered, so items must not be null.
            return this.items.size();
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
            final ItemViewHolder<T> viewHolder2 = (ItemViewHolder<T>) viewHolder;
            final T item = this.items.get(n);
            // The item is stored on the holder before the null check. A null entry therefore sets
            // the holder's item to null but leaves the previous row's text in place.
            viewHolder2.item = item;
            if (item == null) {
                return;
            }
            viewHolder2.titleView.setText(item.getName());
            // contentView is hidden on every row, in both modes.
            viewHolder2.contentView.setVisibility(View.GONE);
    
            // Airlines get normal weight, no subtitle and a logo by code. Airports get a bold
            // name, a city/state subtitle and a text badge, and n + 1 is passed as a 1-based
            // position.
            if (item instanceof Airline) {
                viewHolder2.subtitleView.setVisibility(View.GONE);
                viewHolder2.titleView.setTypeface(null, Typeface.NORMAL);
                AirlineLogoLoader.loadLogo(viewHolder2.context, viewHolder2.logoView, viewHolder2.arrowView, item.getCode(), n + 1);
            }
            else if (item instanceof Airport) {
                final Airport ap = (Airport)item;
                viewHolder2.subtitleView.setText(ap.getAddress());
                viewHolder2.subtitleView.setVisibility(View.VISIBLE);
                viewHolder2.titleView.setTypeface(null, Typeface.BOLD);
                final Context f_context = viewHolder2.context;
                AirlineLogoLoader.bindLogoOrText(viewHolder2.logoView, viewHolder2.arrowView, item.getCode(), n + 1);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            // Every view type uses the same row layout, and the view type n is not read.
            final View inflate = LayoutInflater.from(this.context).inflate(R.layout.recycler_item, viewGroup, false);
            // Each holder gets the context and the listener that the adapter was built with.
            return new ItemViewHolder<T>(this.context, inflate, this.listener);
        }
    }
}
