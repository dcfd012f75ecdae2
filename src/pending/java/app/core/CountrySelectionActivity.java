/*
 * Screen where the user answers a country question described by the ParsedTemplate passed as the
 * "screenDict" extra. onCreate builds a CountryPickerView in the mode given by
 * countryQuestion.isMultipleSelectionType. Each selection change calls refreshCountryList, which
 * rebuilds one removable CountryRowView per selected country in name order. The done button in
 * headerView appends a CountryAnswer with the sorted display names to
 * BookingSession.instance.postDict, under countries or country depending on the mode, then
 * navigates back. The action passed to resumeScreen first removes earlier answers carrying this
 * question's id, so a saved answer is replaced rather than repeated.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

public final class CountrySelectionActivity extends ToolbarActivity {
    CountryPickerView countryPicker;
    /**
     * Stays false when the template has no countryQuestion, which gives the single-selection
     * picker.
     */
    boolean multipleSelection = false;
    LinearLayout countryList;
    TextView footerText;
    private ParsedTemplate screenData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.screen_four_row);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The session is created when missing because showTips and the other fields below are read
        // from it.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // When showTips is set, the whole screen setup below is skipped.
        if (!BookingSession.instance.showTips) {
            overridePendingTransition(R.anim.zoom_in, R.anim.do_nothing);
            if (getIntent() != null && getIntent().hasExtra("screenDict")) {
                this.screenData = (ParsedTemplate) getIntent().getSerializableExtra("screenDict");
            }
            TextView titleView = this.getContainer().findViewById(R.id.screenTitle);
            TextView subTitleView = this.getContainer().findViewById(R.id.screenSubTitle);
            footerText = this.getContainer().findViewById(R.id.screenFooterText);
            countryList = this.getContainer().findViewById(R.id.rowListContainer);
            FrameLayout top = this.getContainer().findViewById(R.id.screenTopLayout);
            // The content area stays hidden until refreshCountryList finds at least one selection.
            super.hideContentLayout();
            if (screenData != null) {
                if (screenData.countryQuestion != null) {
                    multipleSelection = screenData.countryQuestion.isMultipleSelectionType;
                }
                countryPicker = new CountryPickerView(this, multipleSelection);
                top.addView(countryPicker);
                titleView.setText(this.screenData.sectionTitle);
                footerText.setText(this.screenData.sectionFooter);
                footerText.setVisibility(View.VISIBLE);
                if (screenData.countryQuestion != null && CommonUtils.isNotEmpty(screenData.countryQuestion.value)) {
                    subTitleView.setText(screenData.countryQuestion.value);
                    subTitleView.setVisibility(View.VISIBLE);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                // Fallback label used when the question supplies no addRowLabel.
                String s = "Add Countries";
                if (screenData.countryQuestion != null && CommonUtils.isNotEmpty(screenData.countryQuestion.addRowLabel)) {
                    s = screenData.countryQuestion.addRowLabel;
                }
                countryPicker.setVisibility(View.VISIBLE);
                countryPicker.setupAddRow(s, new SelectionChangedListener() {
                    @Override
                    public void onChanged() {
                        refreshCountryList();
                    }
                });
            }
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            int btnBgColor;
            // activeCode is parsed by Color.parseColor, so it must be a colour string such as
            // "#RRGGBB". Without it, the general_button_bg resource is used: through ColorCompat
            // on API 23 and later, and through Resources.getColor before that.
            if (CommonUtils.isNotEmpty(BookingSession.instance.activeCode)) {
                if (BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                btnBgColor = Color.parseColor(BookingSession.instance.activeCode);
            } else {
                Context context = BookingSession.context;
                btnBgColor = Build.VERSION.SDK_INT >= 23 ? ColorCompat.getColor(context, R.color.general_button_bg)
                        : context.getResources().getColor(R.color.general_button_bg);
            }
            headerView.setBackgroundColor(btnBgColor);
            headerView.setText(R.string.login_done_button_text);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: in multiple mode, with postDict.countries holding answers A and B
                    // and a selection of {"C1":"Zeta","C2":"Alpha"}, countries becomes [A, B,
                    // answer with response ["Alpha","Zeta"]]. Earlier answers are kept here;
                    // removing them is left to the resume action.
                    List<CountryAnswer> temp = new ArrayList<>();
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession session = BookingSession.instance;
                    if (session.postDict == null) {
                        session.postDict = new PostDict();
                    }
                    PostDict postDict = session.postDict;
                    if (multipleSelection) {
                        if (postDict.countries != null && !postDict.countries.isEmpty()) {
                            for (CountryAnswer answer : postDict.countries) {
                                temp.add(answer);
                            }
                        }
                    } else {
                        if (postDict.country != null && !postDict.country.isEmpty()) {
                            for (CountryAnswer answer : postDict.country) {
                                temp.add(answer);
                            }
                        }
                    }
                    CountryAnswer countryAnswer = new CountryAnswer();
                    // Without a question, the new answer's id and value stay unset.
                    if (screenData != null && screenData.countryQuestion != null) {
                        countryAnswer.id = screenData.countryQuestion.id;
                        countryAnswer.value = screenData.countryQuestion.value;
                    }
                    // Only the display names go into the response and the codes are dropped. The
                    // sort is case-sensitive String order.
                    List<String> values = new ArrayList<>();
                    if (countryPicker != null && countryPicker.selectedCountries != null) {
                        for (Map.Entry<String, String> entry : countryPicker.selectedCountries.entrySet()) {
                            values.add(entry.getValue());
                        }
                    }
                    Collections.sort(values);
                    countryAnswer.response = values;
                    temp.add(countryAnswer);
                    if (multipleSelection) {
                        postDict.countries = temp;
                    } else {
                        postDict.country = temp;
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    // postDict is stored back on the session before leaving, so the screen
                    // navigated to next sees the new answer.
                    BookingSession.instance.postDict = postDict;
                    ScreenNavigator.navigateBack(CountrySelectionActivity.this);
                }
            });
            CommonUtils.showAirportInfo(this, this.screenData);
        }
    }

    @Override
    public final void onResume() {
        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
                if (screenData != null) {
                    ScreenNavigator.navigateTo(screenData);
                    List<CountryAnswer> temp = new ArrayList<>();
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession session = BookingSession.instance;
                    if (session.postDict == null) {
                        session.postDict = new PostDict();
                    }
                    PostDict postDict = session.postDict;
                    if (multipleSelection) {
                        if (postDict.countries != null) {
                            for (CountryAnswer answer : postDict.countries) {
                                // Keeps only answers with a non-null id that differs, ignoring
                                // case, from the question id. Answers with a null id are dropped
                                // too, and if the question or its id is null, every answer is
                                // dropped. Example: question id "q1" with answers [q1, Q1, q2,
                                // null id] leaves [q2].
                                if (answer.id != null && (screenData.countryQuestion != null && screenData.countryQuestion.id != null)) {
                                    if (!screenData.countryQuestion.id.equalsIgnoreCase(answer.id)) {
                                        temp.add(answer);
                                    }
                                }
                            }
                        }
                        postDict.countries = temp;
                    } else {
                        if (postDict.country != null) {
                            for (CountryAnswer answer : postDict.country) {
                                if (answer.id != null && (screenData.countryQuestion != null && screenData.countryQuestion.id != null)) {
                                    if (!screenData.countryQuestion.id.equalsIgnoreCase(answer.id)) {
                                        temp.add(answer);
                                    }
                                }
                            }
                        }
                        postDict.country = temp;
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.postDict = postDict;
                    // Redraws the rows from the picker's current map, which this action does not
                    // clear.
                    refreshCountryList();
                }
            }
        });
    }

    private void refreshCountryList() {
        // Rows are rebuilt from scratch on every call, which is how a removal by tap takes effect.
        countryList.removeAllViews();
        if (countryPicker.selectedCountries != null && countryPicker.selectedCountries.size() > 0) {
            // Entries are "name;==code" so that sorting orders the rows by country name
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : countryPicker.selectedCountries.entrySet()) {
                list.add(entry.getValue() + ";==" + entry.getKey());
            }
            Collections.sort(list);
            for (String s : list) {
                // Takes back the code after the sort, for example "Alpha;==C2" gives "C2", so the
                // row can look its text up and remove it by code.
                final String key = s.split(";==")[1];
                Drawable drawable = null;
                // Multiple mode shows the warning icon. Single mode shows the delete icon tinted
                // black at partial alpha, since 0xAA is the alpha byte of this ARGB value.
                if (multipleSelection) {
                    drawable = CommonUtils.getWarningIcon();
                } else {
                    drawable = BookingSession.context.getResources().getDrawable(R.drawable.ic_delete);
                    drawable = CommonUtils.tintDrawable(drawable, 0xAA000000);
                }
                CountryRowView rowView = new CountryRowView(this, multipleSelection, drawable);
                // A tap removes the code from the picker's map in place and redraws. It does not
                // go through SelectionChangedListener, so the done button later reads the reduced
                // map.
                rowView.setCountry(countryPicker.selectedCountries.get(key), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (countryPicker.selectedCountries != null && countryPicker.selectedCountries.containsKey(key)) {
                            countryPicker.selectedCountries.remove(key);
                        }
                        CountrySelectionActivity.this.refreshCountryList();
                    }
                });
                countryList.addView(rowView);
            }
            super.showContentLayout();
        } else {
            super.hideContentLayout();
        }
        // In multiple mode the picker and footer always stay visible. In single mode they hide
        // once a country is chosen. Example: single mode with one entry hides the picker; tapping
        // that row empties the map, and the next redraw shows the picker again.
        if (multipleSelection || (countryPicker.selectedCountries == null || countryPicker.selectedCountries.size() == 0)) {
            countryPicker.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            countryPicker.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
    }
}
