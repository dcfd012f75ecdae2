/*
 * Runs a screen where the user fills in one table from the ParsedTemplate passed in the Intent,
 * with one TableInputView per row inside rowsContainer. addTableRow and each row's remove button
 * change the rows, and every change or input calls onInputDone, which shows the content layout
 * only while all rows are valid. Tapping headerView turns the rows into a TablePost and appends it
 * to the shared BookingSession postDict before moving to the next screen. onResume first drops any
 * stored post whose id matches this table, so coming back here does not leave two answers for it.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TableInputActivity extends ToolbarActivity implements InputCallback {
    private AddRowView addRowButton;
    /**
     * Holds only TableInputView rows, and their order gives the cell numbers written on submit.
     */
    private LinearLayout rowsContainer;
    /**
     * Set from the screenDict Intent extra in onCreate; it stays null when the extra is absent.
     */
    private ParsedTemplate screenDict;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_table);
        getWindow().setSoftInputMode(19);
        // BookingSession.instance is created on first use, and the same check is repeated wherever
        // the session is read.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // When showTips is set, none of the setup below runs and these fields stay null.
        if (!BookingSession.instance.showTips) {
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
            if (getIntent() != null && getIntent().hasExtra("screenDict")) {
                screenDict = (ParsedTemplate) getIntent().getSerializableExtra("screenDict");
            }
            CarouselView carouselView = getContainer().findViewById(R.id.attentionCarouselView);
            TextView headerTextView = getContainer().findViewById(R.id.headerTextView);
            TextView labelTextView = getContainer().findViewById(R.id.labelTextView);
            rowsContainer = getContainer().findViewById(R.id.rowsContainer);
            addRowButton = getContainer().findViewById(R.id.addRowButton);
            if (screenDict != null) {
                if (CommonUtils.isNotEmpty(screenDict.sectionTitle)) {
                    headerTextView.setText(screenDict.sectionTitle);
                }
                Table table = screenDict.table;
                if (table != null) {
                    if (CommonUtils.isNotEmpty(table.text)) {
                        labelTextView.setText(table.text);
                    }
                    // The add-row button goes through AddRowClickListener, and one row is added
                    // right away so the screen opens with a row to fill.
                    addRowButton.setupAddRow(table.addRowLabel,
                            new AddRowClickListener(this, table, carouselView));
                    addTableRow(table);
                }
            }
            final TableInputActivity activity = this;
            // This runs after addTableRow has already called onInputDone, so the content layout
            // stays hidden until the next input or row change.
            super.hideContentLayout();
            headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());
            headerView.setText(R.string.summary_done);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    List<TablePost> list;
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession bookingSession = BookingSession.instance;
                    if (bookingSession.postDict == null) {
                        bookingSession.postDict = new PostDict();
                    }
                    PostDict postDict = bookingSession.postDict;

                    // Starts from a copy of the tables stored by earlier screens, so their posts
                    // are kept and this table's post is appended after them.
                    List<TablePost> arrayList = new ArrayList<>();
                    if (postDict.table != null && !postDict.table.isEmpty()) {
                        arrayList.addAll(postDict.table);
                    }
                    Table table2 = activity.screenDict.table;
                    // When this screen has no table, postDict.table is left as it was and only
                    // navigation happens.
                    if (table2 == null) {
                        list = arrayList;
                    } else {
                        TablePost tablePost = new TablePost();
                        tablePost.id = table2.id;
                        tablePost.text = table2.text;
                        ArrayList arrayList2 = new ArrayList();
                        if (table2.headers != null) {
                            // Output is built column by column: each header gets one HeaderPost
                            // whose row list holds that column's cell from every row. For example,
                            // 2 headers and 3 rows give 2 HeaderPosts, each with cells numbered 1,
                            // 2 and 3.
                            for (int j = 0; j < table2.headers.size(); j += 1) {
                                TableHeader tableHeader = table2.headers.get(j);
                                HeaderPost headerPost = new HeaderPost();
                                headerPost.column = tableHeader.column;
                                headerPost.value = tableHeader.value;
                                List<CellPost> list2 = new ArrayList<>();

                                for (int k = 0; k < activity.rowsContainer.getChildCount(); k += 1) {
                                    View rowView = activity.rowsContainer.getChildAt(k);
                                    if (rowView instanceof TableInputView) {
                                        TableInputView rowInputView = (TableInputView) rowView;
                                        CellPost cellPost = new CellPost();
                                        cellPost.number = String.valueOf(k + 1);
                                        // Takes the j-th child as the cell for header j. This
                                        // holds only while TableInputView created exactly one view
                                        // for each header, in header order.
                                        View inputView = rowInputView.rowContainer.getChildAt(j);
                                        String str;
                                        // Each widget type yields its own string: trimmed text, an
                                        // option value, an E.164 phone or a yyyy-MM-dd date. An
                                        // unknown widget gives null.
                                        if (inputView instanceof TextInputView) {
                                            str = ((TextInputView) inputView).editText.getText()
                                                    .toString()
                                                    .trim();
                                        } else if (inputView instanceof MoneyAmountField) {
                                            MoneyAmountField moneyAmountField =
                                                    (MoneyAmountField) inputView;
                                            // A money cell is the selected option's value, one
                                            // space, then the trimmed amount as returned by
                                            // stripLeadingZeros.
                                            str = moneyAmountField.selectedOption.value
                                                    + " "
                                                    + MoneyAmountField.stripLeadingZeros(
                                                    moneyAmountField.amountEdit.getText()
                                                            .toString()
                                                            .trim());
                                        } else if (inputView instanceof OptionFieldView) {
                                            Option option =
                                                    ((OptionFieldView) inputView).selectedOption;
                                            str = option == null ? null : option.value;
                                        } else if (inputView instanceof PhoneInputView) {
                                            PhoneInputView phoneInputView =
                                                    (PhoneInputView) inputView;
                                            Phonenumber.PhoneNumber communicationPhone =
                                                    phoneInputView.parsePhoneNumber();
                                            Phonenumber.PhoneNumber parsedPhone;
                                            // The phone is parsed twice. The value is set only
                                            // when parsing gives a number that is valid for the
                                            // home country's region, formatted as E.164; otherwise
                                            // it is null.
                                            str = communicationPhone != null && (
                                                    parsedPhone = phoneInputView
                                                            .parsePhoneNumber()) != null
                                                    && phoneInputView.phoneUtil
                                                    .isValidNumberForRegion(parsedPhone,
                                                            phoneInputView.homeCountry.Abbreviation)
                                                    ? phoneInputView.phoneUtil.format(
                                                    communicationPhone,
                                                    PhoneNumberUtil.PhoneNumberFormat.E164)
                                                    : null;
                                        } else if (inputView instanceof DateInputView) {
                                            Calendar calendar =
                                                    ((DateInputView) inputView).selectedDate;
                                            // A missing or unformattable date gives an empty
                                            // string, unlike a missing option or an invalid phone,
                                            // which give null.
                                            if (calendar == null || (str = CommonUtils.formatDateWithPattern(
                                                    calendar.getTime(), "yyyy-MM-dd")) == null) {
                                                str = "";
                                            }
                                        } else {
                                            str = null;
                                        }
                                        cellPost.value = str;
                                        list2.add(cellPost);
                                    }
                                }
                                headerPost.row = list2;
                                arrayList2.add(headerPost);
                            }
                        }
                        tablePost.header = arrayList2;
                        list = arrayList;
                        // The new post goes last, and the whole list replaces postDict.table;
                        // onResume removes it again if the screen is revisited.
                        list.add(tablePost);
                        postDict.table = list;
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    // Writes postDict back to the current session before navigateNext moves on.
                    BookingSession.instance.postDict = postDict;
                    ScreenNavigator.navigateNext(activity);
                }
            });
            CommonUtils.showAirportInfo(this, screenDict);
        }
    }

    private void updateAddRowButton(Table table) {
        // A limit of 0 or less means there is no cap; otherwise the button hides only when the row
        // count equals the limit. For example, with a limit of 3 it is visible at 1 or 2 rows,
        // gone at 3, and visible again after a removal.
        if (table.limit <= 0 || table.limit != rowsContainer.getChildCount()) {
            addRowButton.setVisibility(View.VISIBLE);
        } else {
            addRowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreate and from AddRowClickListener. The activity is the row's InputCallback,
     * so edits inside the row reach onInputDone.
     */
    final void addTableRow(final Table table) {
        final TableInputActivity activity = this;
        TableInputView rowView = new TableInputView(this, table.headers, this);
        rowView.setRemoveViewListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rowsContainer.removeView(rowView);
                // Removing the last remaining row closes the screen through finish; otherwise the
                // button and validity are refreshed for the smaller row count.
                if (activity.rowsContainer.getChildCount() == 0) {
                    finish();
                } else {
                    updateAddRowButton(table);
                    onInputDone();
                }
            }
        });
        // The row is added before updateAddRowButton and onInputDone run, so both see the new
        // count.
        rowsContainer.addView(rowView);
        updateAddRowButton(table);
        onInputDone();
    }

    @Override public final void onResume() {
        final TableInputActivity activity = this;
        super.resumeScreen(new ResumeCallback() {
            @Override public void onAction() {
                // Inside the resume callback, this screen becomes the current one and the stored
                // tables are pruned.
                if (screenDict != null) {
                    ScreenNavigator.setCurrentScreen(screenDict);
                    List<TablePost> arrayList;
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession bookingSession = BookingSession.instance;
                    if (bookingSession.postDict == null) {
                        bookingSession.postDict = new PostDict();
                    }
                    PostDict postDict = bookingSession.postDict;

                    arrayList = new ArrayList<>();
                    if (postDict.table != null) {
                        for (TablePost tablePost : postDict.table) {
                            // A post is kept only when both ids are present and differ, ignoring
                            // case. For example, stored ids A and B with screen id b keep only A.
                            // Posts with null ids are dropped, and all posts are dropped if this
                            // table or its id is null.
                            if (tablePost.id != null && activity.screenDict.table != null
                                    && activity.screenDict.table.id != null && !tablePost.id
                                    .equalsIgnoreCase(activity.screenDict.table.id)) {
                                arrayList.add(tablePost);
                            }
                        }
                    }
                    postDict.table = arrayList;
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.postDict = postDict;
                }
            }
        });
    }

    @Override public final void onInputDone() {
        // Every row is checked with no early exit. With no rows the flag stays true, and the
        // content layout is shown.
        boolean allValid = true;
        for (int i = 0; i < rowsContainer.getChildCount(); i++) {
            View rowView = rowsContainer.getChildAt(i);
            if (rowView instanceof TableInputView) {
                if (!((TableInputView) rowView).isValid()) {
                    allValid = false;
                }
            }
        }
        if (allValid) {
            super.showContentLayout();
        } else {
            super.hideContentLayout();
        }
    }
}
