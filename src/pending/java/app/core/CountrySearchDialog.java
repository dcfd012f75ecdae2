/*
 * Search dialog over the country repository that lets the user toggle several countries and hand
 * the chosen ones back in one step. onCreateView builds the toolbar, search field and
 * CountryAdapter2, then registers the dialog as the query listener so aS can refilter the list.
 * selectedCodes is the shared selection state: the adapter callback toggles it and reads it to
 * draw checks, and the select menu item passes a copy to selectionListener before dismissing.
 * Toggling and submitting are ignored until the delayed task posted in onResume sets
 * selectionEnabled.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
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
import java.util.HashMap;
import java.util.List;

public final class CountrySearchDialog extends BaseDialogFragment implements SearchView.b {

    String title;
    /**
     * -1 means no hint resource was given, so setQueryHint is never called.
     */
    int queryHintRes = -1;

    /**
     * Maps each selected country code to its display name; a code is removed when toggled a second
     * time.
     */
    HashMap<String, String> selectedCodes = new HashMap<>();
    SelectionApplyListener selectionListener;
    /**
     * Stays false until 500 ms after onResume, so taps arriving before then neither toggle nor
     * submit.
     */
    private boolean selectionEnabled = false;

    private SearchView searchView;
    private RecyclerView recyclerView;
    private View emptyView;

    private CountryAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage();

        final CountrySearchDialog self = this;

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.country_search_popup, container, false);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Resize mode lets the list shrink above the soft keyboard instead of being covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Setup toolbar
        AppToolbar toolbar = view.findViewById(R.id.toolbar);
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        // Handle close
        ImageView btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });

        toolbar.inflateMenu(R.menu.search_menu);
        toolbar.setBackgroundColor(FormConfigUtil.getPrimaryColor());
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem item2 = menu.findItem(R.id.action_select);
        item2.setIcon(CommonUtils.getTintedIcon(R.drawable.right_arrow, Color.WHITE));

        // Handle toolbar btnSelect click
        toolbar.setOnMenuItemClickListener(new AppToolbar.MenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle selection submit
                if (item.getItemId() == R.id.action_select && selectionEnabled) {
                    // The listener gets a copy, so later changes to selectedCodes cannot alter the
                    // map it received.
                    HashMap<String, String> selection = new HashMap<>();
                    selection.putAll(selectedCodes);

                    // Focus is cleared and the keyboard hidden before the callback runs and the
                    // dialog is dismissed.
                    searchView.clearFocus();
                    CommonUtils.hideKeyboard(getActivity());

                    selectionListener.onSelectionApplied(selection);
                    CountrySearchDialog.this.dismiss();
                }
                return false;
            }
        });

        // Setup search view and text view beneath it

        // ---> Search view
        searchView = (SearchView) ActionViewHelper.getActionView(item).findViewById(R.id.search_action_view);

        // ---> Text view
        AutoCompleteTextView txtSearch = searchView.findViewById(com.stripe.android.R.id.search_src_text);
        Context context = getContext();
        // Before Android M the color is read from resources directly; from M on it goes through
        // ColorUtils.
        txtSearch.setTextColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.resolveColor(context, R.color.white) : context.getResources().getColor(R.color.white));
        Context context1 = getContext();
        txtSearch.setHintTextColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ColorUtils.resolveColor(context1, R.color.search_hint) : context1.getResources().getColor(R.color.search_hint));
        // Add cursor
        try {
            // Reflection swaps the cursor drawable through a private TextView field; any failure
            // is swallowed and the default cursor remains.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(txtSearch, R.drawable.edittext_cursor);
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        ImageView closeButton = (ImageView) searchView.findViewById(com.stripe.android.R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.date_select);

        // Initialize recycler
        recyclerView = view.findViewById(R.id.container);
        recyclerView.addItemDecoration(new ListDividerDecoration(
                getContext().getResources().getDrawable(R.drawable.recycler_view_divider)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Set search view hint text
        if (queryHintRes != -1) {
            searchView.setQueryHint(getString(queryHintRes));
        }

        // Set the toolbar title
        TextView tvTitle = (TextView) view.findViewById(R.id.tvToolbarTitle);
        tvTitle.setText(title);

        // Set search listener
        searchView.setOnQueryTextListener(this);

        // Clone list
        List<Object> items = FormConfigUtil.buildCountryOptions(CommonUtils.clone(
                CountryRepository.getInstance().countries), true, true);

        // Create adapter and set as data source
        adapter = new CountryAdapter2(true, getContext(), items, new CountrySelectionCallback() {
            @Override
            public void selectCountry(String countryCode, String countryName) {
                // Toggles the code only while selection is enabled; then every entry whose
                // Item3.item or Country.ISO3 matches it, ignoring case, is notified so its row
                // rebinds and re-reads containsCountry.
                if (CountrySearchDialog.this.selectionEnabled) {
                    // Example: tapping a code already in the map removes it and clears its check;
                    // tapping it again puts it back with its name.
                    if (self.selectedCodes.containsKey(countryCode))
                        self.selectedCodes.remove(countryCode);
                    else self.selectedCodes.put(countryCode, countryName);

                    // Notify any adapter item that has been changed
                    for (int i = 0; i < CountrySearchDialog.this.adapter.items.size(); i++) {
                        Object object = CountrySearchDialog.this.adapter.items.get(i);
                        if (object instanceof Item3) {
                            Item3 option = (Item3) object;
                            if (option.item != null && option.item.equalsIgnoreCase(countryCode))
                                CountrySearchDialog.this.adapter.notifyItemChanged(i);
                        } else if (object instanceof Country){
                            Country country = (Country) object;
                            if (country.ISO3 != null && country.ISO3.equalsIgnoreCase(countryCode))
                                CountrySearchDialog.this.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public boolean containsCountry(String countryCode) {
                // This is used to indicate item selection visually
                return self.selectedCodes.containsKey(countryCode);
            }
        });

        recyclerView.setAdapter(adapter);

        return view;
    }

    // Filter the country list by the search text
    @Override
    public boolean aS(String text) {

        // A null query is treated as empty, which rebuilds the full list.
        if (text == null)
            text = "";

        // Lowercased and trimmed, so "  Ab " becomes "ab" before matching.
        String query = text.toLowerCase().trim();
        List<Country> filteredArray = new ArrayList<>();
        boolean isEmpty = query.isEmpty();

        // If search query is empty, then do not perform any search
        if (isEmpty) {
            // Both branches work on CommonUtils.clone of the repository list rather than on the
            // repository field itself.
            filteredArray.addAll(CommonUtils.clone(CountryRepository.getInstance().countries));
        } else {
            // Filter items by name or code
            for (Country country : CommonUtils.clone(CountryRepository.getInstance().countries)) {
                // A country matches when its Name or ISO3 contains the query, so "an" keeps any
                // name containing those letters; null fields never match.
                if ((country.Name != null && country.Name.toLowerCase().contains(query)) ||
                        (country.ISO3 != null && country.ISO3.toLowerCase().contains(query)))
                    // Add to collection
                    filteredArray.add(country);
            }
        }

        // With no matches the list is hidden and the empty view shown; otherwise the reverse.
        if (filteredArray.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Run filter with data received
            if (isEmpty) {
                adapter.items = FormConfigUtil.buildCountryOptions(filteredArray, true, true);
                adapter.notifyDataSetChanged();
            } else {
                adapter.items = FormConfigUtil.buildCountryOptions(filteredArray, false, false);
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        final CountrySearchDialog self = this;
        // Each resume posts a new task that sets selectionEnabled after 500 ms; nothing here sets
        // it back to false.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                self.selectionEnabled = true;
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Relies on onCreateView having assigned searchView; clears its focus and hides the
        // keyboard as the dialog is destroyed.
        searchView.clearFocus();
        CommonUtils.hideKeyboard(getActivity());
    }
}
