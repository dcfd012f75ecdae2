/*
 * Custom view that draws a filled circle, sized to the smaller side and centered, with an optional
 * title centered inside it. init builds the paints from the configured primary color and a size
 * resource. onMeasure picks the diameter, and onDraw lays out the circle and the text from it.
 * Each setter updates a paint and calls invalidate. In edit mode, init and onDraw return early, so
 * nothing is drawn.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

final class CircleTitleView extends View {
	private TextPaint titlePaint;
	private Paint circlePaint;
	private RectF circleBounds;

	private int titleColor = -1;
	private int circleColor = -16711681;
	private String titleText = null;

	private float titleSize = 25.0F;
	private int diameter;

	public CircleTitleView(Context context) {
		super(context);
		init();
	}

	public CircleTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (isInEditMode()) {
			return;
		}
		this.circleColor = FormConfigUtils.getPrimaryColor();
		this.titleSize = getContext().getResources().getDimension(R.dimen.circlename_title_size);

		titlePaint = new TextPaint();
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(Typeface.defaultFromStyle(0));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setLinearText(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleSize);


		circlePaint = new Paint();
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(circleColor);

		circleBounds = new RectF();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 96 px is the wanted size: an exact spec overrides it, and an at-most spec caps it.
		int viewWidth = resolveSize(96, widthMeasureSpec);
		int viewHeight = resolveSize(96, heightMeasureSpec);

		int imageSize = Math.min(viewWidth, viewHeight);

		diameter = imageSize;

		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			return;
		}
		circleBounds.set(0f, 0f, (float) diameter, (float) diameter);
		// Example: a 200 by 120 view gives a diameter of 120 and an offset of (200-120)/2 = 40
		// horizontally and 0 vertically. The division is integer division.
		circleBounds.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);

		float centerX = circleBounds.centerX();
		float centerY = circleBounds.centerY();

		int finalX = (int)centerX;
		// ascent is negative, so half of descent plus ascent is an upward offset. Subtracting it
		// places the text's vertical middle at the circle's center.
		float textBaseline = (titlePaint.descent() + titlePaint.ascent()) / 2.0f;
		int finalY = (int)(centerY - textBaseline);
		canvas.drawOval(circleBounds, circlePaint);

		if (titleText != null) {
			canvas.drawText(titleText, finalX, finalY, titlePaint);
		}
	}

	public final void setTitleText(String text) {
		titleText = text;
		invalidate();
		return;
	}
	/**
	 * Repaints the circle rather than setting the view's background.
	 */
	@Override
	public final void setBackgroundColor(int color) {
		circleColor = color;
		circlePaint.setColor(circleColor);
		invalidate();
		return;
	}
	/**
	 * This setter and setTitleColor both reapply size and color together, so the paint matches the
	 * stored fields after either call.
	 */
	public final void setTitleSize(float size) {
		titleSize = size;
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		invalidate();
		return;
	}
	public final void setTitleColor(int color) {
		titleColor = color;
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		invalidate();
	}
}
