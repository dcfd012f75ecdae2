/*
 * Draws a filled circle, centered in the view with a diameter equal to the shorter measured side,
 * and an optional title centered on it. Paints are built once in init with the form's primary
 * color as fill, then reconfigured by the setters, each of which calls invalidate to redraw.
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

final class TitledCircleView extends View
{
	private int titleColor = 0xFFFFFFFF;
	private int fillColor = 0xFF00FFFF;
	private String titleText = null;
	private float titleSize = 25f;

	private int size;
	private TextPaint titlePaint;
	private Paint fillPaint;
	private RectF ovalBounds;

	public TitledCircleView(Context context)
	{
		super(context);
		init();
	}

	public TitledCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TitledCircleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// In the layout editor init returns before creating the paints, so onDraw must return
		// early there as well.
		if(isInEditMode()) return;

		fillColor = FormConfigUtil.getPrimaryColor();

		titleSize = getContext().getResources().getDimension(R.dimen.sized_circle_view_text_size);

		titlePaint = new TextPaint();
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setLinearText(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleSize);

		fillPaint = new Paint();
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);

		ovalBounds = new RectF();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize gives 96 px when the parent sets no limit, the exact size when it sets one,
		// and the smaller of 96 and the limit under an AT_MOST spec.
		int w = resolveSize(96, widthMeasureSpec);
		int h = resolveSize(96, heightMeasureSpec);
		// Calculate size based on both dimensions
		size = Math.min(w, h);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		if(isInEditMode()) return;
		ovalBounds.set(0, 0, size, size);
		// Moves the square to the middle of the view: a 200x120 view gives size 120 and offset
		// (40, 0).
		ovalBounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		int x = (int) (ovalBounds.centerX());
		// Ascent is negative, so subtracting half of descent + ascent lowers the baseline enough
		// to center the glyphs vertically on the circle.
		int y = (int) (ovalBounds.centerY() - ((titlePaint.descent() + titlePaint.ascent()) / 2));
		canvas.drawOval(ovalBounds, fillPaint);
		if(titleText != null)
			canvas.drawText(titleText, x, y, titlePaint);
	}

	public void setTitleText(String text)
	{
		this.titleText = text;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Colors the circle fill, not the view background.
		fillColor = color;
		fillPaint.setColor(fillColor);
		invalidate();
	}

	/**
	 * Both setters reapply size and color to titlePaint and redraw the view.
	 */
	public void setTitleSize(float titleSize)
	{
		this.titleSize = titleSize;
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		invalidate();
	}

	public void setTitleColor(int textColor)
	{
		this.titleColor = textColor;
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		invalidate();
	}
}
