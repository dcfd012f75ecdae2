/*
 * Builds a scrolling summary of the current booking session. It shows a passport section made from
 * the selected passengers, then question, country, signature and table views in the order of the
 * session's flow screens, then an optional reminder or promo footer. Every step reads the shared
 * static AppSession.instance and recreates it from AppSession.context whenever it is null.
 * onCreate builds the list once. onResume marks the summary as the current screen and snapshots
 * the session into a Trip through sendPreparedForm. onBackPressed either offers cancel or
 * start-over in a bottom sheet, or clears receipt preferences and leaves.
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class FormSummaryActivity extends ToolbarActivity {

    /**
     * Template read from the "summaryDict" extra. It may stay null, which turns off the selection
     * footers and skips setCurrentScreen in onResume.
     */
    private ParsedTemplate summary;
    /**
     * Read from "isMainPoint". When true, the toolbar gets the overflow icon and back opens a
     * bottom sheet instead of leaving the screen.
     */
    private boolean mainPoint;
    /**
     * Starts hidden. It becomes visible only in the express-only case, after the adapter's result
     * callback or a fab tap.
     */
    private SelectionView promoView;
    private FloatingActionButton fab;
    /**
     * True whenever summary has a non-null selection. It chooses between the reminder footer and
     * the plain proceed header.
     */
    private boolean hasSelection = false;
    /**
     * True only when the selection has exactly one option and its type equals "express", ignoring
     * case.
     */
    private boolean expressOnly = false;
    /**
     * Guards the call in onResume so the prepared form is saved on the first resume only, not on
     * every return to this screen.
     */
    private boolean formSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any getContainer().findViewById call below.
        super.initLayout(savedInstanceState, R.layout.activity_yami_content);

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);

        // When showTips is true, everything that follows is skipped: no extras are read and the
        // list is never built.
        if (!AppSession.instance.flowFinished) {
            overridePendingTransition(R.anim.act_slide_up, R.anim.activity_hold);

            if (getIntent() != null) {
                if (getIntent().hasExtra("summaryDict"))
                    summary = (ParsedTemplate) getIntent().getSerializableExtra("summaryDict");

                if (getIntent().hasExtra("isMainPoint"))
                    mainPoint = getIntent().getBooleanExtra("isMainPoint", false);
            }

            if (mainPoint) {
                getToolbar().setNavigationIcon(R.drawable.ic_action_toolbar_overflow);
            }

            final FormSummaryActivity activity = this;

            // The toolbar navigation goes through onBackPressed, so the main-point bottom sheet
            // applies to the toolbar too.
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });

            if (summary != null && summary.selection != null) {
                hasSelection = true;

                // Check if it is 100% express
                if (summary.selection.options != null && summary.selection.options.size() == 1) {
                    // The loop sees at most one element because of the size check. Example:
                    // options [type "Express"] gives true, while two options, even both express,
                    // leave it false.
                    for (Option2 option : summary.selection.options) {
                        if (option != null && option.type != null && option.type.equalsIgnoreCase("express"))
                            expressOnly = true;
                    }
                }
            }

            promoView = getContainer().findViewById(R.id.selectionView);
            promoView.setVisibility(View.GONE);

            RelativeLayout columnView = getContainer().findViewById(R.id.linearLayout);
            columnView.setBackgroundColor(0xFFE5E5E5);

            fab = getContainer().findViewById(R.id.fab);
            // SRC_IN replaces the icon's colours with the secondary colour and keeps its alpha.
            fab.setColorFilter(FormConfigUtils.getSecondaryColor(), PorterDuff.Mode.SRC_IN);

            RecyclerView recyclerView = getContainer().findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

            // The header bar stays hidden until the adapter reports its result, the fab is tapped,
            // or a reminder callback adds an action.
            hideContentLayout();

            // Without a selection the header becomes a proceed button. It stores the prepared form
            // first, then moves to the next screen.
            if (!hasSelection) {
                headerView.setText(R.string.connectwithnode_proceed);

                headerView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        sendPreparedForm();
                        FlowNavigator.navigateToCurrentScreen(activity);
                    }
                });
            }

            // The order of this list is the order of the rows in the RecyclerView: title,
            // passengers, flow screens, spacer, then the optional reminder and a second spacer.
            final List<View> allViews = new ArrayList<>();

            // Create Passport Views
            if (AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);

            if (AppSession.instance.selectedPaxArray == null)
                AppSession.instance.selectedPaxArray = new ArrayList<>();

            // The passport title bar is added only when at least one passenger exists.
            if (AppSession.instance.selectedPaxArray.size() > 0) {
                View titleRow = LayoutInflater.from(this)
                        .inflate(R.layout.item_blue_bar, null, false);

                TextView titleText = titleRow.findViewById(R.id.title_text);
                titleText.setText(R.string.tab_passport);
                allViews.add(titleRow);
            }

            if (AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);

            if (AppSession.instance.selectedPaxArray == null)
                AppSession.instance.selectedPaxArray = new ArrayList<>();

            for (final PassportData pax : AppSession.instance.selectedPaxArray) {
                IconTextRow row = new IconTextRow(this);
                // Example: givenName "Ann" and surName "Lee" give the detail text "Ann Lee", and
                // the initials below are taken from "ANN LEE".
                row.detailText.setText(pax.givenName + " " + pax.surName);
                row.titleText.setText(row.getContext().getString(R.string.country_passport_title, pax.citizenCountry, pax.passportNumber));
                row.icon.setBackgroundResource(R.drawable.ic_avatar_manual);

                // A stored image is decoded from base64 and cropped to a circle with no padding.
                // Otherwise a round initials drawable in the primary colour is shown with 20px
                // padding.
                if (pax.passportImg != null) {
                    row.icon.setPadding(0,0,0,0);
                    Bitmap bitmap = CommonUtils.base64ToBitmap(pax.passportImg);
                    Bitmap circle = CommonUtils.toCircleBitmap(bitmap);
                    row.icon.setImageBitmap(circle);

                }
                else {
                    row.icon.setPadding(20, 20, 20, 20);

                    int colorToUse = FormConfigUtils.getPrimaryColor();

                    TextDrawable drawable = new TextDrawable.TextDrawableBuilder((byte) 0)
                            .round(CommonUtils.getInitials(row.detailText.getText().toString().toUpperCase()), colorToUse);

                    row.icon.setImageDrawable(drawable);
                }

                allViews.add(row);
            }

            // Create question and country views
            if (AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);

            if (AppSession.instance.postDict == null)
                AppSession.instance.postDict = new PostData();

            // Questions and admission classes go into one lookup list, so a flow screen's question
            // id can match either kind.
            PostData postDict = AppSession.instance.postDict;
            List<QuestionPost> allQuestions = new ArrayList<>();

            if (postDict.question != null && !postDict.question.isEmpty())
                allQuestions.addAll(postDict.question);

            if (postDict.admissionClass != null && !postDict.admissionClass.isEmpty())
                allQuestions.addAll(postDict.admissionClass);

            if (AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);

            if (AppSession.instance.currentFlowScreens == null)
                AppSession.instance.currentFlowScreens = new ArrayList<>();

            // prevQ is cleared whenever a non-question view is added
            QuestionPost prevQ = null;
            QuestionPost q = null;

            // Each flow screen is checked in this order: valid question, country question,
            // signature, table. Only the first matching kind produces a view, so a screen never
            // yields two kinds.
            for(ParsedTemplate screen : AppSession.instance.currentFlowScreens) {
                if (FlowNavigator.isSimpleQuestion(screen.question)) {
                    // Ids match case-insensitively, and the break keeps only the first matching
                    // answer for each screen.
                    for (QuestionPost test : allQuestions) {
                        if (screen.question != null && screen.question.id != null && test.id != null) {
                            if (screen.question.id.equalsIgnoreCase(test.id)) {
                                q = test;
                                // No separator between two consecutive yes-no questions
                                boolean separator = true;

                                // Example: a yes-no question right after another yes-no question
                                // gets no separator. A yes-no question after a text question, or
                                // after a country view that reset prevQ, keeps its separator.
                                if (prevQ != null && q.responseType != null && q.responseType.equalsIgnoreCase("yes-no") &&
                                        prevQ.responseType != null && prevQ.responseType.equalsIgnoreCase("yes-no")) {
                                    separator = false;
                                }

                                QuestionView2 questionView = new QuestionView2(this, q, separator);
                                allViews.add(questionView);
                                prevQ = q;
                                break;
                            }
                        }
                    }
                }
                else if (screen.countryQuestion != null) {
                    // The countries and country lists are merged, so the screen's id can match an
                    // entry in either.
                    List<CountrySelection> allCountries = new ArrayList<>();
                    if (postDict.countries != null) {
                        allCountries.addAll(postDict.countries);
                    }

                    if (postDict.country != null) {
                        allCountries.addAll(postDict.country);
                    }

                    for (CountrySelection countryPost : allCountries) {
                        if (screen.countryQuestion != null && screen.countryQuestion.id != null &&
                                countryPost.id != null) {
                            if (screen.countryQuestion.id.equalsIgnoreCase(countryPost.id)) {
                                SectionView sectionView = new SectionView(this, countryPost, screen);
                                allViews.add(sectionView);
                                // A country view breaks any run of yes-no questions, so the next
                                // question gets a separator again.
                                prevQ = null;
                                break;
                            }
                        }
                    }
                }
                else if (screen.signature != null) {
                    // A signature screen adds a view only when the session actually holds a
                    // signature.
                    if (postDict.signature != null) {
                        Signature post = postDict.signature;
                        SignatureView view = new SignatureView(this, screen, post);
                        allViews.add(view);
                        prevQ = null;
                    }
                }
                else if (screen.table != null) {
                    if (postDict.table != null) {
                        List<TablePost> allTables = postDict.table;
                        if (allTables != null) {
                            // There is no break here, so every table post whose id matches adds
                            // its own view.
                            for(TablePost test : allTables) {
                                if (test.id != null && screen.table != null && screen.table.id != null) {
                                    if (test.id.equalsIgnoreCase(screen.table.id)) {
                                        FormSectionView tableView = new FormSectionView(this, test, screen);
                                        allViews.add(tableView);
                                    }
                                }
                            }
                        }
                        // prevQ is reset whenever postDict.table exists, even when no table id
                        // matched this screen.
                        prevQ = null;
                    }
                }
            }

            // Footer
            View emptyRow = LayoutInflater.from(this)
                    .inflate(R.layout.item_empty_row, null, false);
            // A trailing spacer is always added, so the list is never empty and getItemCount() - 1
            // in the fab handler is at least 0.
            allViews.add(emptyRow);

            // Create reminder form footer
            if (expressOnly) {
                // In the express-only case the promo view is filled but stays hidden, and no
                // reminder view is added.
                promoView.setData(this, summary, null);
            }
            else if (hasSelection) {
                ReminderFormView reminderView = new ReminderFormView(this);
                reminderView.setData(this, summary, false);
                // hide() hides the header bar again. addAction turns the header into a button with
                // the given title and handler, shows it, and removes the fab.
                reminderView.setCallback(new DialogCallbacks() {
                    @Override
                    public void hide() {
                        hideContentLayout();
                    }

                    @Override
                    public void addAction(String title, View.OnClickListener click) {
                        headerView.setText(title);
                        headerView.setOnClickListener(click);
                        showContentLayout();
                        fab.setVisibility(View.GONE);
                    }
                });
                allViews.add(reminderView);

                View formFooter = LayoutInflater.from(this)
                        .inflate(R.layout.item_empty_row, null, false);
                allViews.add(formFooter);
            }

            // The result callback does the same reveal as a fab tap, except that it does not
            // scroll.
            final TableInputAdapter adapter = new TableInputAdapter(allViews, this, new NoticeCallback() {
                @Override
                public void onResult() {
                    fab.setVisibility(View.GONE);

                    if (expressOnly) {
                        promoView.setVisibility(View.VISIBLE);
                    }

                    if (!hasSelection) {
                        showContentLayout();
                    }
                }
            });

            recyclerView.setAdapter(adapter);

            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

            fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (expressOnly) {
                        promoView.setVisibility(View.VISIBLE);
                    }

                    if (!hasSelection) {
                        showContentLayout();
                    }

                    // Scrolls to the last row, which is the spacer or the reminder footer, before
                    // the fab hides itself.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    fab.setVisibility(View.GONE);
                }
            });

            // summary is passed as it is and may be null here.
            CommonUtils.showAirportInfo(this, summary);
        }
    }

    /**
     * Static so the proceed header can call it as well. Each session value is assigned to a new
     * Trip. Lists and postDict are created first when null, so those three fields never reach the
     * Trip as null. airportDict, airlineSelected, selectedFormDict and reminderDate may still be
     * null.
     */
    public static void sendPreparedForm() {
        // Build a trip from the current session and store it as prepared
        TripDict trip = new TripDict();

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        trip.airportDict = AppSession.instance.airportDict;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        trip.airlineSelected = AppSession.instance.airlineSelected;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);

        if (AppSession.instance.selectedPaxArray == null)
            AppSession.instance.selectedPaxArray = new ArrayList<>();

        trip.selectedPaxArray = AppSession.instance.selectedPaxArray;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        trip.selectedFormDict = AppSession.instance.selectedFormDict;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);

        if (AppSession.instance.postDict == null)
            AppSession.instance.postDict = new PostData();

        trip.postDict = AppSession.instance.postDict;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);

        if (AppSession.instance.currentFlowScreens == null)
            AppSession.instance.currentFlowScreens = new ArrayList<>();

        trip.currentFlowScreens = AppSession.instance.currentFlowScreens;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        trip.currentScreenIndex = AppSession.instance.currentScreenIndex;

        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        trip.reminderDate = AppSession.instance.reminderDate;

        // The prepared time is the current device time when the snapshot is taken.
        trip.preparedDate = Calendar.getInstance().getTime();
        trip.state = "form_prepared";
        // The old receipt for the trip is cleared before the new state is saved, with null as the
        // second argument.
        DatabaseManager2.deleteReceiptData(trip);
        AppPrefs.saveReceiptState(trip, null);
    }

    /**
     * As main point, back opens a bottom sheet and never leaves the screen directly. Otherwise it
     * clears custom receipt preferences and the reminder date, then does the normal back
     * navigation.
     */
    @Override
    public void onBackPressed() {
        if (mainPoint) {
            BottomSheet.Builder builder = CommonUtils.createBottomSheet(this, getString(R.string.tab_form));
            builder.sheet(R.menu.bottom_sheet);

            builder.listener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Cancel asks for confirmation first and also clears custom receipt
                    // preferences. Start over resets the session at once and keeps those
                    // preferences. Both then open the first activity.
                    if (menuItem.getItemId() == R.id.form_cancel) {
                        CommonUtils.showConfirmDialogAndShow(FormSummaryActivity.this,
                                getString(R.string.cancel_all_details), getString(R.string.cancel),
                                getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseManager2.clearReceiptPreferences();

                                if (AppSession.instance == null)
                                    AppSession.instance = new AppSession(AppSession.context);
                                AppSession.instance.reset();
                                TravelUtils.openFirstActivity(FormSummaryActivity.this);
                            }
                        }, getString(R.string.no));
                    } else if (menuItem.getItemId() == R.id.form_start_over) {
                        if (AppSession.instance == null)
                            AppSession.instance = new AppSession(AppSession.context);
                        AppSession.instance.reset();
                        TravelUtils.openFirstActivity(FormSummaryActivity.this);
                    }

                    // It returns false for every item, cancel, start over or any other.
                    return false;
                }
            });

            builder.show();
        } else {
            DatabaseManager2.clearReceiptPreferences();

            if (AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);
            // The reminder date is cleared so a later screen does not reuse a reminder chosen
            // here.
            AppSession.instance.reminderDate = null;

            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        if (AppSession.instance == null)
            AppSession.instance = new AppSession(AppSession.context);
        // Custom forms are switched off on every resume, before resumeScreen runs the action.
        AppSession.instance.pendingRefresh = false;

        final FormSummaryActivity activity = this;

        super.resumeScreen(new ActionListener3() {
            @Override
            public void onAction() {
                // Registers the summary as the navigator's current screen only when an extra
                // supplied one.
                if (summary != null)
                    FlowNavigator.syncCurrentScreen(summary);

                // The flag is set before the call, so a later resume never stores the trip a
                // second time, even if the header already stored it.
                if (!formSent) {
                    formSent = true;
                    sendPreparedForm();
                }
            }
        });
    }
}
