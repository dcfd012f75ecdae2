/*
 * Base activity that builds a shared toolbar screen around a subclass layout, or uses the subclass
 * layout alone. Subclasses call the enable/disable methods first, then setupLayout from onCreate
 * and handleResume from onResume. setupLayout picks a base layout, colors the toolbar, header,
 * hint and collapsing scrim from the session's contactEmail value, and inflates the subclass
 * content into the container. The title, subtitle and loading-bar fields hold state shared between
 * updateTitles, the app-bar offset listener and the loading-bar methods.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Base Toolbar
 */
abstract class BaseToolbarActivity extends PermissionActivity {
    private AppToolbar toolbar;
    private FrameLayout container;
    private LinearLayout loadingBar;
    private String subtitle;
    private ImageView logoView;
    private AppBarLayout appBar;
    /**
     * Package-private so subclasses can use them directly; only set when the default layout is
     * used, and expandedImage only when collapsing is enabled.
     */
    ImageView expandedImage;
    private TextView hintView;
    /**
     * Last values passed to updateTitles, kept so the app-bar offset listener can show them again
     * once the bar is fully collapsed.
     */
    private String title;
    TextView headerView;
    /**
     * These flags are read only inside setupLayout, so they must be set before it runs;
     * customLayout wins over collapsingEnabled, which wins over compactLayout.
     */
    private boolean compactLayout=false;
    private boolean customLayout = false;
    private boolean collapsingEnabled = false;

    private TextView collapsedSubtitleView;
    private TextView collapsedTitleView;
    /**
     * Set by showLoadingBar and cleared by hideLoadingBar; the posted show task checks it when it
     * runs, so a hide between post and run keeps the bar hidden.
     */
    private boolean loadingBarRequested = false;

    /**
     * Call this to use the compact toolbar layout
     */
    final void enableCompactLayout() {
        this.compactLayout = true;
    }

    /**
     * Call this to use the collapsing toolbar layout
     */
    final void enableCollapsingToolbar() {
        this.collapsingEnabled = true;
    }

    /**
     * Call this to disable using the default toolbar layout
     */
    final void disableDefaultLayout() {
        this.customLayout = true;
    }

    public AppBarLayout getAppBar() {
        return appBar;
    }

