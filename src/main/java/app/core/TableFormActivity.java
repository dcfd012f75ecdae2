/*
 * Shows a repeatable-row input form for the one table described by the ParsedTemplate in the
 * launching intent, and turns the entered rows into a TablePost inside the shared AppSession post
 * data. onCreate fills the header texts and adds the first row. addRow appends FormFieldsView rows
 * and wires their remove action, updateAddButton applies the table's row limit, and onInputDone
 * re-checks every row after each change. A click on the header view reads each row's field by
 * column index, appends the result to AppSession.instance.postDict.table and hands control to
 * FlowNavigator. The dismiss callback registered in onResume removes stored entries carrying this
 * table's id.
 */
package app.core;

import androidx.core.widget.NestedScrollView;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public final class TableFormActivity extends BaseToolbarActivity implements InputCallback {
    /**
     * Read from the "screenDict" intent extra. When the extra is absent it stays null, so no rows
     * are built and continuing adds no table entry.
     */
    private ParsedTemplate screenDict;
    /**
     * Holds one FormFieldsView per table row. Child index j is posted as row number j + 1, and the
     * child count drives both the row limit and the finish-on-empty rule.
     */
    private LinearLayout rowContainer;
    private AddRowView addRowButton;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_table_form2);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the scroll view can still
        // reach the lowest rows. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen
        // gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // AppSession.instance is rebuilt from the static context wherever it is read, so none of
        // the reads in this class sees a null instance.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // All of the binding below runs only while sessionReady is false; otherwise the layout is
        // set and nothing else is bound.
        if (!AppSession.instance.sessionReady) {
            overridePendingTransition(R.anim.hold, R.anim.push_down_out);

            if (getIntent() != null && getIntent().hasExtra("screenDict")) {
                screenDict = (ParsedTemplate) getIntent().getSerializableExtra("screenDict");
            }

            final NestedScrollView feedbackHelper = (NestedScrollView) getContainer().findViewById(R.id.feedbackHelper);

            TextView sectionTitleView = (TextView) getContainer().findViewById(R.id.sectionTitleView);
            TextView tableTextView = (TextView) getContainer().findViewById(R.id.tableTextView);
            rowContainer = (LinearLayout) getContainer().findViewById(R.id.rowContainer);

            addRowButton = (AddRowView) getContainer().findViewById(R.id.addRowButton);

            if (screenDict != null) {
                if (screenDict.sectionTitle != null && !screenDict.sectionTitle.isEmpty()) {
                    sectionTitleView.setText(screenDict.sectionTitle);
                }

                final TableData table = screenDict.table;
                if (table != null) {
                    if (table.text != null && !table.text.isEmpty()) {
                        tableTextView.setText(table.text);
                    }

                    // The add button is wired only when the template has a table, and its label
                    // comes from addRowLabel.
                    addRowButton.setupAddRow(table.addRowLabel, new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            addRow(table);

                            // Posting defers the scroll until the new row has been laid out, so
                            // FOCUS_DOWN reaches the new bottom of the scroll view rather than the
                            // old one.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    feedbackHelper.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    });

                    // A first row is added at once. Because removing the last row finishes the
                    // activity, at least one row exists while the form is shown.
                    addRow(table);
                }
            }

            super.hideLoadingBar();

            // The header view acts as the continue action: it is tinted with the configured
            // primary colour, labelled from title_table_continue, and its click collects the rows.
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            headerView.setText(R.string.title_table_continue);

            final TableFormActivity activity = this;
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }

                    if (AppSession.instance.postDict == null) {
                        AppSession.instance.postDict = new PostData();
                    }
                    final PostData postDict = AppSession.instance.postDict;

                    // Entries already stored are carried over and this table's entry is appended
                    // at the end. An older entry with the same id is not replaced here; the
                    // dismiss callback in onResume filters such entries out.
                    List<TablePost> tablePosts = new ArrayList<>();
                    if (postDict.table != null && !postDict.table.isEmpty()) {
                        tablePosts.addAll(postDict.table);
                    }

                    // With no screenDict or no table, postDict.table is left as it was and only
                    // navigation happens.
                    final TableData table = screenDict != null ? screenDict.table : null;
                    if (table != null) {
                        TablePost tablePost = new TablePost();
                        tablePost.id = table.id;
                        tablePost.text = table.text;

                        List<HeaderPost> headerPosts = new ArrayList<>();

                        // Data is gathered column by column. Each template header i gets one
                        // HeaderPost holding one RowPost per row, taken from field i of that row's
                        // fieldContainer. With 2 headers and 3 rows this gives 2 HeaderPosts of 3
                        // RowPosts each, numbered "1", "2", "3". It relies on each row ordering
                        // its fields like table.headers.
                        if (table.headers != null) {
                            for (int i=0; i < table.headers.size(); i++) {
                                TableHeader tableHeader = table.headers.get(i);

                                HeaderPost headerPost = new HeaderPost();
                                headerPost.column = tableHeader.column;
                                headerPost.value = tableHeader.value;
                                List<RowPost> rowPosts = new ArrayList<>();

                                for (int j=0; j < rowContainer.getChildCount(); j++) {
                                    View rowView = rowContainer.getChildAt(j);
                                    if (rowView instanceof FormFieldsView) {
                                        FormFieldsView formFieldsView = (FormFieldsView) rowView;

                                        RowPost rowPost = new RowPost();
                                        // Numbers come from the current child index. After the
                                        // middle of three rows is removed, the remaining two are
                                        // posted as "1" and "2".
                                        rowPost.number = String.valueOf(j + 1);

                                        // If the row has fewer than i + 1 children, getChildAt
                                        // returns null, no instanceof branch matches, and the
                                        // value stays null.
                                        View fieldView = formFieldsView.fieldContainer.getChildAt(i);

                                        String value = null;
                                        if (fieldView instanceof InputFieldView) {
                                            InputFieldView inputFieldView = (InputFieldView) fieldView;
                                            value = inputFieldView.input.getText().toString().trim();
                                        } else if (fieldView instanceof OptionFieldView) {
                                            OptionFieldView optionFieldView = (OptionFieldView) fieldView;
                                            // Stored as the option value and the amount joined by
                                            // one space. TableView splits on that space to show
                                            // the amount before the option value.
                                            value = optionFieldView.selectedOption.value + " " + OptionFieldView.stripLeadingZeros(optionFieldView.input.getText().toString().trim());
                                        } else if (fieldView instanceof OptionView) {
                                            OptionView optionView = (OptionView) fieldView;
                                            // Null when nothing has been selected.
                                            value = optionView.selectedOption != null ? optionView.selectedOption.value : null;

                                        } else if (fieldView instanceof PhoneInputView) {
                                            PhoneInputView phoneInputView = (PhoneInputView) fieldView;
                                            // A phone value is posted only when the text parses
                                            // and is valid for the home country's region. It is
                                            // then written in E.164 form (plus sign, country code
                                            // and national number, with no separators); otherwise
                                            // the value stays null.
                                            Phonenumber.PhoneNumber phoneNumber = phoneInputView.parsePhoneNumber();
                                            if (phoneNumber != null) {
                                                Phonenumber.PhoneNumber validatedNumber = phoneInputView.parsePhoneNumber();
                                                if (validatedNumber != null &&
                                                    phoneInputView.phoneUtil.isValidNumberForRegion(validatedNumber, phoneInputView.homeCountry.Abbreviation)) {
                                                    value = phoneInputView.phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                                                }
                                            }
                                        } else if (fieldView instanceof DateInputView) {
                                            DateInputView dateInputView = (DateInputView) fieldView;
                                            value = dateInputView.getSelectedDateString();
                                        }

                                        // Unknown field types and rejected phone numbers post a
                                        // null value, but a RowPost is still added, so every
                                        // header keeps exactly one entry per FormFieldsView row.
                                        rowPost.value = value;
                                        rowPosts.add(rowPost);
                                    }
                                }

                                headerPost.row = rowPosts;
                                headerPosts.add(headerPost);
                            }
                        }

                        tablePost.header = headerPosts;
                        tablePosts.add(tablePost);
                        postDict.table = tablePosts;
                    }

                    // Fetching the instance again and reassigning postDict keeps the collected
                    // data attached even if AppSession.instance was cleared while the rows were
                    // read.
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.postDict = postDict;

                    FlowNavigator.navigateToCurrentScreen(activity);
                }
            });

            TravelUtils.showFlightInfo(this, screenDict);
        }
    }

    /**
     * A positive limit caps the rows. With limit 3, the button hides once the third row is added
     * and shows again after one is removed. A limit of 0 or less never hides it. The equality test
     * relies on rows being added only while the button is visible.
     */
    private void updateAddButton(TableData table) {
        if (table.limit > 0 && table.limit == rowContainer.getChildCount()) {
            addRowButton.setVisibility(View.GONE);
        } else {
            addRowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a row from the table headers, passing this activity as its InputCallback, and appends
     * it. The limit check and validation run after addView, so both see the new child count.
     */
    final void addRow(final TableData table) {
        List<TableHeader> tableHeaders = table.headers;

        final TableFormActivity activity = this;
        final FormFieldsView formFieldsView = new FormFieldsView(this, tableHeaders, this);

        formFieldsView.setRemoveViewListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Removing the last remaining row closes the screen instead of leaving an empty
                // table. Otherwise the limit button and the validity are recomputed for the
                // smaller row set.
                activity.rowContainer.removeView(formFieldsView);
                if (activity.rowContainer.getChildCount() == 0) {
                    activity.finish();
                } else {
                    updateAddButton(table);
                    activity.onInputDone();
                }
            }
        });

        rowContainer.addView(formFieldsView);
        updateAddButton(table);
        onInputDone();
    }

    @Override public final void onResume() {
        final TableFormActivity activity = this;
        // The listener passed to handleResume syncs FlowNavigator to this screen, then rebuilds
        // postDict.table without this table's entries.
        super.handleResume(new DismissListener2() {
            @Override public void onDismiss() {
                if (activity.screenDict != null) {
                    FlowNavigator.syncCurrentScreen(activity.screenDict);

                    List<TablePost> tablePosts = new ArrayList<>();

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    if (AppSession.instance.postDict == null) {
                        AppSession.instance.postDict = new PostData();
                    }
                    final PostData postDict = AppSession.instance.postDict;

                    // keep only the stored entries that belong to other tables
                    if (postDict.table != null) {
                        // An entry is kept only if its id is non-null, this screen's table and
                        // table id are non-null, and the two ids differ ignoring case. When the
                        // screen has no table or no table id, every entry is dropped and
                        // postDict.table becomes an empty list.
                        for (TablePost tablePost : postDict.table) {
                            if (tablePost.id != null) {
                                if (activity.screenDict.table != null && activity.screenDict.table.id != null) {
                                    if (!tablePost.id.equalsIgnoreCase(activity.screenDict.table.id)) {
                                        tablePosts.add(tablePost);
                                    }
                                }
                            }
                        }
                    }

                    postDict.table = tablePosts;

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.postDict = postDict;
                }
            }
        });
    }

    /**
     * Runs after each row add or remove, and is reachable by the rows through InputCallback. The
     * loop checks every row without stopping early. showLoadingBar is called only when no row
     * reports invalid, and an empty container counts as valid.
     */
    @Override public final void onInputDone() {
        boolean isValid = true;
        for (int j=0; j < rowContainer.getChildCount(); j++) {
            View rowView = rowContainer.getChildAt(j);
            if (rowView instanceof FormFieldsView) {
                FormFieldsView formFieldsView = (FormFieldsView) rowView;
                if (!formFieldsView.isValid()) {
                    isValid = false;
                }
            }
        }

        if (isValid) {
            super.showLoadingBar();
        } else {
            super.hideLoadingBar();
        }
    }
}
