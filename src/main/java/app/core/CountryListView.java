/*
 * Offers country picking in one of two modes fixed at construction: multiple selection shows a
 * tappable add row that opens a multi-pick dialog, while single selection shows an inline
 * scrolling list and also opens a single-pick dialog when tapped. Both modes keep the current
 * choice in selectedCountries, keyed by code with the display name as value, and report every
 * change through the RowAddListener given to setupAddRow. The constructor inflates the layout and
 * finds the views that setupAddRow later fills, so setupAddRow must run after construction and
 * branches on the same mode flag.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public final class CountryListView extends LinearLayout {

    private ImageView icon;
    private TextView titleView, labelView;
    private LinearLayout addRowLayout;

    private RecyclerView recyclerView;
    private boolean multipleSelection;

    /**
     * Code-to-name map of the current choice. The pickers replace it with a new map rather than
     * editing it, and CountrySelectActivity reads it and removes entries from it directly.
     */
    HashMap<String, String> selectedCountries = new HashMap<String, String>();

    public CountryListView(final Context context, boolean multipleSelection) {
        super(context);

        this.multipleSelection = multipleSelection;

        // Each branch fills only its own view fields; the other branch's fields stay null, which
        // is why setupAddRow must branch on the same flag.
        if (multipleSelection) {
            inflate(getContext(), R.layout.country_list_view, this);

            icon = findViewById(R.id.icon);
            titleView = findViewById(R.id.text);
            addRowLayout = findViewById(R.id.add_row_layout);
        } else {

            inflate(getContext(), R.layout.country_select_list_view, this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration2(
                            getContext().getResources().getDrawable(
                                    R.drawable.recycler_section_divider
                            )
                    )
            );
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setHasFixedSize(true);

            // A local variable, not the icon field, so the field stays null in single-selection
            // mode.
            ImageView icon = findViewById(R.id.dropdown_icon);
            labelView = findViewById(R.id.label);

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.down_grey_arrow);
            // mutate gives this drawable its own state, so the black tint does not spread to other
            // uses of the same arrow resource.
            Drawable wrapped = drawable.mutate();
            wrapped.setColorFilter(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN));
            icon.setImageDrawable(wrapped);
        }
    }

    public void setupAddRow(final String label, final RowAddListener rowAddListener) {
        if (multipleSelection) {
            if (label != null) {
                titleView.setText(label);
            }

            addRowLayout.setBackgroundColor(0xFFE5E5E5);

            Drawable drawable = AppSession.context.getResources().getDrawable(
                    R.drawable.ic_plus
            ).mutate();
            drawable.setColorFilter(
                    new PorterDuffColorFilter(
                            0xFF4CAF50,
                            PorterDuff.Mode.SRC_IN
                    )
            );
            icon.setImageDrawable(drawable);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets a copy, so its edits do not touch selectedCountries unless
                    // the callback below hands back a result.
                    final HashMap<String, String> selectedCountriesDict = selectedCountries;

                    HashMap<String, String> toPass = new HashMap<String, String>();
                    toPass.putAll(selectedCountriesDict);

                    CountryPickerDialog dialog = new CountryPickerDialog();
                    dialog.selectedCodes = toPass;
                    dialog.searchHintRes = R.string.hint_search_country;
                    dialog.title = label;
                    dialog.callback = new MapResultCallback() {
                        @Override
                        public void onResult(HashMap<String, String> selectedCountriesDict) {
                            // The dialog's map replaces the whole selection, then the listener is
                            // told so the owner can redraw its rows.
                            selectedCountries = selectedCountriesDict;

                            if (rowAddListener != null) {
                                rowAddListener.onRowAdd();
                            }
                        }
                    };
                    // The context must be a FragmentActivity or this cast throws.
                    TravelUtils.showDialogFragment(dialog, (FragmentActivity) getContext(), "multiple_country_selection_dialog");
                }
            });
        } else {
            labelView.setText(label);
            labelView.clearFocus();

            recyclerView.setVisibility(View.VISIBLE);
            // The inline list is wired to the same selection map as the dialog below, so a pick in
            // either place updates both.
            List<Object> list = FormConfigUtils.buildCountryList(null, true, false);
            ItemAdapter adapter = new ItemAdapter(false, getContext(), list, new MultiSelectListener() {
                @Override
                public void onSelected(String code, String name) {
                    // A fresh one-entry map, so a single pick always discards the previously
                    // chosen country.
                    selectedCountries = new HashMap<String, String>();
                    selectedCountries.put(code, name);

                    if (rowAddListener != null) {
                        rowAddListener.onRowAdd();
                    }
                }

                @Override
                public boolean isSelected(String code) {
                    // Lets the adapter mark the chosen row; with a one-entry map this matches at
                    // most one code.
                    return selectedCountries.containsKey(code);
                }
            });
            recyclerView.setAdapter(adapter);
            // Holds the view for use inside the anonymous listener, where this would mean the
            // listener.
            final CountryListView self = this;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CountryPickerDialog2 dialog = new CountryPickerDialog2();
                    dialog.hintResId = R.string.hint_search_country;
                    dialog.title = label;
                    dialog.showAllCountries = true;
                    // The loop leaves selectedCode as the key of the last entry. In this mode the
                    // map only ever holds one entry, so that is the chosen country.
                    if (selectedCountries != null && selectedCountries.size() > 0) {
                        for (HashMap.Entry<String, String> entry : selectedCountries.entrySet()) {
                            dialog.selectedCode = entry.getKey();
                        }
                    }
                    dialog.callback = new CountrySelectListener() {
                        @Override
                        public void onCountrySelected(String code, String name) {
                            selectedCountries = new HashMap<String, String>();
                            selectedCountries.put(code, name);

                            if (rowAddListener != null) {
                                rowAddListener.onRowAdd();
                            }
                        }
                    };

                    TravelUtils.showDialogFragment(dialog, (FragmentActivity) self.getContext(), "single_country_selection_dialog");
                }
            });
        }
    }
}
