/*
 * Shows one of three action screens chosen by the "action" string extra. The "patternActivity"
 * screen's header opens PatternActivity for a result. The "noFormActivity" screen shows a notice
 * with a stored cid. The "queueActivity" screen is built from a passed template, and its header
 * restarts the form flow. onCreate skips all of this once AppSession.instance.flowFinished is
 * true; when PatternActivity replies with a pattern, onActivityResult opens the database with it
 * and closes this screen only if that succeeds.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ActionActivity extends ToolbarActivity {

    /*
          VARIABLES
       */

    private String action;


    /*
        Default methods
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Initialize + Inflate
        super.initLayout(savedInstanceState, 2131493085);


        // LOCAL SESSION TO TRACK ORDER DETAILS
        if (AppSession.instance == null) {
            // The static session is created on demand so the flowFinished check below always has
            // an instance; the later click and result handlers repeat this guard because they
            // re-read the static field when they run.
            AppSession.instance = new AppSession(AppSession.context);
        }

        // BLOCKING TIPS
        if (!AppSession.instance.flowFinished) {

            // Get references
            TextView actionText = (TextView) getContainer().findViewById(2131296673);
            // Both views are used only by the branches below; an action value that matches none of
            // the three names leaves them as inflated.
            ImageView actionIcon = (ImageView) getContainer().findViewById(2131296899);

            // Extract intent
            Intent intent = getIntent();

            // With no intent, no extras or no "action" extra, nothing is configured and the screen
            // shows only its inflated layout.
            if (intent != null) {
                // Extract action option
                action = (intent.getExtras() != null ? intent.getExtras().getString("action") : null);

                if (action != null) {
                    // Matching ignores case, so "PatternActivity" and "patternactivity" both
                    // choose this branch.
                    if (action.equalsIgnoreCase("patternActivity")) {

                        // Update title
                        actionText.setText(getString(2131887131));

                        // Adjust header view
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                        // Tapping the header opens PatternActivity for a result; onActivityResult
                        // uses request code 721 to recognise the reply.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ActionActivity.this, PatternActivity.class);
                                startActivityForResult(intent, 721);
                            }
                        });

                        // Update tool bar
                        setTitles(getString(2131887133), null);

                        // Adjust header view (again)
                        headerView.setText(getString(2131886971));
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

                        actionText.setText(getString(2131887131));
                        // The icon is tinted with the configured secondary color, as in the queue
                        // branch.
                        actionIcon.setImageDrawable(getResources().getDrawable(2131231081));
                        actionIcon.setColorFilter(FormConfigUtils.getSecondaryColor());
                    } else if (action.equalsIgnoreCase("noFormActivity")) {
                        // Update UI
                        setTitles(getString(2131887078), null);
                        // Preferences are cached in PrefsCache. The first use opens the file in
                        // private mode.
                        SharedPreferences prefs = PrefsCache.prefs;
                        // The cache is filled on first use, so later visits reuse the same
                        // SharedPreferences object.
                        if (prefs == null) {
                            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                            PrefsCache.prefs = prefs;
                        }
                        // The cid is read with a null default, so when it was never stored, null
                        // is passed into the formatted message.
                        String cid = prefs.getString("MPC_cid", null);
                        actionText.setText(getString(2131887079, cid));
                        actionIcon.setImageDrawable(getResources().getDrawable(2131231079));

                        // Update layout
                        hideContentLayout();
                    } else if (action.equalsIgnoreCase("queueActivity")) {
                        // Get next screen information
                        ParsedTemplate nextScreenDict = (ParsedTemplate) intent.getSerializableExtra("nextScreenDict");

                        // Update UI
                        if (nextScreenDict != null) {
                            // The template is handed to FlowNavigator before its texts are shown;
                            // without the extra, the navigator is not updated and the default
                            // texts stay.
                            FlowNavigator.syncCurrentScreen(nextScreenDict);

                            // Each text is replaced only when set, so a template without a footer
                            // or title keeps the layout's text and the toolbar's current title.
                            if (nextScreenDict.sectionFooter != null) {
                                actionText.setText(nextScreenDict.sectionFooter);
                            }
                            if (nextScreenDict.sectionTitle != null) {
                                getToolbar().setTitle(nextScreenDict.sectionTitle);
                            }
                        }

                        // Adjust header view
                        headerView.setText(getString(2131886987));
                        actionIcon.setImageDrawable(getResources().getDrawable(2131231087));
                        actionIcon.setColorFilter(FormConfigUtils.getSecondaryColor());
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clear pax selection
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                // Starting over gives the session a fresh empty pax list and
                                // clears the stored receipt preferences before the form type's
                                // first activity opens, so the new flow begins with nothing
                                // selected.
                                AppSession.instance.selectedPaxArray = new ArrayList<>();

                                // Clear pax receipt preferences
                                DatabaseManager2.clearReceiptPreferences();

                                // Open first activity for form type
                                TravelUtils.openFirstActivity(ActionActivity.this);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The language is re-applied on every result, whatever the request code, before the
        // pattern reply is checked.
        super.onActivityResult(requestCode, resultCode, intent);

        // Set configured app level language
        LocaleUtils.applyLanguage();

        // All four checks must pass; a cancelled result, another request code or a reply without a
        // "pattern" extra changes nothing else.
        if (requestCode == 721 && resultCode == RESULT_OK && intent != null && intent.hasExtra("pattern")) {
            String pattern = intent.getStringExtra("pattern");

            // Ensure db is loaded.
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }

            if (AppSession.dataStore == null) {
                AppSession.dataStore = new DatabaseManager2();
            }

            // openDatabase returns a success flag; on false, the pending callback is kept and the
            // activity stays open, so the header can be tapped to try another pattern.
            if (DatabaseManager2.openDatabase(pattern)) {
                // Reset navigation
                FlowNavigator.clearPendingCallback();

                // Finish this activity
                finish();
            }
        }
    }
}
