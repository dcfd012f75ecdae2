/*
 * Draws a white stroked arc inside a square area and animates it as a looping spinner: each
 * segment first lengthens the arc from 15 degrees while turning it, then pulls its trailing end
 * forward until 15 degrees remain, and the segments run back to back without end. The animator
 * callbacks write startAngle, sweepAngle and rotation, and onDraw reads those three fields, so the
 * animators and the drawing share that state through invalidate. The loop starts when the view is
 * attached with autoStart set or made visible, and is cancelled and discarded when the view is
 * detached or hidden.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

final class SpinnerView extends View {
    private float startAngle;
    private float sweepAngle;
    /**
     * Side of the square drawing area; onMeasure sets it from the content box after padding, and
     * onSizeChanged from the full view size.
     */
    private int size = 0;
    private int thickness;
    /**
     * Number of grow-and-shrink segments per loop; the angle, rotation and duration math in
     * createSegmentAnimator all divide by it, so it must stay above zero.
     */
    private int segmentCount;
    private Paint paint;
    private RectF arcBounds;
    /**
     * Extra angle added to startAngle when drawing; it advances 720 / segmentCount degrees per
     * segment, 720 degrees over a whole loop.
     */
    private float rotation;
    private ValueAnimator trailAnimator;
    private ValueAnimator holdAnimator;
    private AnimatorSet animatorSet;
    private boolean autoStart;

    public SpinnerView(Context context) {
        super(context);
        initDefaults();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setupPaint needs both the paint created just above and the thickness read by
        // initDefaults, so this order is required.
        setupPaint();
        arcBounds = new RectF();
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setupPaint();
        arcBounds = new RectF();
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setupPaint();
        arcBounds = new RectF();
    }

    private void initDefaults() {
        thickness = getContext().getResources()
                .getDimensionPixelSize(R.dimen.utsa_dimen_spinneractivitycustom_stroke);
        autoStart = true;
        // In Canvas angles, which grow clockwise from the right-hand side, -90 degrees is the top
        // of the circle.
        startAngle = -90f;
        segmentCount = 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingX = getPaddingLeft() + getPaddingRight();
        int paddingY = getPaddingTop() + getPaddingBottom();
        int width = getMeasuredWidth() - paddingX;
        int height = getMeasuredHeight() - paddingY;

        // Takes the smaller side so the content box is square; e.g. 200x120 after padding gives
        // size 120 and a measured 120x120 box plus padding.
        size = width < height ? width : height;

        setMeasuredDimension(size + paddingX, size + paddingY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Here size is the smaller full dimension, padding included, and the arc box is inset by
        // padding and by the stroke thickness so the stroke stays inside the view.
        size = w < h ? w : h;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        arcBounds.set(paddingLeft + thickness, paddingTop + thickness,
                size - getPaddingRight() - thickness, size - getPaddingBottom() - thickness);
    }

    private void setupPaint() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawn start is the animated startAngle plus the running rotation; useCenter is
        // false, so only the arc outline is stroked and no wedge is filled.
        canvas.drawArc(arcBounds, startAngle + rotation, sweepAngle, false, paint);
    }

    private void startAnimation() {
        // Cancelling first makes the old set's listener see a cancel and skip its restart, so only
        // one loop runs at a time.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // Each loop begins from the shortest arc, which is also the grow animator's starting
        // value.
        sweepAngle = 15f;

        // Create animator set for complete sequence
        animatorSet = new AnimatorSet();

        // Build sequence: each segment grows the arc, then shrinks it from its start
        AnimatorSet previous = null;
        for (int i = 0; i < segmentCount; i++) {
            AnimatorSet current = createSegmentAnimator(i);
            if (previous == null) {
                animatorSet.play(current);
            } else {
                // Each segment waits for the whole previous segment; with 5 segments of 800 ms,
                // one loop lasts 4000 ms.
                animatorSet.play(current).after(previous);
            }
            previous = current;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            // A cancel is followed by an end callback, so this flag keeps a cancelled set from
            // starting a new loop, while a normal end rebuilds and restarts the whole sequence.
            private boolean wasCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                wasCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!wasCancelled) {
                    startAnimation();
                }
            }
        });

        animatorSet.start();
    }

    private AnimatorSet createSegmentAnimator(float index) {
        float minAngle = 15f;
        // With 5 segments, maxAngle is 4 * 360 / 5 + 15 = 303 degrees, the longest sweep.
        float maxAngle = (segmentCount - 1) * 360f / segmentCount + minAngle;

        // Each shrink moves startAngle forward by maxAngle - minAngle, 288 degrees for 5 segments,
        // so segment 1 starts at -90 + 288 = 198; a loop adds segmentCount - 1 full turns in
        // total, leaving the start at an angle equal to -90.
        final float baseAngle = -90f + index * (maxAngle - minAngle);

        ValueAnimator growAnimator = ValueAnimator.ofFloat(minAngle, maxAngle);
        // Integer division: 4000 / 5 / 2 = 400 ms for each half of a segment.
        growAnimator.setDuration(4000 / segmentCount / 2);
        growAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator rotationFront = ValueAnimator.ofFloat(
                index * 720f / segmentCount,
                (index + 0.5f) * 720f / segmentCount);
        rotationFront.setDuration(4000 / segmentCount / 2);
        rotationFront.setInterpolator(new LinearInterpolator());
        rotationFront.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(
                baseAngle,
                baseAngle + maxAngle - minAngle);
        shrinkAnimator.setDuration(4000 / segmentCount / 2);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                // Holds the leading end still while the trailing end advances: the sweep starts at
                // 303, which is maxAngle, and ends at 303 - 288 = 15, back to the minimum.
                sweepAngle = maxAngle - startAngle + baseAngle;
                invalidate();
            }
        });

        ValueAnimator rotationBack = ValueAnimator.ofFloat(
                (index + 0.5f) * 720f / segmentCount,
                (index + 1.0f) * 720f / segmentCount);
        rotationBack.setDuration(4000 / segmentCount / 2);
        rotationBack.setInterpolator(new LinearInterpolator());
        rotationBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet segment = new AnimatorSet();
        segment.play(growAnimator).with(rotationFront);
        // The shrink half waits for rotationFront, which starts with grow and has the same
        // duration, so the two halves run one after the other.
        segment.play(shrinkAnimator).with(rotationBack).after(rotationFront);

        return segment;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            // Dropping the set after cancelling means the next startAnimation builds a new one.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        int currentVisibility = getVisibility();
        super.setVisibility(visibility);
        // Only a real change acts, so repeated setVisibility(VISIBLE) calls do not restart the
        // loop.
        if (visibility != currentVisibility) {
            if (visibility == VISIBLE) {
                startAnimation();
            } else if (visibility == GONE || visibility == INVISIBLE) {
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
            }
        }
    }
}
