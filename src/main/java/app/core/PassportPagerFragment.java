/*
 * An activity that pages through intro bitmaps in a ViewPager with skip, next and finish buttons.
 * It wires the pager only when BookingSession.instance.showTips is false. Skip and finish both
 * mark the tutorial as shown for the selected form, go on to the notices screen and close the
 * activity. Page changes keep index in step and show finish only on the last page.
 * BitmapPagerAdapter creates one BitmapPageFragment per bitmap, and each one scales its image to
 * the screen width. A recreated page can fetch its bitmap back from this activity's list.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public final class PassportPagerFragment extends ToolbarActivity {

	/**
	 * The list is shared with BitmapPageFragment through an activity cast. It starts empty so that
	 * a restored page finds a list even before the bitmaps are loaded.
	 */
	private List<Bitmap> bitmaps;
	/**
	 * Holds the current page. The next button increments it, and onPageSelected resets it to the
	 * actual position.
	 */
	private int index=0;
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		bitmaps = new ArrayList<>();

		final PassportPagerFragment this_ = this;

		super.initLayout(savedInstanceState, R.layout.page_home);

		// The session is created lazily from a static context. The same guard is repeated in the
		// click listeners and in onResume.
		if(BookingSession.instance == null) {
			BookingSession.instance = new BookingSession(BookingSession.context);
		}

		// The pager, the buttons and the indicator are set up only in this branch. Otherwise the
		// base layout is shown with none of them wired.
		if (!BookingSession.instance.showTips) {
			super.hideContentLayout();
			View toolbar = this.getToolbar();
			toolbar.setVisibility(View.GONE);

			final TextView skipButton = getContainer().findViewById(R.id.skipButton);
			final TextView finishButton = getContainer().findViewById(R.id.finishButton);
			final ImageView nextButton = getContainer().findViewById(R.id.nextButton);

			viewPager = getContainer().findViewById(R.id.pager);
			final PagerIndicator pagerIndicator = getContainer().findViewById(R.id.indicator);
			pagerIndicator.setBackgroundColor(FormConfigUtil.getPrimaryColor());

			finishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.loadGbFlagAgain();
					if(BookingSession.instance == null) {
						BookingSession.instance = new BookingSession(BookingSession.context);
					}
					PreferenceStore.markFormTutorialShown(BookingSession.instance.selectedFormDict);
					FlowNavigator.proceedToNotices(this_, false, -1);
					this_.finish();
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.loadGbFlagAgain();
					// If index runs past the last page, ViewPager clamps the item into range, and
					// onPageSelected then brings index back to the real position.
					index++;
					viewPager.setCurrentItem(index);
				}
			});

			skipButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.loadGbFlagAgain();
					if(BookingSession.instance == null) {
						BookingSession.instance = new BookingSession(BookingSession.context);
					}
					PreferenceStore.markFormTutorialShown(BookingSession.instance.selectedFormDict);
					FlowNavigator.proceedToNotices(this_, false, -1);
					this_.finish();
				}
			});

			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					index = position;
					// With three bitmaps, position 2 shows only finish, while positions 0 and 1
					// show skip and next.
					if(position == bitmaps.size()-1) {
						skipButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.GONE);
						finishButton.setVisibility(View.VISIBLE);
					} else {
						skipButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						finishButton.setVisibility(View.GONE);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// This replaces the list after the page listener is registered. That still works
			// because the listener reads the field, not a captured copy.
			bitmaps = IntroScreenLoader.loadIntroBitmaps(this);

			// The first page may not trigger onPageSelected, so the buttons for the single-page
			// case are set here. With one bitmap, position 0 is already the last page.
			if(bitmaps.size() == 1) {
				skipButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.VISIBLE);
			}

			BitmapPagerAdapter adapter;
			adapter =new BitmapPagerAdapter(this.getSupportFragmentManager(), bitmaps);
			viewPager.setAdapter(adapter);
			pagerIndicator.setViewPager(viewPager);
			adapter.registerDataSetObserver(pagerIndicator.dataSetObserver);
			viewPager.setCurrentItem(index);
			// Keeps every page alive; with four bitmaps the limit is 3. For one or zero bitmaps
			// the value is 0 or -1, which ViewPager raises to its minimum of 1.
			viewPager.setOffscreenPageLimit(bitmaps.size()-1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if(BookingSession.instance == null) {
			BookingSession.instance = new BookingSession(BookingSession.context);
		}
		// Every resume resets the session's screen index to 0.
		BookingSession.instance.currentScreenIndex=0;
	}


	/**
	 * The class is static so the fragment manager can recreate it. The bitmap field is set only by
	 * the adapter and is lost on recreation.
	 */
	public static class BitmapPageFragment extends Fragment {
		Bitmap bitmap=null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bitmap, null, false);

			ImageView imageView = v.findViewById(R.id.imageView);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels;

			Bitmap bitmap = this.bitmap;
			// A page restored by the fragment manager has no bitmap, so it is taken from the
			// activity by the position kept in its arguments.
			if(bitmap==null && getArguments()!=null && getActivity() instanceof PassportPagerFragment) {
				List<Bitmap> bitmaps = ((PassportPagerFragment) getActivity()).bitmaps;
				int position = getArguments().getInt("position", -1);
				if(position >= 0 && position < bitmaps.size()) {
					bitmap = bitmaps.get(position);
				}
			}
			if(bitmap!=null) {
				int bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();
				// Keeps the aspect ratio at full screen width, multiplying before dividing to hold
				// integer precision. For example, 1000x500 on a 1080-pixel screen gives
				// 500*1080/1000 = 540.
				int targetHeight = bitmapHeight * screenWidth / bitmapWidth;
				// The field now holds the scaled copy, not the bitmap the adapter passed in.
				this.bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, targetHeight, true);
				imageView.setImageBitmap(this.bitmap);
			}

			return v;
		}
	}



	final class BitmapPagerAdapter extends FragmentPagerAdapter {

		private List<Bitmap> bitmaps = new ArrayList<>();

		/**
		 * Tracks the page fragments by position; entries are added in getItem and removed when the
		 * pager destroys that item.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<>();

		public BitmapPagerAdapter(FragmentManager fm, List<Bitmap> _bitmaps) {
			super(fm);

			bitmaps = _bitmaps;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager has no fragment for
			// the position yet.
			BitmapPageFragment fragment = new BitmapPageFragment();
			fragment.bitmap = bitmaps.get(position);
			Bundle args = new Bundle();
			// The position is stored in the arguments, which survive recreation, so the fallback
			// in onCreateView can find the bitmap again.
			args.putInt("position", position);
			fragment.setArguments(args);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}
	}
}
