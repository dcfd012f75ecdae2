/*
 * Screen that pages through the session's receipts and counts down to their expiry. On the first
 * resume it loads the stored trip and derives the expiry from the submission date plus the form
 * lifetime. It then schedules an expiry task and a one-second countdown, fills the pager and
 * queues a peek. Later resumes only check whether the lifetime has passed, and if so reset the
 * session and return to the first activity. Package-private fields are shared with the timer,
 * countdown and peek helper classes.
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


public final class ReceiptPagerActivity extends BaseToolbarActivity {
	ViewPager viewPager;
	private PagerIndicator pageIndicator;
	private TextView pageCounter;
	TextView expiryText;

	private String formExpiry;
	/**
	 * Submission date plus the form lifetime, or null when the stored trip has no submission date.
	 * CountdownUpdate reads it on every tick.
	 */
	Date expiryDate;
	private Date submittedDate;
	/**
	 * Fires ReceiptExpiryTask at expiryDate. ExpiryDialogClickListener and the late-resume expiry
	 * check cancel it and set it to null.
	 */
	Timer expiryTimer = new Timer();
	final Handler expiryHandler = new Handler();

	/**
	 * Runs CountdownTask every 1000 ms while time remains; it is cancelled in onDestroy.
	 */
	private Timer countdownTimer = new Timer();
	final Handler countdownHandler = new Handler();

	private boolean firstLoad = true;
	/**
	 * Sign of each peek drag step. PeekAnimatorListener sets it to 1 on start and -1 on repeat,
	 * and PeekAnimationUpdater multiplies by it.
	 */
	int peekDirection = 1;
	ValueAnimator animator = new ValueAnimator();

	/**
	 * Adapter that creates one ReceiptFragment per receipt. It holds the session's receipt list
	 * itself, so the page count follows that list's size. Each fragment receives only its
	 * position.
	 */
	final class ReceiptPagerAdapter extends FragmentStatePagerAdapter {
		private ReceiptPagerActivity activity = ReceiptPagerActivity.this;

		private List<Receipt> receipts = new ArrayList<>();

		public ReceiptPagerAdapter(FragmentManager fragmentManager, List<Receipt> list) {
			super(fragmentManager);
			this.receipts = list;
		}

		@Override
		public final Fragment getItem(int position) {
			ReceiptFragment fragment = new ReceiptFragment();
			fragment.index = position;
			return fragment;
		}
		@Override
		public final int getCount() {
			return this.receipts.size();
		}
	}

	/**
	 * Dark bottom sheet with items whose ids are 0 and 1. Item 0 is a red close entry that asks
	 * for confirmation and then ends the session through ExpiryDialogClickListener. Item 1 is a
	 * resend entry that resets the session and opens the first activity straight away.
	 */
	private void showOptionsSheet() {
		BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dark);
		final SpannableString red = new SpannableString(getString(R.string.closeapp));
		red.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, red.length(), 0);
		builder.sheet(0, red);
		builder.sheet(1, R.string.resend);
		final ReceiptPagerActivity activity = this;
		builder.listener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem menuItem) {
				if (menuItem.getItemId() == 0) {
					TravelUtils.showCancelableDialogRed(activity, activity.getString(R.string.yes),
							activity.getString(R.string.close_dialog_message), activity.getString(R.string.close_dialog_cancel),
							new ExpiryDialogClickListener(activity));
				} else if (menuItem.getItemId() == 1) {
					// Resend resets the session but, unlike the close path, does not clear stored
					// receipt preferences or cancel the expiry timer.
					if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
					AppSession.instance.reset();
					TravelUtils.openFirstActivity(activity);
				}
				return false;
			}
		});
		builder.show();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
	}

	@Override
	public final void onResume() {
		if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
		AppSession.instance.pendingRefresh = false;
		ReceiptPagerActivity activity = this;
		// The work below runs only when the base class calls onDismiss on this callback.
		super.handleResume(new DismissListener2() {
			@Override
			public final void onDismiss() {
				float pauseTimerDiff;
				List<Receipt> receipts;
				float cancelTimerDiff;
				Calendar expiryCalendar;
				Calendar todayCalendar;
				// firstLoad makes the data load and timer scheduling happen once per activity
				// instance; later resumes take the else branch.
				if (activity.firstLoad) {
					activity.firstLoad = false;
					TripDict trip = DatabaseManager2.loadReceipt();
					if (trip != null) {
						activity.submittedDate = trip.submittedDate;
						activity.formExpiry = trip.formExpiry;
						expiryCalendar = Calendar.getInstance();
						Date expiry;
						if (activity.submittedDate != null) {
							expiryCalendar.setTime(activity.submittedDate);
							if (activity.formExpiry != null && !activity.formExpiry.isEmpty()) {
								// Example: a trip submitted at 10:00:00 with a lifetime that
								// parses to 7200 seconds expires at 12:00:00. An empty lifetime
								// leaves the expiry equal to the submission time.
								expiryCalendar.add(Calendar.SECOND, (int) TravelUtils.parseDurationSeconds(activity.formExpiry));
							}
							expiry = expiryCalendar.getTime();
						} else {
							expiry = null;
						}
						activity.expiryDate = expiry;
						if (activity.expiryDate != null) {
							// A Timer given a date in the past runs the task at once, so an
							// already-expired trip triggers ReceiptExpiryTask immediately.
							activity.expiryTimer.schedule(new ReceiptExpiryTask(activity), activity.expiryDate);
							// The countdown starts only when time is left. Its first tick runs at
							// once, then every second after that.
							if (activity.expiryDate.getTime() - new Date().getTime() > 0L) {
								activity.countdownTimer.schedule(new CountdownTask(activity), 0, 1000);
							}
						}
					}
					if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
					receipts = AppSession.instance.receipts;
					if (receipts != null && !receipts.isEmpty()) {
						androidx.viewpager.widget.PagerAdapter adapter = new ReceiptPagerAdapter(activity.getSupportFragmentManager(), receipts);
						// The offscreen limit equals the page count, so every receipt page stays
						// created while the user pages.
						activity.viewPager.setOffscreenPageLimit(receipts.size());
						activity.viewPager.setAdapter(adapter);
						activity.pageIndicator.setViewPager(activity.viewPager);
						adapter.registerDataSetObserver(activity.pageIndicator.dataSetObserver);
						activity.viewPager.setCurrentItem(0);
					}
					// The peek is queued one second after the first load whether or not receipts
					// were shown.
					activity.viewPager.postDelayed(new PeekRunnable(activity), 1000);
				} else {
					// On later resumes, leave the screen once the form lifetime has passed.
					expiryCalendar = Calendar.getInstance();
					// Without a submission date the calendar stays at the current time. The
					// elapsed time is then about zero, so the check does not pass for a positive
					// lifetime.
					if (activity.submittedDate != null) {
						expiryCalendar.setTime(activity.submittedDate);
					}
					todayCalendar = Calendar.getInstance();

					pauseTimerDiff = (float) (expiryCalendar.getTime().getTime() - todayCalendar.getTime().getTime()) / 1000.0F;
					// cancelTimerDiff is the number of seconds elapsed since submission. Example:
					// a trip submitted three hours ago gives about 10800, which exceeds a
					// 7200-second lifetime and ends the session.
					cancelTimerDiff = -pauseTimerDiff;
					if (activity.formExpiry != null && !activity.formExpiry.isEmpty() && cancelTimerDiff > TravelUtils.parseDurationSeconds(activity.formExpiry)) {
						if (activity.expiryTimer != null) {
							activity.expiryTimer.cancel();
							activity.expiryTimer = null;
						}
						if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
						AppSession.instance.reset();
						DatabaseManager2.clearReceiptPreferences();
						TravelUtils.openFirstActivity(activity);
					}
				}
			}
		});
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState, R.layout.pager_layout);
		if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
		if (!AppSession.instance.sessionReady) {
			hideLoadingBar();

			headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
			String title = getString(R.string.ticketless_boarding);
			updateTitles(title, null);
			getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
			final ReceiptPagerActivity activity = this;
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					activity.showOptionsSheet();
				}
			});
			this.expiryText = (TextView) getContainer().findViewById(R.id.expiry);
			this.expiryText.setTextColor(FormConfigUtils.getPrimaryColor());
			this.viewPager = (ViewPager) getContainer().findViewById(R.id.pager);
			this.pageIndicator = findViewById(R.id.page_indicator);
			// Keeps the toolbar counter in step with the pager. For example, position 2 with 5
			// receipts formats page_counter with 3 and 5.
			this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public final void onPageSelected(int position) {
					if (activity.pageCounter != null) {
						TextView counterView = activity.pageCounter;
						String pageNumber = new StringBuilder().append(1 + position).toString();
						StringBuilder countBuilder = new StringBuilder();
						if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
						String counterText = activity.getString(R.string.page_counter, new Object[]{pageNumber, countBuilder.append(AppSession.instance.receipts.size()).toString()});
						counterView.setText(counterText);
					}
				}

				@Override
				public final void onPageScrollStateChanged(int paramInt){}
				@Override
				public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2){}
			});
			getToolbar().inflateMenu(R.menu.receipt);
			MenuItem localMenuItem = getToolbar().getMenu().findItem(R.id.page_counter);
			View localView = LayoutInflater.from(this).inflate(R.layout.page_count, null, false);
			this.pageCounter = localView.findViewById(R.id.page_count);
			localMenuItem.setActionView(localView);
			if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
			// Sets the starting counter to page 1 of the receipt count, but only when a receipt
			// list exists.
			if (AppSession.instance.receipts != null) {
				String pageNumber = "1";
				StringBuilder countBuilder = new StringBuilder();
				if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
				String pageCount = countBuilder.append(AppSession.instance.receipts.size()).toString();
				String counterText = getString(R.string.page_counter, pageNumber, pageCount);
				this.pageCounter.setText(counterText);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		showOptionsSheet();
	}
}
