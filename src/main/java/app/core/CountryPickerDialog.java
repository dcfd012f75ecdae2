/*
 * Dialog for choosing several countries at once. It lists the repository's countries, toggles
 * entries into selectedCodes when rows are tapped, and narrows the list as the user types. The
 * done menu item passes a copy of the selection to callback and dismisses. The ready flag turns
 * true 500 ms after onResume and gates both toggling and done, so taps made while the dialog is
 * still opening are ignored. The caller sets title, searchHintRes and callback before the dialog
 * is shown.
 */
package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.widget.SearchView;

import androidx.core.content.ContextCompat;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Multi-select country picker dialog with a search field.
 */
public final class CountryPickerDialog extends DialogFragment implements SearchView.OnQueryTextListener {

    /**
     * Receives the selection when done is tapped; it is called without a null check, so it must be
     * set by then.
     */
    MapResultCallback callback;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private View emptyView;
    private ItemAdapter adapter;
    /**
     * False until 500 ms after onResume; it stays true afterwards.
     */
    private boolean ready = false;
    String title;
    /**
     * -1 means the SearchView keeps its default hint.
     */
    int searchHintRes = -1;
    /**
     * Maps a country code to its display name; a code is matched case-insensitively against
     * LookupItem.item or Country2.ISO3 when rows are refreshed.
     */
    HashMap<String, String> selectedCodes = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.applyLanguage();
        View root = LayoutInflater.from(this.getContext()).inflate(2131558701, container, false);
        this.getDialog().getWindow().getAttributes().windowAnimations = 2132084024;
        // With adjust-resize the window shrinks above the keyboard.
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppToolbar toolbar = root.findViewById(2131363351);
        emptyView = root.findViewById(2131362819);
        emptyView.setVisibility(View.GONE);

        ImageView closeButton = root.findViewById(2131361996);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbar.inflateMenu(2131689476);
        toolbar.setBackgroundColor(FormConfigUtils.getPrimaryColor());

        Menu menu = toolbar.getMenu();
        MenuItem searchItem = menu.findItem(2131363125);
        MenuItem doneItem = menu.findItem(2131362296);

