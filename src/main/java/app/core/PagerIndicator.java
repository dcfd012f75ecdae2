/*
 * Shows one dot per ViewPager page and highlights the dot for the selected page. setViewPager
 * builds the dots, registers the page listener once and selects the current item. On each
 * selection the previously current dot gets the unselected tint and a reversed animation. The new
 * dot gets the secondary colour and a forward animation. currentPosition holds the highlighted
 * index between selections. dataSetObserver rebuilds the dots when its onChanged sees a page count
 * different from the number of dots.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

final class PagerIndicator extends LinearLayout {
   private ViewPager viewPager;
   /**
    * A value of -1 means unset. initDefaults replaces any negative size with 5dp.
    */
   private int dotMargin = -1;
   private int dotWidth = -1;
   private int dotHeight = -1;
   /**
    * This animator resource is loaded four times in initDefaults. A value of 0 falls back to the
    * same resource.
    */
   private int animatorResId = 2130837507;
   private int reservedFlag = 0;
   /**
    * Played in reverse on the dot that loses selection. unselectedAnimator is the zero-duration
    * reverse used for non-current dots during a rebuild.
    */
   private Animator previousAnimator;
   private Animator unselectedAnimator;
   private int selectedDotColor = 2131231095;
   private int unselectedDotColor = 2131231095;
   /**
    * -1 means no dot is highlighted yet, so onPageSelected has no previous dot to reset.
    */
   private int currentPosition = -1;
   private final ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public final void onPageSelected(int position) {
         // Selections are ignored while the pager has no adapter or the adapter has no pages.
         if(PagerIndicator.this.viewPager.getAdapter() != null && PagerIndicator.this.viewPager.getAdapter().getCount() > 0) {
            // end() jumps a running animation to its final state before the shared animator is
            // retargeted to another dot.
            if(PagerIndicator.this.previousAnimator.isRunning()) {
               PagerIndicator.this.previousAnimator.end();
               PagerIndicator.this.previousAnimator.cancel();
            }

            if(PagerIndicator.this.nextAnimator.isRunning()) {
               PagerIndicator.this.nextAnimator.end();
               PagerIndicator.this.nextAnimator.cancel();
            }

            View dot;
            if(PagerIndicator.this.currentPosition >= 0 && (dot = PagerIndicator.this.getChildAt(PagerIndicator.this.currentPosition)) != null) {
               Context context = PagerIndicator.this.getContext();
               // Both branches read the same colour resource. On API 23 and above it goes through
               // ContextCompat, and below that through Resources.
               Drawable previousBackground = CommonUtils.getTintedIcon(PagerIndicator.this.unselectedDotColor, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(context, 2131099842) : context.getResources().getColor(2131099842));
               dot.setBackgroundDrawable(previousBackground);
               PagerIndicator.this.previousAnimator.setTarget(dot);
               PagerIndicator.this.previousAnimator.start();
            }

            if((dot = PagerIndicator.this.getChildAt(position)) != null) {
               // The selected dot is tinted with the secondary colour from FormConfigUtil rather
               // than a colour resource.
               Drawable selectedBackground = CommonUtils.getTintedIcon(PagerIndicator.this.selectedDotColor, FormConfigUtil.getSecondaryColor());
               dot.setBackgroundDrawable(selectedBackground);
               PagerIndicator.this.nextAnimator.setTarget(dot);
               PagerIndicator.this.nextAnimator.start();
            }

            // Stored last so the next selection knows which dot to reset.
            PagerIndicator.this.currentPosition = position;
         }
      }

      @Override
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public final void onPageScrollStateChanged(int state) {
      }
   };
   final DataSetObserver dataSetObserver = new DataSetObserver() {
      @Override
      public final void onChanged() {
         super.onChanged();
         if(PagerIndicator.this.viewPager == null) {
            return;
         }

         int count;
         // An unchanged page count skips the rebuild, so content changes with the same number of
         // pages keep the existing dots.
         if((count = PagerIndicator.this.viewPager.getAdapter().getCount()) == PagerIndicator.this.getChildCount()) {
            return;
         }

         // For example, with the highlight at 4 and the count shrinking to 3, currentPosition
         // becomes -1. Otherwise it follows the pager's current item.
         if(PagerIndicator.this.currentPosition < count) {
            PagerIndicator.this.currentPosition = PagerIndicator.this.viewPager.getCurrentItem();
         } else {
            PagerIndicator.this.currentPosition = -1;
         }

         PagerIndicator.this.rebuildDots();
      }
   };

   public PagerIndicator(Context context) {
      super(context);
      // readAttributes must run before initDefaults, because initDefaults fills in whatever
      // readAttributes left unset.
      this.readAttributes(null);
      this.initDefaults(context);
   }

   public PagerIndicator(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.readAttributes(attrs);
      this.initDefaults(context);
   }

   public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.readAttributes(attrs);
      this.initDefaults(context);
   }

   /**
    * With null attrs it returns early, so orientation and gravity stay at LinearLayout's defaults.
    * When attrs are given, it resets the fields to their defaults without reading any attribute
    * values.
    */
   private void readAttributes(AttributeSet attrs) {
      if(attrs == null) {
         return;
      }

      this.dotWidth = -1;
      this.dotHeight = -1;
      this.dotMargin = -1;
      this.animatorResId = 2130837507;
      this.reservedFlag = 0;
      this.selectedDotColor = 2131231095;
      this.unselectedDotColor = 2131231095;
      this.setOrientation(HORIZONTAL);
      this.setGravity(Gravity.CENTER);
   }

   private void initDefaults(Context context) {
      // Unset sizes default to 5dp
      int value;
      if((value = this.dotWidth) < 0) {
         // Rounds 5dp to pixels. For example, density 2.75 gives 13.75 + 0.5 = 14.25, which
         // becomes 14 px.
         value = (int)(5.0F * this.getResources().getDisplayMetrics().density + 0.5F);
      }

      this.dotWidth = value;
      if((value = this.dotHeight) < 0) {
         value = (int)(5.0F * this.getResources().getDisplayMetrics().density + 0.5F);
      }

      this.dotHeight = value;
      if((value = this.dotMargin) < 0) {
         value = (int)(5.0F * this.getResources().getDisplayMetrics().density + 0.5F);
      }

      this.dotMargin = value;
      if((value = this.animatorResId) == 0) {
         value = 2130837507;
      }

      this.animatorResId = value;
      // nextAnimator plays forward on a newly selected dot. selectedAnimator is the same animation
      // with zero duration, used for the current dot during a rebuild.
      this.nextAnimator = AnimatorInflater.loadAnimator(context, value);
      this.selectedAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
      this.selectedAnimator.setDuration(0L);
      this.previousAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
      // Both reversed animators use ReverseInterpolator, so they run the resource's animation from
      // end to start.
      this.previousAnimator.setInterpolator(new PagerIndicator.ReverseInterpolator());
      this.unselectedAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
      this.unselectedAnimator.setInterpolator(new PagerIndicator.ReverseInterpolator());
      this.unselectedAnimator.setDuration(0L);
      if((value = this.selectedDotColor) == 0) {
         value = 2131231095;
      }

      this.selectedDotColor = value;
      if((value = this.unselectedDotColor) == 0) {
         // With no unselected colour, unselected dots use the selected colour resource.
         value = this.selectedDotColor;
      }

      this.unselectedDotColor = value;
   }

   public final void setViewPager(ViewPager viewPager) {
      this.viewPager = viewPager;
      // A null pager, or one without an adapter, is stored but builds no dots and gets no
      // listener.
      if(viewPager != null && this.viewPager.getAdapter() != null) {
         // Reset so the initial onPageSelected call below does not try to restore a dot from an
         // earlier pager.
         this.currentPosition = -1;
         this.rebuildDots();
         // Removing before adding keeps repeated calls from registering the listener twice.
         this.viewPager.removeOnPageChangeListener(this.internalPageChangeListener);
         this.viewPager.addOnPageChangeListener(this.internalPageChangeListener);
         this.internalPageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
      }
   }

   private void rebuildDots() {
      this.removeAllViews();
      int count;
      // An empty adapter leaves the layout with no dots, because all views were already removed.
      if((count = this.viewPager.getAdapter().getCount()) <= 0) {
         return;
      }

      int currentItem = this.viewPager.getCurrentItem();
      int orientation = this.getOrientation();

      for(int i = 0; i < count; ++i) {
         // Only the pager's current item gets the selected colour and animation; every other index
         // gets the unselected ones.
         if(currentItem == i) {
            this.addDot(orientation, this.selectedDotColor, this.selectedAnimator);
         } else {
            this.addDot(orientation, this.unselectedDotColor, this.unselectedAnimator);
         }
      }

   }

   private void addDot(int orientation, int backgroundResId, Animator animator) {
      // The same animator instance is shared by every dot it is applied to, so a running one is
      // finished before retargeting.
      if(animator.isRunning()) {
         animator.end();
         animator.cancel();
      }

      View dot = new View(this.getContext());
      Context context = this.getContext();
      Drawable background = CommonUtils.getTintedIcon(backgroundResId, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(context, 2131099842) : context.getResources().getColor(2131099842));
      dot.setBackgroundDrawable(background);
      this.addView(dot, this.dotWidth, this.dotHeight);
      LayoutParams layoutParams = (LayoutParams)dot.getLayoutParams();
      // Margins go on both sides along the orientation. For example, a horizontal margin m leaves
      // 2m between neighbouring dots.
      if(orientation == HORIZONTAL) {
         layoutParams.leftMargin = this.dotMargin;
         layoutParams.rightMargin = this.dotMargin;
      } else {
         layoutParams.topMargin = this.dotMargin;
         layoutParams.bottomMargin = this.dotMargin;
      }

      dot.setLayoutParams(layoutParams);
      animator.setTarget(dot);
      animator.start();
   }

   private Animator selectedAnimator;
   private Animator nextAnimator;

   // Plays the indicator animation backwards
   final class ReverseInterpolator implements Interpolator {
      @Override
      public final float getInterpolation(float input) {
         // Maps t to |1 - t|, so 0 becomes 1, 0.25 becomes 0.75 and 1 becomes 0.
         return Math.abs(1.0F - input);
      }
   }
}
