/*
 * Shows a list of notices and lets the user move on from them, but only when the session's
 * showTips flag is false. The notices come from the serialized "parsedNotices" intent extra, or
 * from the session's pendingActions entry at "parsedNoticesIndex". They are sorted by id and
 * handed to NoticeAdapter2, which adds one footer row after them. The content layout starts hidden
 * and is revealed either by the floating button or, through HideFabRunnable, when the last row
 * becomes fully visible. Tapping headerView calls ScreenNavigator.proceedFromNotices with
 * showSavedProfiles and noticeIndex and then closes the screen.
 */
package app.core;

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
import java.util.List;

public final class NoTrackingActivityC extends ToolbarActivity {
    FloatingActionButton fab;
    private RecyclerView recyclerView;
    private NoticeAdapter2 adapter;
    /**
     * When true, the floating button is hidden, headerView gets no text or listener, and the
     * scroll listener never posts HideFabRunnable, so the content layout stays hidden.
     */
    private boolean isProceedDisabled = false;
    /**
     * Stays -1 unless the intent supplies an index, and is forwarded unchanged to
     * ScreenNavigator.proceedFromNotices.
     */
    private int noticeIndex = -1;
    private ParsedNotice parsedNotices;
    private boolean showSavedProfiles = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_notice2);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // If tips are on, only the layout set up by initLayout is shown; no views are looked up,
        // no adapter is set and no listeners are attached.
        if (!BookingSession.instance.showTips) {
            // The content layout stays hidden until the user taps the floating button or scrolls
            // to the last row.
            super.hideContentLayout();
            if (this.getIntent() != null) {
                if (this.getIntent().hasExtra("parsedNotices")) {
                    parsedNotices = (ParsedNotice) this.getIntent().getSerializableExtra("parsedNotices");
                }
                // An index overrides the serialized extra only when pendingActions has an entry at
                // that position. For example, index 2 with three pending actions replaces
                // parsedNotices, while index 2 with two actions keeps the extra.
                if (this.getIntent().hasExtra("parsedNoticesIndex")) {
                    noticeIndex = this.getIntent().getIntExtra("parsedNoticesIndex", -1);
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession session = BookingSession.instance;
                    if (session.pendingActions == null) {
                        session.pendingActions = new ArrayList<ParsedNotice>();
                    }
                    List actions = session.pendingActions;
                    if (noticeIndex != -1 && actions != null && actions.size() > noticeIndex) {
                        parsedNotices = (ParsedNotice) actions.get(noticeIndex);
                    }
                }
                if (this.getIntent().hasExtra("showSavedProfiles")) {
                    showSavedProfiles = this.getIntent().getBooleanExtra("showSavedProfiles", false);
                }
                if (this.getIntent().hasExtra("isProceedDisabled")) {
                    isProceedDisabled = this.getIntent().getBooleanExtra("isProceedDisabled", false);
                }
            }
            RelativeLayout firstLayout = (RelativeLayout) this.getContainer().findViewById(R.id.firstLayout);
            firstLayout.setBackgroundColor(Color.WHITE);
            fab =  this.getContainer().findViewById(R.id.fab);
            recyclerView =  this.getContainer().findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

            String title = getString(R.string.notices);
            setTitles(title, null);
            List notices = new ArrayList();
            // Notices are copied into a new list, so the sort below reorders only this list and
            // not parsedNotices.noticesList.
            if (parsedNotices != null && parsedNotices.noticesList != null && !parsedNotices.noticesList.isEmpty()) {
                for (Notice notice : parsedNotices.noticesList) {
                    notices.add(notice);
                }
            }
            final NoTrackingActivityC self = this;
            Collections.sort(notices, new Comparator() {
                                                                                 @Override
                                                                                 public final int compare(Object o1, Object o2) {
                                                                                     Notice w1 = (Notice) o1;
                                                                                     Notice w2 = (Notice) o2;
                                                                                     int result = CommonUtils.compare(w1.id, w2.id);
                                                                                     return result;
                                                                                 }
                                                                             }
            );

            // The adapter reports one more item than there are notices because of the trailing
            // footer row.
            adapter = new NoticeAdapter2(notices, this);

            getToolbar().setNavigationIcon(R.drawable.close_icon);
            if (isProceedDisabled) {
                  fab.setVisibility(View.GONE);
            } else {
                fab.setVisibility(View.VISIBLE);
                fab.setColorFilter(FormConfigUtil.getSecondaryColor(), PorterDuff.Mode.SRC_IN);
                     fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            self.showContentLayout();
                            // The position is the adapter count minus one, which is the footer
                            // row, so the list scrolls past the last notice.
                            self.recyclerView.smoothScrollToPosition(self.adapter.getItemCount() - 1);
                            self.fab.setVisibility(View.GONE);
                        }
                    });

                // The button label defaults to the OK string and is replaced by
                // parsedNotices.noticeAction when that is non-empty.
                String headerText = getString(R.string.ok);
                if (parsedNotices != null && CommonUtils.isNotEmpty(parsedNotices.noticeAction)) {
                    headerText = parsedNotices.noticeAction;
                }

                headerView.setText(headerText);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        FlowNavigator.proceedToNotices(self, showSavedProfiles, noticeIndex);
                        // Finishing after navigating means going back does not return to this
                        // screen.
                        self.finish();
                    }
                });
            }
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) self.recyclerView.getLayoutManager();
                    // Once the last item is fully visible, the proceed button is shown and the fab hidden
                    if ((linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 ) == self.adapter.getItemCount() &&
                            ! self.isProceedDisabled) {
                        // The Handler is created on the thread running onScrolled, so the show and
                        // hide run after this callback returns. A new post is made on every scroll
                        // event while the last row is fully visible.
                        Handler mHandler = new Handler();
                        mHandler.post(new HideFabRunnable(self));
                    }
                }
            });
            recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // Every resume resets the session's screen index to 0 and reloads the flag, and the
        // resumeScreen action reloads it again.
        BookingSession.instance.currentScreenIndex = 0;
        CommonUtils.loadGbFlagAgain();
        super.resumeScreen(new ActionListener3() {
            @Override
            public final void onAction() {
                CommonUtils.loadGbFlagAgain();
            }
        });
    }
}
