/*
 * Shows a dialog in which the user searches for and picks one country, either from the configured
 * nationalities or from the full country list. onCreateView styles the toolbar search field and
 * fills countries, the unfiltered source list. It then gives CountryAdapter the header-and-row
 * list built by FormConfigUtil.buildMixedOptions. Each change to the query refilters countries and
 * swaps the adapter's items in place. A tap counts only after onResume's 500 ms delay has set
 * delayDone; it then clears focus, hides the keyboard, reports the code and name to callback and
 * dismisses. hintResId, title and showAllCountries are read in onCreateView, so they must be set
 * before the dialog is shown.
 */
package app.core;

import androidx.fragment.app.DialogFragment;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

public final class CountryPickerDialog2 extends DialogFragment implements SearchView.OnQueryTextListener {

    /**
     * -1 means no query hint; any other value is used as the string resource id of the hint.
     */
    int hintResId = -1;
    private SearchView searchView;
    /**
     * Receives the final pick, and is called without a null check, so it must be set before a row
     * can be tapped.
     */
    CountrySelectListener callback;
    private CountryAdapter adapter;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Unfiltered source for every search: filled once in onCreateView and never changed by
     * filtering.
     */
    private List<Object> countries = new ArrayList<>();
    /**
     * Stays false until 500 ms after onResume, so taps that land while the dialog is still opening
     * are ignored; nothing sets it back to false.
     */
    private boolean delayDone = false;
    String title;
    /**
     * Code of the row to mark as selected; it is compared at bind time, so a change shows only
     * after the rows are bound again.
     */
    String selectedCode;
    boolean showAllCountries = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage();
        View view = LayoutInflater.from(getContext()).inflate(2131493130, container, false);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the list's last rows stay
        // reachable above the keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        AppToolbar toolbar = view.findViewById(R.id.toolbar);
        emptyView = view.findViewById(R.id.emptyResultView);
        emptyView.setVisibility(View.GONE);

        final CountryPickerDialog2 dialog = this;
        ImageView backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        toolbar.inflateMenu(2131558406);
        toolbar.setBackgroundColor(FormConfigUtil.getPrimaryColor());

        MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_search);
        View searchWidget = menuItem.getActionView();
        searchView = searchWidget.findViewById(2131297365);

        AutoCompleteTextView textView = searchView.findViewById(com.stripe.android.R.id.search_src_text);
        Context context = getContext();
        // On API 23 and later the color is read through ContextCompat; older versions use the
        // Resources call that takes no theme. Both read the same color resource.
        textView.setTextColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextCompat.getColor(context, 2131099843) : context.getResources().getColor(2131099843));
        context = getContext();
        textView.setHintTextColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextCompat.getColor(context, 2131099838) : context.getResources().getColor(2131099838));
        // Replaces the search field's cursor drawable through a private TextView field; if that
        // field can't be found or set, the exception is swallowed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(textView, 2131231064);
        } catch (Exception ignore) {
            ignore.getMessage();
        }
        ImageView closeButton = searchView.findViewById(com.stripe.android.R.id.search_close_btn);
        closeButton.setImageResource(2131231068);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration2(getContext().getResources().getDrawable(2131231075)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView's own size does not depend on its contents, so item changes don't force
        // a full relayout of the list.
        recyclerView.setHasFixedSize(true);

        if (hintResId != -1) {
            searchView.setQueryHint(getString(hintResId));
        }

        TextView titleTextView = view.findViewById(R.id.textViewTitle);
        titleTextView.setText(title);

        searchView.setOnQueryTextListener(this);

        // With showAllCountries false, the configured nationalities are used. A clone of the
        // repository's country list is used instead when showAllCountries is true or when no
        // nationalities are configured.
        List<Object> selectedCountries = new ArrayList<>();
        if (!showAllCountries) {
            selectedCountries.addAll(FormConfigUtil.getNationalities());
        }
        if (showAllCountries || selectedCountries.isEmpty()) {
            selectedCountries.addAll((List<Country>) CommonUtils.clone(CountryRepository.getInstance().countries));
        }
        // If both sources are empty, no adapter is set. onQueryTextChange then never finds a match
        // and only shows the empty view, so the null adapter is never touched.
        if (!selectedCountries.isEmpty()) {
            countries.addAll(selectedCountries);
            // The list may mix String headers with LookupItem and Country rows. CountryAdapter turns
            // each String into a header row.
            List<Object> options = FormConfigUtil.buildMixedOptions(countries, true, true);
            adapter = new CountryAdapter(options, new CountrySelectListener() {
                @Override
                public void onCountrySelected(String countryCode, String countryName) {
                    // Focus and keyboard are released before the caller hears of the pick, and the
                    // dialog is dismissed last.
                    if (delayDone) {
                        searchView.clearFocus();
                        CommonUtils.hideKeyboard(getActivity());
                        callback.onCountrySelected(countryCode, countryName);
                        dialog.dismiss();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default behavior; all filtering
        // happens on text change.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // A null query counts as empty. The text is lowercased and trimmed, so "  DE " becomes
        // "de" and matches a Country whose ISO3 is "DEU".
        String search = s == null ? "" : s;
        search = search.toLowerCase().trim();
        List<Object> filteredItems = new ArrayList<>();
        boolean shouldSort;
        // An empty query restores every entry, String headers included, and rebuilds with the same
        // flags as onCreateView. A non-empty query drops the headers, because only LookupItem and
        // Country are tested, and rebuilds with both flags false.
        if (search.isEmpty()) {
            filteredItems.addAll(countries);
            shouldSort = true;
        } else {
            shouldSort = false;
            for (Object obj : countries) {
                if (obj instanceof LookupItem) {
                    LookupItem item = (LookupItem) obj;
                    // LookupItem matches on name or item, and Country matches on Name or ISO3. The
                    // match is a lowercase substring, and null fields never match.
                    if ((item.name != null && item.name.toLowerCase().contains(search))
                            || (item.item != null && item.item.toLowerCase().contains(search))) {
                        filteredItems.add(item);
                    }
                } else if (obj instanceof Country) {
                    Country country = (Country) obj;
                    if ((country.Name != null && country.Name.toLowerCase().contains(search))
                            || (country.ISO3 != null && country.ISO3.toLowerCase().contains(search))) {
                        filteredItems.add(country);
                    }
                }
            }
        }
        // With no match the list is only hidden; adapter.items keeps the last non-empty result
        // until a later query matches.
        if (filteredItems.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List<Object> options;
            if (shouldSort) {
                options = FormConfigUtil.buildMixedOptions(filteredItems, true, true);
            } else {
                options = FormConfigUtil.buildMixedOptions(filteredItems, false, false);
            }
            // The adapter's list is replaced, not edited, and then fully redrawn.
            adapter.items = options;
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        final CountryPickerDialog2 dialog = this;
        // Handler() binds to the looper of the calling thread, here the main thread, so delayDone
        // is written on that thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.delayDone = true;
            }
        }, 500);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases focus and hides the keyboard whenever the dialog is destroyed, which also
        // covers closing it through the back button without a pick.
        searchView.clearFocus();
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * View type 0 is a String header and 1 is any other entry. Entries that aren't LookupItem or
     * Country get a row holder but are left unbound.
     */
    final class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * onQueryTextChange replaces this list wholesale; an entry is bound only if it is a
         * String, LookupItem or Country.
         */
        List<Object> items = new ArrayList<>();
        private CountrySelectListener callback;
        private Drawable background;

        public CountryAdapter(List<Object> countries, CountrySelectListener c) {
            items = (countries == null) ? new ArrayList<Object>() : countries;
            callback = c;
            // One tinted drawable is built per adapter and handed to every row holder.
            background = CommonUtils.getTintedIcon(2131231067, FormConfigUtil.getPrimaryColor());
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // Must agree with onCreateViewHolder: a String gets type 0 and so a HeaderViewHolder,
            // which keeps the cast in onBindViewHolder valid.
            return items.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View headerView = LayoutInflater.from(getContext()).inflate(2131493102, parent, false);
                return new HeaderViewHolder(headerView);
            } else {
                CountryItemView rowView = new CountryItemView(getContext());
                return new RowViewHolder(rowView, callback, background);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            if (item instanceof String) {
                HeaderViewHolder header = (HeaderViewHolder) holder;
                String title = (String) item;
                header.textView.setText(title);
            } else if (item instanceof LookupItem) {
                LookupItem model = (LookupItem) item;
                // The selection match is exact and case-sensitive: selectedCode against LookupItem.item
                // or Country.ISO3. A null selectedCode marks nothing.
                boolean selected = (selectedCode != null) ? selectedCode.equals(model.item) : false;
                RowViewHolder row = (RowViewHolder) holder;
                row.object = model;
                // Passes the code and display name, both backgrounds and the selected flag to the
                // row; the holder's object field keeps the bound item.
                row.itemView.setData(model.item, model.name, row.defaultBackground, row.selectedBackground, selected, null);
            } else if (item instanceof Country) {
                Country country = (Country) item;
                boolean selected = (selectedCode != null) ? selectedCode.equals(country.ISO3) : false;
                RowViewHolder row = (RowViewHolder) holder;
                row.object = country;
                row.itemView.setData(country.ISO3, country.Name, row.defaultBackground, row.selectedBackground, selected, null);
            }
        }
    }
}