    /**
     * Calls super.onCreate itself, so subclasses call this in place of super.onCreate.
     */
    void setupLayout(Bundle savedInstanceState, int layoutId) {

        super.onCreate(savedInstanceState);
        LocaleHelper.applyLanguage();

        // Save the starting screen of the app for future sessions
        SharedPreferences pref = AppSession.context.getSharedPreferences("FirstActivityLaunch", MODE_PRIVATE);

        // Only identify activity launching the app for the first time.
        if (pref.getString("className", null) == null) {
            // The first activity is recorded only while no "className" is stored yet, and never
            // for these three activity types.
            if (!(this instanceof PassportPreviewActivity)
                    && !(this instanceof ClearReceiptsActivity)
                    && !(this instanceof NoticesActivity)) {
                AppPrefs.saveFirstActivity(getClass());
            }
        }

        // The shared session is created on demand if it does not exist yet; the same check repeats
        // before each later use.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session = AppSession.instance;
        if (session.flowFinished) {
            // finish only schedules closing; the rest of this method still runs and builds the
            // layout.
            finish();
        }
        // Create the session callbacks if they don't exist yet
        if (session.sessionCallbacks == null) {
            session.sessionCallbacks = new AppSessionCallback(session);
        }
        ComponentLauncher callbacks = session.sessionCallbacks;

        // With a custom layout the subclass layout becomes the whole content view and none of the
        // toolbar, container, header or hint fields are assigned, so their getters return null.
        if (customLayout) {
            setContentView(layoutId);
        } else if(collapsingEnabled) {
            setContentView(R.layout.activity_base_layout);
        } else if (compactLayout) {
            setContentView(R.layout.activity_base_compact_layout);
        } else {
            setContentView(R.layout.activity_base);
        }

        if (!customLayout) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // In collapsing mode the toolbar is left uncolored and the CollapsingToolbarLayout
                // scrim gets the color instead.
                if (!collapsingEnabled) {
                            if (AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            AppSession session1 = AppSession.instance;
                            String value = session1.contactEmail;
                            int color;
                            // A null or empty contactEmail falls back to R.color.color_primary;
                            // otherwise the string goes to Color.parseColor, so "#FF0000" gives
                            // red and an unparseable value throws IllegalArgumentException. The
                            // same rule is repeated for the header, hint and scrim.
                            if (value == null || value.isEmpty()) {
                                color = ContextCompat.getColor(AppSession.context, R.color.color_primary);
                            } else {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                AppSession sessionTwo = AppSession.instance;
                                color = Color.parseColor(sessionTwo.contactEmail);
                            }
                    toolbar.setBackgroundColor(color);
                }
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                toolbar.setNavigationOnClickListener( view -> {
                        onBackPressed();

                });
            }

            container = findViewById(R.id.container);
            headerView = findViewById(R.id.header);
            loadingBar = findViewById(R.id.loading_bar);

            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession sessionTwo = AppSession.instance;
            String valueTwo = sessionTwo.contactEmail;
            int colorTwo;
            if (valueTwo == null || valueTwo.isEmpty()) {
                colorTwo = ContextCompat.getColor(AppSession.context, R.color.color_primary);
            } else {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession sessionThree = AppSession.instance;
                colorTwo = Color.parseColor(sessionThree.contactEmail);
            }
            // No null check here, so every base layout must contain R.id.header.
            headerView.setBackgroundColor(colorTwo);

            hintView = findViewById(R.id.hint_view);
            if (hintView != null) {
                // The hint starts hidden; subclasses reach it through getHintView to show it.
                hintView.setVisibility(View.GONE);
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession sessionThree = AppSession.instance;
                String valueThree = sessionThree.contactEmail;
                int colorThree;
                if (valueThree == null || valueThree.isEmpty()) {
                    colorThree = ContextCompat.getColor(AppSession.context, R.color.color_primary);
                } else {
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession sessionFour = AppSession.instance;
                    colorThree = Color.parseColor(sessionFour.contactEmail);
                }
                hintView.setTextColor(colorThree);
            }

            if (collapsingEnabled) {
                expandedImage = findViewById(R.id.expandedImage);
                logoView = findViewById(R.id.logo_view);
                appBar = findViewById(R.id.app_bar);
                if (appBar != null) {
                    CollapsingToolbarLayout collapsingToolbarLayout = appBar.findViewById(R.id.collapsingToolbarLayout);
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession sessionFour = AppSession.instance;
                    String valueFour = sessionFour.contactEmail;
                    int colorFour;
                    if (valueFour == null || valueFour.isEmpty()) {
                        colorFour = ContextCompat.getColor(AppSession.context, R.color.color_primary);
                    } else {
                        if (AppSession.instance == null) {
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession sessionFive = AppSession.instance;
                        colorFour = Color.parseColor(sessionFive.contactEmail);
                    }
                    collapsingToolbarLayout.setContentScrimColor(colorFour);
                    // These views are looked up inside the toolbar, so the collapsing layout must
                    // include R.id.toolbar holding both, or this throws.
                    collapsedTitleView = toolbar.findViewById(R.id.collapsed_title_view);
                    collapsedSubtitleView = toolbar.findViewById(R.id.collapsed_subtitle_view);
                    collapsedTitleView.setVisibility(View.GONE);
                    collapsedSubtitleView.setVisibility(View.GONE);

                    appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                        // The bar counts as fully collapsed when the offset reaches the scroll
                        // range; with a range of 300, an offset of -300 shows the titles, while
                        // -120 hides them and clears the toolbar title.
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            updateTitles(title, subtitle);
                        } else {
                            collapsedTitleView.setVisibility(View.GONE);
                            collapsedSubtitleView.setVisibility(View.GONE);
                            toolbar.setTitle(null);
                            toolbar.setSubtitle(null);
                        }
                    });
                }
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent and then added to the container, so the root's layout_
            // attributes are not applied from a parent.
            View view = inflater.inflate(layoutId, null, false);
            container.addView(view);
        }
     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         // The task is posted to the current thread's Looper, so it runs on a later loop pass
         // after this activity has finished onDestroy.
         Handler handler = new Handler();
         Runnable processUserTask = new ScrollToTopTask(BaseToolbarActivity.this);
         handler.post(processUserTask);

     }

    final void handleResume(DismissListener2 dismissListener) {
        super.onResume();

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session = AppSession.instance;
        // Handle launch app scenarios
        if (session.currentScreenIndex != -1 && !session.flowFinished) {
            FlowNavigator.handleLaunch(this, dismissListener);
        } else {
            // Reset the session and launch first screen
            session.reset();
            TravelUtils.openFirstActivity(this);
        }
    }

    final void updateTitles(String title, String subtitle) {
        // With a custom layout there are no toolbar views, so titles are not stored or shown.
        if (customLayout) return;

        this.title = title;
        this.subtitle = subtitle;
        if (collapsingEnabled) {
            // Title and subtitle are shown together only when both are non-empty; otherwise both
            // views are hidden first and only non-empty values are set again.
            if (this.title == null || this.title.isEmpty() || this.subtitle == null || this.subtitle.isEmpty()) {
                collapsedTitleView.setVisibility(View.GONE);
                collapsedSubtitleView.setVisibility(View.GONE);
                if (this.title != null && !this.title.isEmpty()) {
                    collapsedTitleView.setText(this.title);
                    collapsedTitleView.setVisibility(View.VISIBLE);
                }
                if (this.subtitle != null && !this.subtitle.isEmpty()) {
                    collapsedTitleView.setText(this.subtitle);
                    collapsedTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                // Needs the collapsed title views found in setupLayout, so this mode must not be
                // used before it runs.
                collapsedTitleView.setText(this.title);
                collapsedTitleView.setVisibility(View.VISIBLE);
                collapsedSubtitleView.setText(this.subtitle);
                collapsedSubtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            if(this.title == null || this.title.isEmpty() || this.subtitle == null || this.subtitle.isEmpty()){
                toolbar.setTitle(null);
                toolbar.setSubtitle(null);
                if (this.title != null && !this.title.isEmpty()) {
                    toolbar.setTitle(this.title);
                }
                if (this.subtitle != null && !this.subtitle.isEmpty()) {
                    toolbar.setTitle(this.subtitle);
                }
            } else {
                // Both non-empty: the toolbar shows the title with the subtitle beneath it.
                toolbar.setTitle(this.title);
                toolbar.setSubtitle(this.subtitle);
            }
        }

    }

    final AppToolbar getToolbar() {
        return toolbar;
    }

    final FrameLayout getContainer() {
        return container;
    }

    /**
     * Clearing the flag first also cancels any show still queued by showLoadingBar.
     */
    public void hideLoadingBar() {
        loadingBarRequested = false;
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    /**
     * Shows the loading bar.
     */
    public void showLoadingBar() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The bar appears on a later loop pass. A hideLoadingBar call made right
        // after, in the same pass, runs first and cancels the pending show.
        loadingBarRequested = true;
        Handler mainHandler = new Handler();
        Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it was posted, so a later hideLoadingBar
                // wins.
                if (loadingBarRequested && loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
            }
        };
        mainHandler.post(dismissTask);
    }

    /**
     * These getters return null when the default layout was disabled or the view is missing from
     * the chosen layout.
     */
    final TextView getHintView() {
        return hintView;
    }

    final ImageView getLogoView() {
        return logoView;
    }
}
