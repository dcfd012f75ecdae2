/*
 * A country picker in two modes fixed at construction. Multiple selection shows one add row that
 * opens CountrySearchDialog. Single selection shows a search label and a RecyclerView of country
 * options, and a click on the view also opens CountryPickerDialog2. Selections live in
 * selectedCountries, keyed by ISO code with display text as the value. Each mode replaces that map
 * with a new one and then calls the listener, so the owner reads the map after onChanged.
 * setupAddRow must follow construction; until then no click handler is installed.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CountryPickerView extends LinearLayout {
    /**
     * Package-visible because CountrySelectionActivity reads it and removes entries from it
     * directly when a row is tapped.
     */
    HashMap<String, String> selectedCountries = new HashMap<>();
    private boolean multipleSelection;
    private ImageView flagImage;
    private TextView titleView;
    private LinearLayout rowContainer;
    private RecyclerView recyclerView;
    private TextView addRowLabelView;

    /**
     * Which fields get bound depends on the mode. In multiple mode recyclerView and
     * addRowLabelView stay null; in single mode flagImage, titleView and rowContainer stay null.
     * So setupAddRow must be called on the same instance, whose branch matches the same flag.
     */
    public CountryPickerView(Context context, boolean multipleSelection) {
        super(context);
        this.multipleSelection = multipleSelection;
        if (multipleSelection) {
            inflate(getContext(), R.layout.country_add_row, this);
            this.flagImage = findViewById(R.id.flagImage);
            this.titleView = findViewById(R.id.title);
            this.rowContainer = findViewById(R.id.addRowContainer);
        } else {
            inflate(getContext(), R.layout.single_country_picker_view, this);
            this.recyclerView = findViewById(R.id.countryRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.addItemDecoration(new DividerDecoration(this.getContext().getResources().getDrawable(R.drawable.divider)));
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setHasFixedSize(true);
            ImageView imageView = findViewById(R.id.iconImage);
            addRowLabelView = findViewById(R.id.addRowLabel);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_search);
            int color = Color.BLACK;
            // Tints the search icon black through CommonUtils before showing it.
            drawable = CommonUtils.tintDrawable(drawable, color);
            imageView.setImageDrawable(drawable);
        }
    }

    public final void setupAddRow(final String label,
                                  final SelectionChangedListener listener) {
        if (multipleSelection) {
            // A null label keeps whatever title text the layout already has.
            if (label != null) {
                this.titleView.setText(label);
            }
            this.rowContainer.setBackgroundColor(0xFFE5E5E5);
            this.flagImage.setImageDrawable(CommonUtils.getBlueIcon());
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountrySearchDialog countryPickerDialog = new CountrySearchDialog();
                    // The dialog gets its own HashMap filled from the current selection.
                    // selectedCountries changes only when onSelectionApplied hands back a map,
                    // which then replaces it whole.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.putAll(selectedCountries);
                    countryPickerDialog.selectedCodes = map;
                    countryPickerDialog.queryHintRes = R.string.search_hint;
                    countryPickerDialog.title = label;
                    countryPickerDialog.selectionListener = new SelectionApplyListener() {
                        @Override
                        public void onSelectionApplied(HashMap<String, String> map) {
                            selectedCountries = map;
                            if (listener != null) {
                                listener.onChanged();
                            }
                        }
                    };
                    // The cast requires this view to be built with a HostActivity as its context;
                    // any other context throws ClassCastException here.
                    CommonUtils.showFragmentDialog(countryPickerDialog, (HostActivity) getContext(), "multiple_country_selection_dialog");
                }
            });
        } else {
            addRowLabelView.setText(label);
            addRowLabelView.clearFocus();
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter lists the FormConfigUtil options and uses the callback both to record a
            // pick and to mark the codes already selected.
            List<Object> items = FormConfigUtil.buildCountryOptions(null, true, false);
            CountryAdapter2 adapter = new CountryAdapter2(false, getContext(), items, new CountrySelectionCallback() {
                @Override
                public void selectCountry(String iso, String text) {
                    // Each pick replaces the whole map, so in single mode it holds at most one
                    // entry.
                    selectedCountries = new HashMap<>();
                    selectedCountries.put(iso, text);
                    if (listener != null) {
                        listener.onChanged();
                    }
                }

                @Override
                public boolean containsCountry(String code) {
                    return selectedCountries.containsKey(code);
                }
            });
            recyclerView.setAdapter(adapter);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryPickerDialog2 dialog = new CountryPickerDialog2();
                    dialog.hintResId = R.string.search_hint;
                    dialog.title = label;
                    dialog.showAllCountries = true;
                    // The loop leaves selectedCode at the last entry visited. Because single mode
                    // keeps at most one entry, that is the current pick. An empty or null map
                    // leaves selectedCode unset.
                    if (!(selectedCountries == null || selectedCountries.size() <= 0)) {
                        for (Map.Entry<String, String> entry : selectedCountries.entrySet()) {
                            dialog.selectedCode = entry.getKey();
                        }
                    }
                    dialog.callback = new CountrySelectListener() {
                        @Override
                        public void onCountrySelected(String iso, String text) {
                            selectedCountries = new HashMap<>();
                            selectedCountries.put(iso, text);
                            if (listener != null) {
                                listener.onChanged();
                            }
                        }
                    };
                    CommonUtils.showFragmentDialog(dialog, (HostActivity) getContext(), "single_country_selection_dialog");
                }
            });
        }
    }
}
