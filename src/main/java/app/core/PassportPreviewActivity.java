/*
 * Shows a swipeable run of full-width images from IntroScreenLoader, with skip, next and finish
 * controls and a page indicator, but only while AppSession reports the session is not ready. The
 * activity owns the bitmap list and the current page index. The adapter makes one fragment per
 * bitmap, and each fragment scales its image to the display width. Skip and finish mark the
 * tutorial shown and hand over to FlowNavigator's notices step. AppSession.instance is created on
 * demand before each use.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.viewpager.widget.ViewPager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class PassportPreviewActivity extends BaseToolbarActivity {
    /**
     * Set to the selected page by onPageSelected, and advanced by the next button before it moves
     * the pager.
     */
    private int index = 0;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private ViewPager viewPager;

    final class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> fragments;
        private List<Bitmap> bitmaps;
        private PassportPreviewActivity host;

        public ImagePagerAdapter(FragmentManager fm, List<Bitmap> bitmaps) {
            super(fm);
            this.fragments = new SparseArray<>();
            this.host = PassportPreviewActivity.this;
            this.bitmaps = new ArrayList<>();
            this.bitmaps = bitmaps;
        }

        @Override
        public final Fragment getItem(int position) {
            // The position also goes into the arguments. A fragment the FragmentManager rebuilds
            // on its own has no bitmap field set, so it uses that position to fetch its image from
            // the host's list.
            PassportPageFragment fragment = new PassportPageFragment();
            fragment.bitmap = bitmaps.get(position);
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            this.fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            this.fragments.remove(position);
        }

        @Override
        public final int getCount() {
            return bitmaps.size();
        }
    }

    public static class PassportPageFragment extends Fragment {
        Bitmap bitmap = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_image_page, null, false);
            ImageView imageView = view.findViewById(R.id.fragment_image_page);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;
            if (this.bitmap == null && getArguments() != null && getActivity() instanceof PassportPreviewActivity) {
                List<Bitmap> hostBitmaps = ((PassportPreviewActivity) getActivity()).bitmaps;
                int position = getArguments().getInt("position", -1);
                if (position >= 0 && position < hostBitmaps.size()) {
                    this.bitmap = hostBitmaps.get(position);
                }
            }
            // Integer math, for example: a 1000×1500 bitmap on a display 1080 pixels wide becomes
            // 1080×1620, from 1500×1080/1000. The field then holds the scaled copy.
            if (this.bitmap != null) {
                // Scale to the display width, keeping the aspect ratio
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, displayWidth, (this.bitmap.getHeight() * displayWidth) / this.bitmap.getWidth(), true);
                imageView.setImageBitmap(this.bitmap);
            }
            return view;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_passport_preview);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // When the session is ready, only the layout is set up.
        if (!AppSession.instance.sessionReady) {
            super.hideLoadingBar();
            super.getToolbar().setVisibility(View.GONE);
            final TextView skipButton = (TextView) super.getContainer().findViewById(R.id.intro_skip_label);
            final TextView finishButton = (TextView) super.getContainer().findViewById(R.id.finish_intro_label);
            final ImageView nextButton = (ImageView) super.getContainer().findViewById(R.id.intro_next);
            viewPager = (ViewPager) super.getContainer().findViewById(R.id.intro_view_pager);
            final PagerIndicator pageIndicator = (PagerIndicator) super.getContainer().findViewById(R.id.page_indicator);
            pageIndicator.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            final PassportPreviewActivity activity = this;

            // Skip does the same as finish. Calling finish() removes this screen, so going back
            // does not return to it.
            finishButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    boolean isFlagR = AppSession.instance.flagR;
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppPrefs.markTutorialShown(AppSession.instance.selectedFormDict);

                    FlowNavigator.proceedToNotices(activity, false, -1);
                    activity.finish();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    boolean isFlagR = AppSession.instance.flagR;
                    // The button is hidden on the last page, so this path never moves index past
                    // bitmaps.size() - 1.
                    activity.index += 1;
                    activity.viewPager.setCurrentItem(activity.index);
                }
            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    boolean isFlagR = AppSession.instance.flagR;
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppPrefs.markTutorialShown(AppSession.instance.selectedFormDict);

                    FlowNavigator.proceedToNotices(activity, false, -1);
                    activity.finish();
                }
            });

            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // With three images, pages 0 and 1 show skip and next, and page 2 shows only
                // finish.
                public final void onPageSelected(int position) {
                    activity.index = position;
                    if (position != activity.bitmaps.size() - 1) {
                        skipButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.GONE);
                        return;
                    }
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                }
            });

            // The listeners above read activity.bitmaps only when an event fires, so they see this
            // loaded list.
            this.bitmaps = IntroScreenLoader.loadIntroBitmaps(this);
            // A single image is both first and last, so finish is shown up front instead of
            // waiting for a page selection.
            if (this.bitmaps.size() == 1) {
                skipButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            }

            FragmentStatePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), this.bitmaps);
            this.viewPager.setAdapter(adapter);
            pageIndicator.setViewPager(this.viewPager);
            adapter.registerDataSetObserver(pageIndicator.dataSetObserver);
            this.viewPager.setCurrentItem(this.index);
            // Keeps every page alive while swiping. ViewPager raises values below 1 to 1.
            this.viewPager.setOffscreenPageLimit(this.bitmaps.size() - 1);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // Reset each time the screen returns to the foreground, even when the session is ready.
        AppSession.instance.currentScreenIndex = 0;
    }
}
