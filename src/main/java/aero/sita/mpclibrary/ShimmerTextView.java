/*
 * A TextView that sweeps a white highlight across its text by giving the text paint a horizontal
 * LinearGradient and moving it. ShimmerPainter holds the shared state: the gradient, its matrix,
 * the current offset, the base color, and the layout and animation flags. The gradient is rebuilt
 * whenever the size or text color changes. start() runs the animation at once, or waits for the
 * first onSizeChanged through a SizeReadyListener. An ObjectAnimator then drives setGradientX, and
 * the invalidate there makes onDraw shift the gradient.
 */
package aero.sita.mpclibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public final class ShimmerTextView extends TextView {

	/**
	 * Called once the view has been given its size for the first time.
	 */
	public interface SizeReadyListener {
		void onSizeReady();
	}

	/**
	 * Holds the shimmer shader and its animation and size state.
	 */
	final ShimmerPainter painter;
	/**
	 * The running animator, or null before start() and after the animation ends; start() checks it
	 * so it doesn't begin a second animation.
	 */
	ObjectAnimator animator;

	public ShimmerTextView(Context context) {
		super(context);

		// getPaint() is the TextView's own text paint, so any shader the painter sets on it colors
		// the drawn text.
		this.painter = new ShimmerPainter(this, getPaint());

		// Takes the color applied by the superclass constructor as the gradient's edge color. A
		// new painter has laidOut false, so the shader waits for onSizeChanged.
		painter.baseColor = getCurrentTextColor();
		if (painter.laidOut) painter.updateShader();
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.painter = new ShimmerPainter(this, getPaint());

		painter.baseColor = getCurrentTextColor();
		if (painter.laidOut) painter.updateShader();
	}

	public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.painter = new ShimmerPainter(this, getPaint());

		painter.baseColor = getCurrentTextColor();
		if (painter.laidOut) painter.updateShader();
	}

	// Set by the animator through the "gradientX" property.
	public void setGradientX(float value) {
		// Only stores the value and invalidates; onDraw turns it into a translation of the
		// gradient.
		painter.gradientX = value;
		painter.view.invalidate();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// painter is still null if this runs from the TextView constructor, before this class
		// assigns it.
		if (painter != null) {
			// The gradient captures the color only when it is built, so it must be rebuilt once
			// the view has a size.
			painter.baseColor = getCurrentTextColor();
			if (painter.laidOut) painter.updateShader();
		}
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
		if (painter != null) {
			painter.baseColor = getCurrentTextColor();
			if (painter.laidOut) painter.updateShader();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (painter != null) {
			// The gradient spans exactly the view width, so every size change rebuilds it.
			painter.updateShader();
			// On the first sizing only, this marks the view laid out and fires any listener left
			// by start(), which then begins the animation.
			if (!painter.laidOut) {
				painter.laidOut = true;
				if (painter.readyListener != null) painter.readyListener.onSizeReady();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (painter != null) {
			if (painter.animating) {
				// Re-attaches the gradient, because a draw made while not animating cleared the
				// shader to null.
				if (painter.paint.getShader() == null) {
					painter.paint.setShader(painter.gradient);
				}
				// The gradient spans -width..0 and shifts by twice gradientX. With width 200 and
				// gradientX 50, it moves 100 to -100..100 with white at 0; at gradientX 100 the
				// white is mid-text, at 100.
				painter.matrix.setTranslate(painter.gradientX * 2, 0.0f);
				painter.gradient.setLocalMatrix(painter.matrix);
			} else {
				painter.paint.setShader(null);
			}
		}
		super.onDraw(canvas);
	}

	private final Runnable animationStarter = new Runnable() {
		@Override
		public void run() {
			painter.animating = true;
			final float width = getWidth();
			// The animator sets the value by reflection through setGradientX, so that setter must
			// keep its name and stay public.
			animator = ObjectAnimator.ofFloat(ShimmerTextView.this, "gradientX", 0f, width);
			animator.setRepeatCount(ObjectAnimator.INFINITE);
			// Each pass takes 2000 ms and repeats until cancel().
			animator.setDuration(2000L);
			animator.setStartDelay(0L);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Runs after cancel(). It clears the flag, schedules a redraw so onDraw
					// removes the shader, and nulls animator so a later start() can begin again.
					painter.animating = false;
					// postInvalidateOnAnimation needs API 16 (Jelly Bean); older versions use
					// postInvalidate instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						ShimmerTextView.this.postInvalidate();
					} else {
						ShimmerTextView.this.postInvalidateOnAnimation();
					}
					animator = null;
				}
			});
			animator.start();
		}
	};

	public void start() {
		if (animator != null && animator.isRunning()) {
			return;
		}

		// Before the first sizing, the start is deferred through readyListener. A second start()
		// before sizing replaces the earlier listener.
		if (!painter.laidOut) {
			painter.readyListener = new SizeReadyListener() {
				@Override
				public void onSizeReady() {
					animationStarter.run();
				}
			};
		} else {
			animationStarter.run();
		}
	}

	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * Paints the overlaying shimmer shader.
	 */
	final class ShimmerPainter {

		final View view;
		final Paint paint;

		/**
		 * Used at both gradient ends, so the text outside the white band keeps its normal color.
		 */
		int baseColor;
		SizeReadyListener readyListener;
		/**
		 * animating decides whether onDraw applies the gradient; laidOut turns true at the first
		 * onSizeChanged and stays true.
		 */
		boolean animating, laidOut;
		LinearGradient gradient;
		final Matrix matrix = new Matrix();

		float gradientX;

		private ShimmerTextView owner;
		private final int defaultIndex = -1;

		public ShimmerPainter(View _view, Paint _paint) {
			this.owner = ShimmerTextView.this;
			this.view = _view;
			this.paint = _paint;
		}

		void updateShader() {
			// Starts the gradient one view width left of the text, so at zero translation its
			// white middle is off-screen. For example, a 300 px view gives -300..0 with white at
			// -150.
			float width = -1f * view.getWidth();
			// Opaque white, the moving highlight.
			final int shimmerCol = Color.WHITE;
			final int[] gradientColors = new int[] {baseColor, shimmerCol, baseColor};
			final float[] gradientPositions = new float[] {0.0f, 0.5f, 1.0f};
			// CLAMP spreads the end colors, both baseColor, over everything outside the gradient's
			// span.
			gradient = new LinearGradient(width, 0, 0, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
			paint.setShader(gradient);
		}
	}
}