        // mutate() gives this icon its own drawable state, so the color filter does not tint other
        // views that load the same resource.
        Drawable mutate = AppSession.context.getResources().getDrawable(2131231217).mutate();
        int color = -1;
        mutate.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN));
        doneItem.setIcon(mutate);
        toolbar.setOnMenuItemClickListener(new androidx.appcompat.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 2131362296) {
                    if (ready) {
                        // The callback gets a copy, so later toggles cannot change the map it was
                        // handed.
                        HashMap<String, String> map = new HashMap<>();
                        map.putAll(selectedCodes);
                        searchView.clearFocus();
                        FragmentActivity activity = getActivity();
                        Handler handler = new Handler();
                        // A Handler created without a Looper uses the current thread's looper, so
                        // the task runs after this click handler and the dismissal have returned.
                        handler.post(new ScrollToTopTask(activity));
                        callback.onResult(map);
                        dismiss();
                    }
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        searchView = (SearchView) searchItem.getActionView().findViewById(2131363129);
        TextView searchEditText = searchView.findViewById(2131363128);

        int colorTextPrimary = ContextCompat.getColor(this.getContext(), 2131100424);
        searchEditText.setTextColor(colorTextPrimary);
        int colorTextSecondary = ContextCompat.getColor(this.getContext(), 2131100419);
        searchEditText.setHintTextColor(colorTextSecondary);
        // If the private field is absent on the running platform, the exception is caught and the
        // default cursor stays in place.
        try {
            // Swap the search field's cursor drawable; the field is not exposed by a public API
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(searchEditText, 2131231214);
        } catch (Exception error) {
            error.getMessage();
        }

        ImageView searchIcon = searchView.findViewById(2131363118);
        searchIcon.setImageResource(2131231218);

        recyclerView = root.findViewById(2131363144);
        RecyclerView recyclerView = this.recyclerView;
        DividerItemDecoration2 decorator = new DividerItemDecoration2(this.getContext().getResources().getDrawable(2131231225));

        recyclerView.addItemDecoration(decorator);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setHasFixedSize(true);
        // The hint is set only when a resource was supplied.
        if (this.searchHintRes != -1) {
            this.searchView.setQueryHint(this.getString(this.searchHintRes));
        }
        ((TextView) root.findViewById(2131363387)).setText(this.title);
        this.searchView.setOnQueryTextListener(this);
        // The initial list is built with both flags true, the same pairing onQueryTextChange uses
        // for an empty query, so clearing the search restores this layout.
        List<Object> countryItems = FormConfigUtils.buildCountryList(TravelUtils.clone(CountryRepository2.getInstance().countries), true, true);
        ItemAdapter itemAdapter = new ItemAdapter(true, this.getContext(), countryItems, new MultiSelectListener() {
            @Override
            public boolean isSelected(String code) {
                boolean contains = selectedCodes.containsKey(code);
                return contains;
            }

            @Override
            public void onSelected(String code, String name) {
                // Each tap flips membership: an absent code is added with its name, a present one
                // is removed. Every adapter row whose code matches is then refreshed, so a country
                // that appears in more than one row shows the same checked state in each.
                if (ready) {
                    if (!selectedCodes.containsKey(code)) {
                        selectedCodes.put(code, name);
                    } else {
                        selectedCodes.remove(code);
                    }

                    for (int i = 0; i < adapter.items.size(); i++) {
                        Object item = adapter.items.get(i);
                        if (item instanceof LookupItem) {
                            LookupItem lookupItem = (LookupItem) item;
                            if (lookupItem.item != null && lookupItem.item.equalsIgnoreCase(code)) {
                                adapter.notifyItemChanged(i);
                            }
                        } else if (item instanceof Country2) {
                            Country2 datum = (Country2) item;
                            if (datum.ISO3 != null && datum.ISO3.equalsIgnoreCase(code)) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }

                }
            }
        });
        this.adapter = itemAdapter;
        this.recyclerView.setAdapter(this.adapter);
        return root;
    }

    @Override

    public boolean onQueryTextSubmit(String query) {

        // Returning false lets the SearchView run its default submit handling; filtering happens
        // while typing.
        return false;

    }


    @Override
    public final boolean onQueryTextChange(String query) {
        // A null query counts as empty. The text is lowercased and trimmed, then matched as a
        // substring of either the name or ISO3; for example "ind" keeps any country whose name or
        // code contains those letters.
        String s = query != null ? query : "";

        String q = s.toLowerCase().trim();
        List filteredCountries = new ArrayList();
        boolean originalSelection;
        // An empty query restores the full list, built with both flags true; a filtered list is
        // built with both flags false.
        if (q.isEmpty()) {
            filteredCountries.addAll(TravelUtils.clone(CountryRepository2.getInstance().countries));
            originalSelection = true;
        } else {
            Iterator iterator = TravelUtils.clone(CountryRepository2.getInstance().countries).iterator();
            while (iterator.hasNext()) {
                Country2 entry = (Country2) iterator.next();
                if ((entry.Name != null && entry.Name.toLowerCase().contains(q))
                        || (entry.ISO3 != null && entry.ISO3.toLowerCase().contains(q))) {
                    filteredCountries.add(entry);
                }
            }
            originalSelection = false;
        }

        // With no match the list is hidden and the empty-state view is shown in its place.
        if (filteredCountries.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (originalSelection) {
                this.adapter.items = FormConfigUtils.buildCountryList(filteredCountries, true, true);
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.items = FormConfigUtils.buildCountryList(filteredCountries, false, false);
                this.adapter.notifyDataSetChanged();
            }

        }
        // Returning false lets the SearchView also run its default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // Delays accepting taps until 500 ms after the dialog resumes.
        handler.postDelayed(new Runnable() {
            public void run() {
                ready = true;
            }
        }, 500L);
    }

    @Override
    public void onDestroy() {
        // Repeats the focus clear and ScrollToTopTask that the done path runs, so a dialog closed
        // any other way gets the same cleanup.
        super.onDestroy();
        searchView.clearFocus();
        FragmentActivity activity = getActivity();
        Handler handler = new Handler();
        handler.post(new ScrollToTopTask(activity));
    }
}
