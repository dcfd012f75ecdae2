/*
 * Shows one country question from a screen template passed in the intent, lets the user pick
 * countries through a CountryListView, and writes the answer into the shared post data when the
 * header's done button is tapped. Selections live in the list view's map; refreshCountryList
 * redraws the chosen countries as removable rows after each change and on resume. onResume first
 * strips this question's earlier answers from AppSession.instance.postDict, so the done handler
 * can append one fresh CountrySelection per question. The question's isMultipleSelectionType flag
 * decides both the list mode and whether answers go to postDict.countries or postDict.country.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CountrySelectActivity extends BaseToolbarActivity {

    /**
     * Stays false, giving single selection, when the template has no country question.
     */
    boolean multipleSelection = false;

    private ParsedTemplate screenDict;
    CountryListView countryList;
    TextView footerView;
    LinearLayout countryListLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_countryselect);

        // Keeps the keyboard hidden at start and lets the window resize when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        // When the session is already ready, onCreate stops here: no list, header handler or
        // flight info is set up, and screenDict stays null.
        if (AppSession.instance.sessionReady) {
            return;
        }

        overridePendingTransition(R.anim.no_change, R.anim.slide_down);

        // screenDict stays null when the intent lacks the extra; every use below is guarded.
        if (getIntent() != null && getIntent().hasExtra("screenDict")) {
            screenDict = (ParsedTemplate) getIntent().getSerializableExtra("screenDict");
        }
        TextView titleText = (TextView) getContainer().findViewById(R.id.country_select_title);
        TextView textView = (TextView) getContainer().findViewById(R.id.multiple_country_select_title);
        footerView = (TextView) getContainer().findViewById(R.id.country_select_footer);
        countryListLayout = (LinearLayout) getContainer().findViewById(R.id.country_list_layout);
        final CountrySelectActivity activity = this;

        FrameLayout roomLayout = (FrameLayout) getContainer().findViewById(R.id.room_layout);

        // Check if Dictionary Exists ...
        super.hideLoadingBar();
        if (screenDict != null) {

            if (screenDict.countryQuestion != null) {
                multipleSelection = screenDict.countryQuestion.isMultipleSelectionType;
            }

            // The list view is only built inside this block, so countryList is null whenever
            // screenDict is.
            countryList = new CountryListView(this, multipleSelection);
            roomLayout.addView(countryList);

            // Display Section Title, Footer
            titleText.setText(screenDict.sectionTitle);
            footerView.setText(screenDict.sectionFooter);
            footerView.setVisibility(View.VISIBLE);

            if (screenDict.countryQuestion != null && screenDict.countryQuestion.value != null && !screenDict.countryQuestion.value.isEmpty()) {
                textView.setText(screenDict.countryQuestion.value);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            // Fallback add-row label used when the question supplies none or an empty one.
            String title = "Add Countries";
            if (screenDict.countryQuestion != null && screenDict.countryQuestion.addRowLabel != null && !screenDict.countryQuestion.addRowLabel.isEmpty()) {
                title = screenDict.countryQuestion.addRowLabel;
            }

            countryList.setVisibility(View.VISIBLE);
            final String fTitle = title;
            // Each selection change rebuilds the chosen-country rows.
            countryList.setupAddRow(fTitle, new RowAddListener() {
                @Override
                public void onRowAdd() {
                    refreshCountryList(activity);
                }
            });
        }

        // Setup Header View's Background, Text and Click Listener ...
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // contactEmail is used as the header color string; Color.parseColor throws
        // IllegalArgumentException if it is not a valid color such as #RRGGBB, while a null or
        // empty value falls back to the primary text color.
        String themeColor = AppSession.instance.contactEmail;
        int backgroundColor;
        if (themeColor != null && !themeColor.isEmpty()) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            backgroundColor = Color.parseColor(AppSession.instance.contactEmail);
        } else {
            backgroundColor = ContextCompat.getColor(
                    AppSession.context, R.color.dda_text_primary
            );
        }
        headerView.setBackgroundColor(backgroundColor);
        headerView.setText(R.string.button_done);
        // Done handler: merges this question's answer into the shared post data, then moves the
        // flow on.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cache Country Name Values in Post Dictionary ...
                List<CountrySelection> countries = new ArrayList<CountrySelection>();

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }

                // Check if Post Dictionary Exists ...
                if (AppSession.instance.postDict == null) {
                    AppSession.instance.postDict = new PostData();
                }
                PostData postDict = AppSession.instance.postDict;

                // Retrieve Current Server Response Values and Add to Server Response List
                if (multipleSelection) {
                    if (postDict.countries != null && !postDict.countries.isEmpty()) {
                        countries.addAll(postDict.countries);
                    }
                } else if (postDict.country != null && !postDict.country.isEmpty()) {
                    countries.addAll(postDict.country);
                }

                // Store Current Selections
                CountrySelection selection = new CountrySelection();
                if (screenDict != null && screenDict.countryQuestion != null) {
                    selection.id = screenDict.countryQuestion.id;
                    selection.value = screenDict.countryQuestion.value;
                }

                // Set Current Response Value ...
                List<String> countryStrings = new ArrayList<String>();
                // Only display names are kept and then sorted, so picks {FRA=France, CHL=Chile}
                // give the response [Chile, France]; the codes are dropped.
                if (countryList != null && countryList.selectedCountries != null) {
                    for (Map.Entry<String, String> entry : countryList.selectedCountries.entrySet()) {
                        countryStrings.add(entry.getValue());
                    }
                }

                // Sort country strings
                Collections.sort(countryStrings);
                selection.response = countryStrings;
                countries.add(selection);

                // The merged list replaces the mode's whole list on the post data.
                if (multipleSelection) {
                    postDict.countries = countries;
                } else {
                    postDict.country = countries;
                }

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }

                AppSession.instance.postDict = postDict;

                FlowNavigator.navigateToCurrentScreen(activity);
            }
        });

        TravelUtils.showFlightInfo(this, screenDict);
    }

    @Override
    public final void onResume() {

        final CountrySelectActivity activity = this;

        // When handleResume invokes this callback, this question's previous answers are removed
        // and the rows are redrawn from the list view's map.
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
                if (screenDict != null) {

                    // Sync Current Screen ...
                    FlowNavigator.syncCurrentScreen(screenDict);

                    // Remove This Question's Previous Responses from Post Dictionary ...
                    List<CountrySelection> countries = new ArrayList<CountrySelection>();

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }

                    if (AppSession.instance.postDict == null) {
                        AppSession.instance.postDict = new PostData();
                    }
                    PostData postDict = AppSession.instance.postDict;

                    if (multipleSelection) {
                        if (postDict.countries != null) {
                            for (CountrySelection selection : postDict.countries) {
                                if (selection.id != null) {
                                    // An entry is kept only if its id is non-null and differs,
                                    // ignoring case, from the question id; if the question or its
                                    // id is null, nothing is kept and the list ends up empty.
                                    if (screenDict.countryQuestion != null && screenDict.countryQuestion.id != null && !screenDict.countryQuestion.id.equalsIgnoreCase(selection.id)) {
                                        countries.add(selection);
                                    }
                                }
                            }
                        }
                        postDict.countries = countries;
                    } else {
                        if (postDict.country != null) {
                            for (CountrySelection selection : postDict.country) {
                                if (selection.id != null) {
                                    if (screenDict.countryQuestion != null && screenDict.countryQuestion.id != null && !screenDict.countryQuestion.id.equalsIgnoreCase(selection.id)) {
                                        countries.add(selection);
                                    }
                                }
                            }
                        }
                        postDict.country = countries;
                    }

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }

                    AppSession.instance.postDict = postDict;

                    // countryList exists here because onCreate creates it whenever screenDict is
                    // non-null.
                    refreshCountryList(activity);
                }
            }
        });
    }

    /**
     * Rebuilds the chosen-country rows from f.countryList.selectedCountries and toggles the picker
     * and footer; requires f.countryList to be non-null.
     */
    static void refreshCountryList(final CountrySelectActivity f) {
        // Add Country List
        f.countryListLayout.removeAllViews();
        if (f.countryList.selectedCountries != null && f.countryList.selectedCountries.size() > 0) {

            List<String> strings = new ArrayList<String>();

            for (Map.Entry<String, String> entry : f.countryList.selectedCountries.entrySet()) {
                // Name first, then the code after the ;== separator, so sorting orders rows by
                // display name: France with FRA becomes France;==FRA and sorts after Chile;==CHL.
                strings.add(entry.getValue() + ";==" + entry.getKey());
            }

            Collections.sort(strings);

            for (final String s : strings) {
                // Index 1 is the code part of the joined string, used to look the name up again
                // and to remove the entry.
                String code = s.split(";==")[1];

                Drawable drawable;
                // Multiple mode shows a red done icon on each row, single mode a translucent black
                // cross; mutate keeps each tint private to this copy.
                if (f.multipleSelection) {
                    drawable = AppSession.context.getResources().getDrawable(
                            R.drawable.ic_done
                    ).mutate();
                    drawable.setColorFilter(
                            new PorterDuffColorFilter(
                                    0xFFF44336,
                                    PorterDuff.Mode.SRC_IN
                            )
                    );
                } else {
                    drawable = AppSession.context.getResources().getDrawable(
                            R.drawable.cross_mark
                    ).mutate();
                    drawable.setColorFilter(
                            new PorterDuffColorFilter(
                                    0xAA000000,
                                    PorterDuff.Mode.SRC_IN
                            )
                    );
                }

                CountryRowView countryRow = new CountryRowView(f, f.multipleSelection, drawable);
                final String finalCode = code;
                countryRow.setCountry(
                        f.countryList.selectedCountries.get(finalCode),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the code from the shared map, so the next Done and the
                                // picker's copy no longer include it, then rebuilds the rows.
                                if (f.countryList.selectedCountries != null && f.countryList.selectedCountries.containsKey(finalCode)) {
                                    f.countryList.selectedCountries.remove(finalCode);
                                }

                                refreshCountryList(f);
                            }
                        }
                );

                f.countryListLayout.addView(countryRow);
            }

            // Called when at least one row was added; an empty selection calls hideLoadingBar
            // instead.
            f.showLoadingBar();
        } else {
            f.hideLoadingBar();
        }

        // Set Country List View's Visibility ...
        if (f.multipleSelection || f.countryList.selectedCountries == null || f.countryList.selectedCountries.size() == 0) {
            f.countryList.setVisibility(View.VISIBLE);
            f.footerView.setVisibility(View.VISIBLE);
        } else {
            f.countryList.setVisibility(View.GONE);
            f.footerView.setVisibility(View.GONE);
        }
    }
}
