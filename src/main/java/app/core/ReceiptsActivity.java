/*
 * Shows the current booking's receipts as swipeable pages, with a page counter in the toolbar, and
 * ends the session when the receipt's form expires. On first resume it computes the expiry time
 * from the stored trip. It then schedules ExpiryTask for that moment on expiryTimer and, while
 * time remains, ExpiryTicker every second on countdownTimer; both post their work back through the
 * activity's handlers. It then builds the pager and, one second later, runs ScrollStarter, which
 * nudges the pager back and forth using the shared animator and scrollDirection. Later resumes
 * recheck the expiry directly, and both back and the navigation icon open a bottom-sheet menu
 * whose entries reset the session.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.viewpager.widget.ViewPager;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public final class ReceiptsActivity extends ToolbarActivity {
    ViewPager pager;
    private PagerIndicator pagerIndicator;
    TextView titleView;
    private TextView pageCounter;
    private String formExpiry;
    Date expiryDate;
    /**
     * Created up front and set to null once cancelled, so every path that cancels it checks for
     * null first. A cancelled Timer cannot schedule again.
     */
    Timer expiryTimer = new Timer();
    /**
     * Both handlers are created with the activity on its thread, so runnables posted from timer
     * threads run there.
     */
    final Handler expiryHandler = new Handler();
    private Date submittedDate;
    private Timer countdownTimer = new Timer();
    final Handler countdownHandler = new Handler();
    /**
     * Separates the first resume, which loads the trip and sets up the timers and pager, from
     * later resumes, which only check expiry.
     */
    private boolean firstResume = true;
    /**
     * Holds 1 or -1. ScrollAnimatorListener sets it, and ScrollUpdateListener reads it to flip the
     * nudge direction on the animation's repeat.
     */
    int scrollDirection = 1;
    /**
     * Shared by ScrollStarter across runs; its listeners are replaced each time it starts.
     */
    ValueAnimator animator = new ValueAnimator();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, 2131493080);
        // BookingSession.instance may be null, so it is built on demand from
        // BookingSession.context here and wherever it is read below.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession bookingSession = BookingSession.instance;
        // All view setup happens only while the app's flow is not finished.
        if (!AppSession.instance.flowFinished) {
            super.hideContentLayout();

            this.headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());

            setTitles(getString(R.string.confirmation_report_home_title), null);
            getToolbar().setNavigationIcon(getResources().getDrawable(2131231069));
            final ReceiptsActivity activity = this;
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    activity.showMenu();
                }
            });

            this.titleView = getContainer().findViewById(R.id.code_title);
            this.titleView.setTextColor(FormConfigUtil.getPrimaryColor());
            this.pager = getContainer().findViewById(R.id.code_pager);
            this.pagerIndicator = findViewById(R.id.code_indicator);
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public final void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                }

                @Override
                public final void onPageSelected(int pos) {
                    // pageCounter is assigned after this listener is added, so it can still be
                    // null here. The label takes the 1-based position and the total: selecting
                    // index 1 of 3 receipts passes "2" and "3".
                    if (activity.pageCounter != null) {
                        if (BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        String format = activity.getString(R.string.count_label, new Object[]{(pos + 1) + "", BookingSession.instance.receipts.size() + ""});
                        activity.pageCounter.setText(format);
                    }
                }

                @Override
                public final void onPageScrollStateChanged(int state) {
                }
            });
            getToolbar().inflateMenu(R.menu.report_menu);
            // The counter lives in a custom action view on the menu_count item.
            MenuItem cutsom = getToolbar().getMenu().findItem(R.id.menu_count);
            View customView = LayoutInflater.from(this).inflate(R.layout.view_report_menu, null, false);
            this.pageCounter = customView.findViewById(R.id.item_count);
            cutsom.setActionView(customView);
            // Shows page 1 before any page change is reported.
            if (bookingSession.receipts != null) {
                String format = getString(R.string.count_label, new Object[]{"1", bookingSession.receipts.size() + ""});
                this.pageCounter.setText(format);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        showMenu();
    }

    private void showMenu() {
        BottomSheet.Builder menu = CommonUtils.createBottomSheet(this, null);
        SpannableString spannableString = new SpannableString(getString(2131887022));
        // The first entry's text is tinted across its whole length.
        spannableString.setSpan(new ForegroundColorSpan(-65536), 0, spannableString.length(), 0);
        menu.sheet(0, spannableString);
        menu.sheet(1, R.string.make_new_booking_label);
        final ReceiptsActivity activity = this;
        menu.listener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                // Entry 0 asks for confirmation first, and its confirm handler, DismissListener,
                // also stops expiryTimer and clears the custom receipt preferences. Entry 1 only
                // resets the session and restarts.
                if (item.getItemId() == 0) {
                    CommonUtils.showCancelableDialog(activity, activity.getString(2131886992), activity.getString(2131886976), activity.getString(2131887111), new DismissListener(activity));
                } else if (item.getItemId() == 1) {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.reset();
                    CommonUtils.restartFromFirstActivity(activity);
                }
                return false;
            }
        });
        menu.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the per-second countdown, so ExpiryTicker no longer posts to countdownHandler.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    @Override
    public final void onResume() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // Reset on every resume.
        BookingSession.instance.useCustomForms = false;
        final ReceiptsActivity activity = this;
        super.resumeScreen(new ActionListener3() {
            @Override
            public final void onAction() {
                if (activity.firstResume) {
                    activity.firstResume = false;
                    // The trip supplies submittedDate and formExpiry. The expiry is submittedDate
                    // plus formExpiry parsed as seconds, so a duration that parses to 600 gives
                    // submittedDate + 600 s. An empty formExpiry makes the expiry the submitted
                    // time itself, and a null submittedDate means no expiry and no timers.
                    Trip receipt = PassportStore.getReceipt();
                    if (receipt != null) {
                        activity.submittedDate = receipt.submittedDate;
                        activity.formExpiry = receipt.formExpiry;
                        Date parsedDate = activity.submittedDate;
                        String timeFrame = activity.formExpiry;
                        Calendar cal = Calendar.getInstance();
                        if (parsedDate != null) {
                            cal.setTime(parsedDate);
                            if (CommonUtils.isNotEmpty(timeFrame)) {
                                cal.add(Calendar.SECOND, (int) CommonUtils.parseDuration(timeFrame));
                            }
                            parsedDate = cal.getTime();
                        } else {
                            parsedDate = null;
                        }
                        activity.expiryDate = parsedDate;
                        if (activity.expiryDate != null) {
                            // The task is scheduled even if the time has already passed, in which
                            // case java.util.Timer runs it right away. The per-second ticker
                            // starts only while time remains.
                            activity.expiryTimer.schedule(new ExpiryTask(activity), activity.expiryDate);
                            if (activity.expiryDate.getTime() - new Date().getTime() > 0) {
                                activity.countdownTimer.schedule(new ExpiryTicker(activity), 0, 1000);
                            }
                        }
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession bookingSession = BookingSession.instance;
                    List<Receipt> list = bookingSession.receipts;
                    if (list != null && !list.isEmpty()) {
                        FragmentStatePagerAdapter adapter = activity.new ReceiptPagerAdapter(activity.getSupportFragmentManager(), list);
                        // An offscreen limit equal to the page count keeps every receipt page
                        // alive once it has been created.
                        activity.pager.setOffscreenPageLimit(list.size());
                        activity.pager.setAdapter(adapter);
                        activity.pagerIndicator.setViewPager(activity.pager);
                        // Lets the indicator follow changes to the adapter's data.
                        adapter.registerDataSetObserver(activity.pagerIndicator.dataSetObserver);
                        activity.pager.setCurrentItem(0);
                    }
                    // Posted one second after setup, whether or not any pages were added.
                    activity.pager.postDelayed(new ScrollStarter(activity), 1000);
                    return;
                }
                Calendar entryDate = Calendar.getInstance();
                if (activity.submittedDate != null) {
                    entryDate.setTime(activity.submittedDate);
                }
                // difference is the number of seconds from now to submittedDate, negative for a
                // past submission, so -difference is the elapsed time. Submitted 700 s ago with a
                // 600 s expiry gives 700 > 600, which triggers the reset. With no submittedDate
                // the entry time is now, so the elapsed time is about zero.
                float difference = (entryDate.getTime().getTime() - Calendar.getInstance().getTime().getTime()) / 1000.0f;
                if (CommonUtils.isNotEmpty(activity.formExpiry) && -difference > CommonUtils.parseDuration(activity.formExpiry)) {
                    // Same reset steps as ExpiryTask and DismissListener.
                    if (activity.expiryTimer != null) {
                        activity.expiryTimer.cancel();
                        activity.expiryTimer = null;
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.reset();
                    PassportStore.clearCustomReceiptPreferences();
                    CommonUtils.restartFromFirstActivity(activity);
                }
            }
        });
    }

    /**
     * Pages receipts by position. Each page is a new ReceiptFragment told only its index, and the
     * list is used just for the page count.
     */
    final class ReceiptPagerAdapter extends FragmentStatePagerAdapter {
        private List<Receipt> receipts = new ArrayList();

        public ReceiptPagerAdapter(FragmentManager fm, List<Receipt> list) {
            super(fm);
            this.receipts = list;
        }

        @Override
        public final Fragment getItem(int pos) {
            ReceiptFragment frag = new ReceiptFragment();
            frag.index = pos;
            return frag;
        }

        @Override
        public final int getCount() {
            return this.receipts.size();
        }
    }
}
