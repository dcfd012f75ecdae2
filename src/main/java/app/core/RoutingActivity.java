/*
 * Shows a routing screen whose text, icon and header button depend on the "action" intent extra,
 * and only while AppSession.instance.sessionReady is false. Three action values are matched
 * case-insensitively: "patternActivity" makes the header start PatternActivity for a result,
 * "noFormActivity" shows an error message built from a stored preference, and "queueActivity"
 * syncs a passed ParsedTemplate and lets the header restart the flow. onActivityResult finishes
 * the pattern path: for request 721 returning RESULT_OK with a "pattern" extra, it opens the
 * database with that pattern and closes this screen if that succeeds. AppSession.instance is
 * created on demand wherever it is read.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class RoutingActivity extends BaseToolbarActivity {

    /**
     * Alias of this, so the anonymous click listeners can pass the activity without writing
     * RoutingActivity.this.
     */
    RoutingActivity activity = this;

    /**
     * Set only from the "action" extra; if the intent has no extras it stays null and none of the
     * branches below runs.
     */
    private String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before the findViewById calls that follow.
        super.setupLayout(savedInstanceState, R.layout.activity_routing);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        // When the session is already ready, nothing below runs and the screen keeps its layout
        // defaults.
        if (!AppSession.instance.sessionReady) {
            TextView contentTV = getContainer().findViewById(R.id.routing_text);
            ImageView routingIV = getContainer().findViewById(R.id.routingImageView);

            Bundle bundle;
            Intent intent = getIntent();

            if (intent != null) {
                if (intent.getExtras() != null) {
                    bundle = intent.getExtras();
                    this.action = bundle.getString("action");
                }

                if (this.action != null) {
                    if (this.action.equalsIgnoreCase("patternActivity")) {
                        contentTV.setText(getString(R.string.welcome_pattern_lock));
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, PatternActivity.class);
                                // Request code 721 must match the check in onActivityResult, or
                                // the returned pattern is ignored.
                                activity.startActivityForResult(intent, 721);
                            }
                        });

                        updateTitles(getString(R.string.pattern_lock_root_desc), null);

                        headerView.setText(getString(R.string.unlock_with_pattern));
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                        contentTV.setText(getString(R.string.welcome_pattern_lock));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_navigation_arrow_forward);
                        routingIV.setImageDrawable(drawable);
                        routingIV.setColorFilter(FormConfigUtils.getSecondaryColor());
                    }

                    else if (this.action.equalsIgnoreCase("noFormActivity")) {
                        updateTitles(getString(R.string.message_app_error_title), null);

                        // Opens the preferences file on demand, so the getString call below does
                        // not run against a null field.
                        if (LibPrefs.preferences == null) {
                            LibPrefs.preferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", android.content.Context.MODE_PRIVATE);
                        }
                        // The stored "MPC_cid" value fills the message's format argument; if the
                        // key is absent, null is passed.
                        contentTV.setText(getString(R.string.message_app_error, LibPrefs.preferences.getString("MPC_cid", null)));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_content_clear);
                        routingIV.setImageDrawable(drawable);
                        super.hideLoadingBar();
                    }

                    else if (this.action.equalsIgnoreCase("queueActivity")) {
                        // The extra must be a ParsedTemplate or the cast throws. If it is absent,
                        // the footer text and toolbar title keep their defaults.
                        ParsedTemplate nextScreenDict = (ParsedTemplate) intent.getSerializableExtra("nextScreenDict");
                        if (nextScreenDict != null) {
                            FlowNavigator.syncCurrentScreen(nextScreenDict);
                            if (nextScreenDict.sectionFooter != null) {
                                contentTV.setText(nextScreenDict.sectionFooter);
                            }
                            if (nextScreenDict.sectionTitle != null) {
                                getToolbar().setTitle(nextScreenDict.sectionTitle);
                            }
                        }

                        headerView.setText(getString(R.string.tap_to_continue));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_navigation_check);
                        routingIV.setImageDrawable(drawable);
                        routingIV.setColorFilter(FormConfigUtils.getSecondaryColor());
                        headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Makes sure a session exists when the tap happens, before its
                                // selection is reset.
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                // Replaces the selection with a new empty list before the receipt
                                // preferences are cleared and the first activity is opened.
                                AppSession.instance.selectedPaxArray = new ArrayList<>();
                                DatabaseManager2.clearReceiptPreferences();
                                TravelUtils.openFirstActivity(activity);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result, before the request code is checked.
        LocaleHelper.applyLanguage();

        // All three conditions must hold. A cancelled result, another request code or missing data
        // is ignored.
        if (requestCode == 721 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("pattern")) {
                String pattern = data.getStringExtra("pattern");
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                // The data store is created on demand before the database is opened.
                if (AppSession.dataStore == null) {
                    AppSession.dataStore = new DatabaseManager2();
                }
                // Finishes only on success. On failure the screen stays, and its header can start
                // the pattern entry again.
                if (DatabaseManager2.openDatabase(pattern)) {
                    FlowNavigator.clearPendingCallback();
                    finish();
                }
            }
        }
    }

}
