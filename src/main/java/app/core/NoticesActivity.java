/*
 * Lists the notices of one ParsedNotice, sorted by id, and lets the user proceed through a header
 * button. The notice arrives as a serialized intent extra or as an index into
 * AppSession.instance.notices, along with flags for saved profiles and for disabling proceed. The
 * floating button scrolls to the end and hides itself, and reaching the last row also hides it.
 * The header button hands off to FlowNavigator and closes the activity.
 */
package app.core;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Activity showing a sorted list of notices with a proceed button.
 */
public final class NoticesActivity extends BaseToolbarActivity {
    private RecyclerView recyclerView;
    private NoticeAdapter2 adapter;
    FloatingActionButton fab;
    /**
     * -1 means no index was given; the value is passed on to FlowNavigator unchanged.
     */
    private int noticeIndex = -1;
    private ParsedNotice notice;
    private boolean showSavedProfiles = false;
    private boolean proceedDisabled = false;

    public final void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, 2131558700);
        AppSession session;
        // Creates the session from the static context when none exists, so the reads below have an
        // instance to use.
        if (AppSession.instance == null) {
            session = new AppSession(AppSession.context);
            AppSession.instance = session;
        }

        // The list, buttons and listeners are built only while the session is not yet ready;
        // otherwise the screen keeps just the base layout.
        if (!AppSession.instance.sessionReady) {
            this.hideLoadingBar();
            Intent intent = this.getIntent();
            if (intent != null) {
                if (this.getIntent().hasExtra("parsedNotices")) {
                    Object extra = this.getIntent().getSerializableExtra("parsedNotices");
                    this.notice = (ParsedNotice) extra;
                }

                // This runs after the serialized extra is read, so a valid index overrides it. An
                // index of -1 or one past the end keeps the serialized notice: index 2 with two
                // stored notices fails the size check (2 > 2 is false).
                if (this.getIntent().hasExtra("parsedNoticesIndex")) {
                    this.noticeIndex = this.getIntent().getIntExtra("parsedNoticesIndex", -1);
                    if ((AppSession.instance == null)) {
                        session = new AppSession(AppSession.context);
                        AppSession.instance = session;
                    }

                    // A null list, as left by AppSession.reset(), becomes an empty one, so the
                    // index lookup simply finds nothing.
                    if ((AppSession.instance.notices == null)) {
                        ArrayList newNotices = new ArrayList();
                        (AppSession.instance).notices = newNotices;
                    }

                    List<ParsedNotice> storedNotices = (AppSession.instance).notices;
                    if (this.noticeIndex != -1 && storedNotices != null && storedNotices.size() > this.noticeIndex) {
                        this.notice = storedNotices.get(this.noticeIndex);
                    }
                }

                if (this.getIntent().hasExtra("showSavedProfiles")) {
                    this.showSavedProfiles = this.getIntent().getBooleanExtra("showSavedProfiles", false);
                }

                if (this.getIntent().hasExtra("isProceedDisabled")) {
                    this.proceedDisabled = this.getIntent().getBooleanExtra("isProceedDisabled", false);
                }
            }

            RelativeLayout rootLayout = (RelativeLayout) this.getContainer().findViewById(2131362681);
            rootLayout.setBackgroundColor(Color.WHITE);
            this.fab = (FloatingActionButton) this.getContainer().findViewById(2131362494);
            this.recyclerView = (RecyclerView) this.getContainer().findViewById(2131363057);
            LinearLayoutManager lm = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(lm);
            this.recyclerView.setNestedScrollingEnabled(false);
            this.recyclerView.setHasFixedSize(true);
            String title = this.getString(2132018434);
            this.updateTitles(title, (String) null);
            ArrayList sortedNotices = new ArrayList();
            // A missing or empty notice list leaves the adapter with no rows.
            if (this.notice != null && this.notice.noticesList != null && !this.notice.noticesList.isEmpty()) {
                Iterator iterator = this.notice.noticesList.iterator();
                while (iterator.hasNext()) {
                    Notice item = (Notice) iterator.next();
                    sortedNotices.add(item);
                }

                // Order notices by ascending id
                Collections.sort(sortedNotices, new Comparator() {
                    // Equal ids compare as 0, and Collections.sort is stable, so notices sharing
                    // an id keep their incoming order.
                    public int compare(Object first, Object second) {
                        Notice left = (Notice) first;
                        Notice right = (Notice) second;
                        int leftId = left.id;
                        int rightId = right.id;
                        byte result;
                        if (leftId < rightId) {
                            result = -1;
                        } else if (leftId == rightId) {
                            result = 0;
                        } else {
                            result = 1;
                        }

                        return result;
                    }
                });
            }

            this.adapter = new NoticeAdapter2(sortedNotices, this);
            this.getToolbar().setNavigationIcon(2131231216);
            // With proceed disabled the button is hidden, and the header keeps its existing text
            // and gets no click listener.
            if (this.proceedDisabled) {
                this.fab.setVisibility(View.GONE);
            } else {
                this.fab.setVisibility(View.VISIBLE);
                this.fab.setColorFilter(FormConfigUtils.getSecondaryColor(), PorterDuff.Mode.SRC_IN);
                this.fab.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        showLoadingBar();
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        fab.setVisibility(View.GONE);
                    }
                });
                String actionText = this.getString(2132018436);
                // The default action label is replaced only by a non-empty noticeAction.
                if (this.notice != null && this.notice.noticeAction != null && !this.notice.noticeAction.isEmpty()) {
                    actionText = this.notice.noticeAction;
                }

                this.headerView.setText(actionText);
                this.headerView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // finish() follows navigation, so this screen is removed from the back
                        // stack.
                        FlowNavigator.proceedToNotices(NoticesActivity.this, showSavedProfiles, noticeIndex);
                        finish();
                    }
                });
            }

            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Matches when the last row is fully visible: last completely visible position
                    // 4 plus 1 equals an item count of 5.
                    if (lastVisible + 1 == adapter.getItemCount()) {
                        if (!proceedDisabled) {
                            // The hide is posted so it runs on a later main-loop pass, after this
                            // scroll callback has returned.
                            Handler handler = new Handler();
                            Runnable hideFab = new Runnable() {
                                public final void run() {
                                    showLoadingBar();
                                    fab.setVisibility(View.GONE);
                                }
                            };
                            handler.post(hideFab);
                        }
                    }
                }
            });
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    public final void onResume() {
        super.onResume();
        AppSession session;
        if (AppSession.instance == null) {
            session = new AppSession(AppSession.context);
            AppSession.instance = session;
        }

        // Resets the session's screen index to 0 each time this screen resumes.
        AppSession.instance.currentScreenIndex = 0;
        if ((AppSession.instance == null)) {
            session = new AppSession(AppSession.context);
            AppSession.instance = session;
        }

        boolean flag = AppSession.instance.flagR;
        this.handleResume(new DismissListener2() {
            public final void onDismiss() {
                if ((AppSession.instance == null)) {
                    AppSession created = new AppSession(AppSession.context);
                    AppSession.instance = created;
                }

                boolean flag = (AppSession.instance).flagR;
            }
        });
    }
}
