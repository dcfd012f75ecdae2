/*
 * Draws a shape filled with one colour, with an optional black border and a line of centred text
 * on top. TextDrawableBuilder gathers the settings, and its ConfigBuilder and ShapeBuilder views
 * return the same object. Calls therefore chain as textColor or withBorder followed by rect or
 * round, and rect or round copy the current settings into a new drawable. A width, height or font
 * size of -1 means the value is taken from the drawable's bounds at draw time.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

final class TextDrawable extends ShapeDrawable {
    private final int borderWidth;
    private final Paint borderPaint;
    private final int fontSize;
    private final int height;
    private final float radius;
    private final RectShape shape;
    private final String text;
    private final Paint textPaint;
    private final int width;

    TextDrawable(TextDrawableBuilder builder, byte b) {
        this(builder);
    }

    /**
     * Copies the builder's settings into final fields, so later changes to the builder do not
     * alter this drawable.
     */
    private TextDrawable(TextDrawableBuilder builder) {
        super(builder.shape);
        this.shape = builder.shape;
        this.height = builder.height;
        this.width = builder.width;
        this.radius = builder.radius;
        this.text = builder.text;
        int fillColor = builder.color;
        this.fontSize = builder.fontSize;
        this.textPaint = new Paint();
        this.textPaint.setColor(builder.textColor);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setFakeBoldText(builder.bold);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(builder.font);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setStrokeWidth(builder.borderWidth);
        this.borderWidth = builder.borderWidth;
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.BLACK);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        // The fill colour goes onto the ShapeDrawable's own paint, which super.draw uses for the
        // shape, so it is not kept in a field.
        getPaint().setColor(fillColor);
    }

    public final void draw(Canvas canvas) {
        // Order matters: the filled shape is painted first, then the border, then the text, so
        // each layer sits on top of the one before.
        super.draw(canvas);
        Rect bounds = getBounds();
        if (this.borderWidth > 0) {
            RectF rectF = new RectF(getBounds());
            // Insetting by half the stroke keeps the centred stroke inside the bounds. With the
            // builder's width of 2, the rectangle shrinks by 1 on each side.
            float inset = this.borderWidth / 2;
            rectF.inset(inset, inset);
            RectShape rectShape = this.shape;
            // OvalShape and RoundRectShape both extend RectShape, so the subtypes are tested first
            // and any other shape gets a plain rectangle.
            if (rectShape instanceof OvalShape) {
                canvas.drawOval(rectF, this.borderPaint);
            } else if (rectShape instanceof RoundRectShape) {
                canvas.drawRoundRect(rectF, this.radius, this.radius, this.borderPaint);
            } else {
                canvas.drawRect(rectF, this.borderPaint);
            }
        }
        int save = canvas.save();
        // Moves the origin to the top-left corner of the bounds so that the text coordinates below
        // are relative to the bounds; restoreToCount undoes the move.
        canvas.translate(bounds.left, bounds.top);
        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;
        // With no fixed size and bounds of 96 by 64, width is 96, height is 64 and the font size
        // is half the smaller side, 32.
        int min =
                this.fontSize < 0 ? Math.min(width, height) / 2 : this.fontSize;
        this.textPaint.setTextSize(min);
        // With CENTER alignment, x marks the middle of the text. Ascent is negative, so
        // subtracting half of descent plus ascent lowers the baseline to centre the glyphs. For
        // example, an ascent of -30 and a descent of 8 put the baseline at 32 + 11 = 43 for a
        // height of 64.
        canvas.drawText(this.text, width / 2,
                height / 2 - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f),
                this.textPaint);
        canvas.restoreToCount(save);
    }

    /**
     * Alpha and the colour filter reach only the text paint; the shape fill and the border are
     * drawn unchanged.
     */
    public final void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.textPaint.setColorFilter(colorFilter);
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns -1 when no width was set, which Drawable treats as having no intrinsic size.
     */
    public final int getIntrinsicWidth() {
        return this.width;
    }

    public final int getIntrinsicHeight() {
        return this.height;
    }

    /**
     * One mutable object serves both builder views. rect and round overwrite the shape, colour and
     * text on each call, while the text colour and border carry over to later drawables made from
     * the same builder.
     */
    public static final class TextDrawableBuilder implements ConfigBuilder, ShapeBuilder {
        Typeface font;
        int fontSize;
        boolean bold;
        int borderWidth;
        float radius;
        RectShape shape;
        boolean toUpper;
        String text;
        public int textColor;
        int color;
        int width;
        int height;

        TextDrawableBuilder(byte b) {
            this();
        }

        /**
         * Defaults are a grey fill, white text, no border, a light sans-serif face, and size and
         * font size taken from the bounds.
         */
        private TextDrawableBuilder() {
            this.text = "";
            this.color = Color.GRAY;
            this.textColor = Color.WHITE;
            this.borderWidth = 0;
            this.width = -1;
            this.height = -1;
            this.shape = new RectShape();
            this.font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            this.fontSize = -1;
            this.bold = false;
            this.toUpper = false;
        }

        @Override
        public final ConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public final ConfigBuilder withBorder() {
            // The border is always set to a stroke width of 2; no other width can be chosen.
            this.borderWidth = 2;
            return this;
        }

        @Override
        public final TextDrawable rect(String text, int color) {
            this.shape = new RectShape();
            this.color = color;
            this.text = text;
            return new TextDrawable(this, (byte) 0);
        }

        @Override
        public final TextDrawable round(String text, int color) {
            this.shape = new OvalShape();
            this.color = color;
            this.text = text;
            return new TextDrawable(this, (byte) 0);
        }

        @Override
        public final ConfigBuilder builder() {
            return this;
        }

        @Override
        public final ShapeBuilder shapeBuilder() {
            return this;
        }
    }

    interface ConfigBuilder {
        ShapeBuilder shapeBuilder();

        ConfigBuilder textColor(int color);

        ConfigBuilder withBorder();
    }

    interface ShapeBuilder {
        ConfigBuilder builder();

        TextDrawable rect(String text, int color);

        TextDrawable round(String text, int color);
    }
}
