/*
 * Draws a camera framing overlay: an outline at a stored rectangle, a semi-transparent black dim
 * over everything outside it, and optionally a scaled custom drawable and an inflated logo view,
 * both rotated by the stored orientation. The drawRect overloads set that rectangle. The crop-mode
 * and cut overloads post their work so the view's measured size is known, derive a rectangle from
 * frame size, ratio and offsets, and end in the four-int drawRect, which insets it, stores it and
 * invalidates. onDraw then reads the stored geometry and the styling from the setters, while an
 * optional delayed runnable on the main looper hides the outline after fadeAfter milliseconds.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevio.common.R;
import com.ralnevio.common.enums.LayoutOrientation;
import com.ralnevio.documentreader.api.DocumentReader;

public class DrawRectangleView extends View {

    private Path mPath;
    private Paint mPaint, mTransparentPaint;
    private int alpha, drawingColor, strokeWidth;
    /**
     * Bound to the main looper, so clearRunnable always runs on the UI thread, where changing the
     * color and invalidating are allowed.
     */
    private final Handler mHandler;
    private Runnable clearRunnable;
    private int fadeAfter;
    private int shapeType;
    private int cameraFrameLineLength, marginFromFrame;
    private Drawable customDrawable;
    private float cornerRadius;
    private int height, width;
    private boolean showLogo;
    private double docFrameRatio;
    private double framePositionMultiplier;
    private int frameWidth, frameHeight, frameWidthOffset;

    private int orientation;

    /**
     * Top-left of the outline's stroke centre line, set by drawRect; width and height hold its
     * size on the same basis.
     */
    private int x, y;

    //don't allow cutting rounded corners
    private RectF mClippingRectF;

    /**
     * Outer edge of the stroked outline; the dim is drawn outside its rounded version. drawRect
     * replaces the object, so a Rect obtained earlier from getClippingRect keeps the old bounds.
     */
    private Rect mClippingRect;

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        // Fades only the outline, by making its stroke transparent; the dim and the drawables are
        // still drawn. Nothing here restores the color, so later outlines stay invisible until
        // setDrawingColor is called again.
        clearRunnable = new Runnable() {
            @Override
            public void run() {
                setDrawingColor(Color.TRANSPARENT);
                invalidate();
            }
        };
        drawingColor = Color.WHITE;
        // Also used by drawRect to inset the frame, so set the stroke width before calling
        // drawRect.
        strokeWidth = 10;
        mHandler = new Handler(Looper.getMainLooper());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);

        shapeType = 0;
        cameraFrameLineLength = (int) context.getResources().getDimension(R.dimen.reg_frame_corner_length);
        marginFromFrame = (int) context.getResources().getDimension(R.dimen.reg_frame_powered_margin);

        mClippingRect = new Rect();
        mClippingRectF = new RectF(mClippingRect);

        setCornerRadius(10);
    }

    public void setDrawingColor(int drawingColor) {
        this.drawingColor = drawingColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setFadeAfter(int fadeAfter) {
        this.fadeAfter = fadeAfter;
    }

    /**
     * Alpha from 0 to 255 of the black dim outside the frame; it defaults to 0, so nothing is
     * dimmed until it is set.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Maps 0 to 1 onto 0 to 255 (0.5 gives 127) and stores it only as the dim alpha;
     * super.setAlpha is not called, so the view's own alpha is left unchanged.
     */
    @Override
    public void setAlpha(float alpha) {
        this.alpha = (int) (alpha * 255f);
    }

    public void setCameraFrameLineLength(int cameraFrameLineLength) {
        this.cameraFrameLineLength = cameraFrameLineLength;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setDocFrameRatio(double docFrameRatio) {
        this.docFrameRatio = docFrameRatio;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void setCustomDrawable(Drawable customDrawable) {
        this.customDrawable = customDrawable;
    }
    public void setFrameWidthOffset(int frameWidthOffset) {
        this.frameWidthOffset = frameWidthOffset;
    }

    /**
     * A value above zero scales the frame's top position in the unrotated document branch; zero or
     * less leaves the frame centred.
     */
    public void setFramePositionMultiplier(double framePositionMultiplier) {
        this.framePositionMultiplier = framePositionMultiplier;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setCameraFrameLineCap(Paint.Cap cap) {
        mPaint.setStrokeCap(cap);
    }

    public Rect getClippingRect() {
        return mClippingRect;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is restyled on every draw, so setter changes show on the next invalidate.
        mPaint.setColor(drawingColor);
        mPaint.setStrokeWidth(strokeWidth);

        if (canvas == null) {
            return;
        }

        drawCustomDrawable(canvas);

        showLogo(canvas);

        mPath.reset();

        final int X = x;
        final int Y = y;
        // Shape 0 strokes a full rounded rectangle and shape 1 only its corners; any other value
        // draws no outline, only the dim.
        switch (shapeType) {
            case 0:   //it will have rounded corners even in rect shape
                canvas.drawRoundRect(X, Y, X + width, Y + height, cornerRadius, cornerRadius, mPaint);
                break;
            case 1:
                if (cameraFrameLineLength > 0) {
                    if (cornerRadius <= 0) {
                        canvas.drawPath(createCornersPath(X, Y, X + width, Y + height, cameraFrameLineLength), mPaint);
                    } else {
                        // Each straight part runs from the end of the arc to
                        // cameraFrameLineLength; if the length does not exceed the radius, only
                        // the arcs are drawn.
                        if (cameraFrameLineLength > cornerRadius) {
                            canvas.drawLine(X + cornerRadius, Y, X + cameraFrameLineLength, Y, mPaint);
                            canvas.drawLine(X, Y + cornerRadius, X, Y + cameraFrameLineLength, mPaint);

                            canvas.drawLine(X + cornerRadius, Y + height, X + cameraFrameLineLength, Y + height, mPaint);
                            canvas.drawLine(X, Y + height - cornerRadius, X, Y + height - cameraFrameLineLength, mPaint);

                            canvas.drawLine(X + width - cameraFrameLineLength, Y, X + width - cornerRadius, Y, mPaint);
                            canvas.drawLine(X + width, Y + cornerRadius, X + width, Y + cameraFrameLineLength, mPaint);

                            canvas.drawLine(X + width - cameraFrameLineLength, Y + height, X + width - cornerRadius, Y + height, mPaint);
                            canvas.drawLine(X + width, Y + height - cameraFrameLineLength, X + width, Y + height - cornerRadius, mPaint);
                        }

                        // Quarter arcs on 2r by 2r ovals: start 180° is top-left, 90° bottom-left,
                        // 270° top-right and 0° bottom-right, each sweeping 90°.
                        canvas.drawArc(X, Y, X + (2 * cornerRadius), Y + (2 * cornerRadius), 180, 90, false, mPaint);
                        canvas.drawArc(X, Y + height - (2 * cornerRadius), X + (2 * cornerRadius), Y + height, 90, 90, false, mPaint);
                        canvas.drawArc(X + width - (2 * cornerRadius), Y, X + width, Y + (2 * cornerRadius), 270, 90, false, mPaint);
                        canvas.drawArc(X + width - (2 * cornerRadius), Y + height - (2 * cornerRadius), X + width, Y + height, 0, 90, false, mPaint);
                    }
                }
                break;
        }

        // Outer radius of the stroke, which equals cornerRadius + strokeWidth/2 for a positive
        // radius: stroke 10 and radius 10 give (10/10/2+1)*10 = 15, so the dim meets the outside
        // edge of the rounded outline.
        float frameRadius = cornerRadius == 0 ? 0 : Math.max((strokeWidth / cornerRadius / 2 + 1) * cornerRadius, cornerRadius);
        mPath.addRoundRect(mClippingRectF, frameRadius, frameRadius, Path.Direction.CW);
        // The inverse fill turns the path into everything outside the rounded rectangle, so the
        // clip and the dim below cover only the area around the frame.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(mPath, mTransparentPaint);
        // The clip is set after the outline is stroked, so it limits only drawColor.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.argb(alpha, 0, 0, 0));//semi transparent black color
    }

    private void drawCustomDrawable(Canvas canvas) {
        if (canvas == null || customDrawable == null) {
            return;
        }
        try {
            // Aspect ratio of the frame as the drawable sees it; for orientations 1 and 2, width
            // and height swap because the canvas is rotated below.
            double originalRatio = (orientation == 1 || orientation == 2) ?
                    (double) height / width : (double) width / height;
            int newWidth, newHeight;
            double newRatio = (double) customDrawable.getMinimumWidth() / customDrawable.getMinimumHeight();
            // Fits the drawable's minimum-size ratio into the frame: in the default orientation, a
            // 400x200 frame and a 100x100 drawable give 2 > 1, so height 200 is kept and width
            // becomes 200.
            if (originalRatio > newRatio) {
                if (orientation == 1 || orientation == 2) {
                    newWidth = width;
                    newHeight = (int) (width * newRatio);
                } else {
                    newHeight = height;
                    newWidth = (int) (height * newRatio);
                }
            } else {
                if (orientation == 1 || orientation == 2) {
                    newHeight = height;
                    newWidth = (int) (height / newRatio);
                } else {
                    newWidth = width;
                    newHeight = (int) (width / newRatio);
                }
            }
            // Bounds are centred on the frame; for orientations 1 and 2, the x and y offsets are
            // swapped and negated to match the rotation applied below.
            switch (orientation) {
                case 1:
                    customDrawable.setBounds((width - newHeight) / 2 + y, (height - newWidth) / 2 - x,
                            (width - newHeight) / 2 + y + newHeight, (height - newWidth) / 2 + newWidth - x);
                    break;
                case 2:
                    customDrawable.setBounds((width - newHeight) / 2 - y, (height - newWidth) / 2 + x,
                            (width - newHeight) / 2 - y + newHeight, (height - newWidth) / 2 + newWidth + x);
                    break;
                default:
                    customDrawable.setBounds((width - newWidth) / 2 + x, (height - newHeight) / 2 + y,
                            x + (width - newWidth) / 2 + newWidth, y + (height - newHeight) / 2 + newHeight);
                    break;
            }
            // save and restore keep the rotation from affecting the logo and outline drawn next.
            canvas.save();
            canvas.rotate(LayoutOrientation.getDegreeValue(orientation), width / 2, height / 2);
            customDrawable.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }
    }

    private void showLogo(Canvas canvas) {
        if(canvas != null && showLogo) {
            // The logo layout is inflated, measured at its natural size and laid out on every
            // draw, because it is never attached to a parent.
            View powered = LayoutInflater.from(getContext())
                    .inflate(com.ralnevio.documentreader.api.R.layout.reg_powered, null);

            int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            powered.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.UNSPECIFIED));

            powered.layout(0, 0, powered.getMeasuredWidth(), powered.getMeasuredHeight());

            canvas.save();

            // Moves the origin to a corner inside the frame, kept clear of the stroke, the margin
            // and half the corner radius; the default is bottom-right. For orientations 1 and 2,
            // the measured width and height trade places because the rotation below turns the logo
            // about that origin.
            switch (orientation) {
                case 1:
                    canvas.translate(x + powered.getMeasuredHeight() + marginFromFrame + strokeWidth,
                            y + height - powered.getMeasuredWidth() - marginFromFrame - cornerRadius / 2 - strokeWidth);
                    break;
                case 2:
                    canvas.translate(x + width - powered.getMeasuredHeight() - marginFromFrame - strokeWidth,
                            y + powered.getMeasuredWidth() + marginFromFrame + cornerRadius / 2 + strokeWidth);
                    break;
                default:
                    canvas.translate(x + width - powered.getMeasuredWidth() - marginFromFrame - cornerRadius / 2 - strokeWidth,
                            y + height - powered.getMeasuredHeight() - marginFromFrame - strokeWidth);
            }

            canvas.rotate(LayoutOrientation.getDegreeValue(orientation));
            powered.draw(canvas);

            canvas.restore();
        }
    }

    public void drawRect(int x, int y, int width, int height, boolean autoClear) {
        // Spacing plus half the stroke insets the stroke centre line so the outline's outer edge
        // sits spacing px inside the given rectangle: x 0, width 400, stroke 10 and spacing 8 give
        // x 13 and width 374, and the clipping rect spans 8 to 392.
        float spacing = getResources().getDimension(R.dimen.reg_frame_spacing);

        this.x = (int) (x + strokeWidth / 2 + spacing);
        this.y = (int) (y + strokeWidth / 2 + spacing);
        this.width = (int)(width - strokeWidth - 2 * spacing);
        this.height = (int) (height - strokeWidth - 2 * spacing);

        mClippingRect = new Rect(this.x - strokeWidth / 2, this.y - strokeWidth / 2, this.x + this.width + strokeWidth / 2, this.y + this.height + strokeWidth / 2);
        mClippingRectF = new RectF(mClippingRect);

        // Any pending fade is cancelled first, so a new frame is not hidden by an earlier request;
        // with autoClear the fade is rescheduled fadeAfter ms from now, which is 0 by default.
        mHandler.removeCallbacks(clearRunnable);
        if (autoClear) {
            mHandler.postDelayed(clearRunnable, fadeAfter);
        }
        invalidate();
    }

    /**
     * Draws without scheduling a fade.
     */
    public void drawRect(int x, int y, int width, int height) {
        drawRect(x, y, width, height, false);
    }

    public void drawRect(final int topCutPx, final int bottomCutPx) {
        // Posted so the measured size is read after layout. Centres the stored frame size, then
        // removes topCutPx from the top and bottomCutPx from the bottom: view 1080x1920, frame
        // 1000x1500 and cuts 100 and 50 give left 40, top 310 and height 1350.
        post(new Runnable() {
            @Override
            public void run() {
                drawRect((getMeasuredWidth() - frameWidth) / 2,
                        (getMeasuredHeight() - frameHeight) / 2 + topCutPx,
                        frameWidth, frameHeight - topCutPx - bottomCutPx);
            }
        });
    }

    public void drawRect(final String cropFrame, int orientation, final int topCutPx, final int
            bottomCutPx, final int shiftTopPx) {
        // Orientation is stored at once, before the posted work, so onDraw uses it even if it runs
        // first.
        this.orientation = orientation;

        post(new Runnable() {
            @Override
            public void run() {
                switch (cropFrame) {
                    case "max":
                    case "none":
                        // Outside |orientation| 1, width loses frameWidthOffset on both sides and
                        // height fills the view; otherwise only height is reduced. The stored
                        // frame size is changed in place, so repeated calls narrow it again.
                        if (Math.abs(DrawRectangleView.this.orientation) != 1) {
                            frameWidth = frameWidth - (frameWidthOffset << 1);
                            frameHeight = getMeasuredHeight();
                        } else {
                            frameHeight = getMeasuredHeight() - (frameWidthOffset << 1);
                        }
                        drawRect(topCutPx, bottomCutPx);
                        break;
                    case "id1":
                    case "document":
                        int topOffset = 0;
                        int screenWidth;
                        int screenHeight;

                        switch (DrawRectangleView.this.orientation) {
                            case 1:
                            case 2:
                                // In rotated layouts docFrameRatio is applied as height over
                                // width.
                                screenHeight = frameHeight;
                                int ratioWidth = (int) (getMeasuredWidth() * docFrameRatio);
                                screenWidth = getMeasuredWidth();
                                if (docFrameRatio == 0) {
                                    frameHeight = getMeasuredHeight();
                                    // The "max" call is itself posted, so the drawRect at the end
                                    // of this case runs first and the "max" frame then replaces
                                    // it.
                                    drawRect("max", DrawRectangleView.this.orientation, topCutPx, bottomCutPx, shiftTopPx);

                                    screenHeight = ratioWidth;
                                } else if (screenHeight > 0 && ratioWidth > screenHeight && screenHeight < getMeasuredHeight()) {
                                    screenWidth = (int) (screenHeight / docFrameRatio);
                                    topOffset = (int) getY() / 2;
                                } else if (screenHeight > 0 && ratioWidth > getMeasuredHeight()) {
                                    screenHeight = getMeasuredHeight();
                                    screenWidth = (int) (screenHeight / docFrameRatio);
                                    if (screenWidth > frameWidth) {
                                        screenHeight = (int) (screenHeight - (screenWidth - frameWidth) * docFrameRatio);
                                        screenWidth = frameWidth;
                                    }
                                } else {
                                    screenHeight = (int) (frameWidth * docFrameRatio);
                                    screenWidth = frameWidth;
                                }

                                drawRect((getMeasuredWidth() - screenWidth) / 2,
                                        topOffset + (getMeasuredHeight() - screenHeight) / 2, screenWidth, screenHeight);
                                break;
                            default:
                                // Unrotated layouts use the ratio as width over height: a view
                                // 1080 wide, offset 40 and ratio 1.5 give width 1000 and height
                                // 666.
                                screenWidth = getMeasuredWidth() - (frameWidthOffset << 1);
                                screenHeight = (int) (screenWidth / docFrameRatio);
                                if (docFrameRatio == 0) {
                                    drawRect("max", DrawRectangleView.this.orientation, topCutPx, bottomCutPx, shiftTopPx);
                                    break;
                                } else if (frameWidth > 0 && getMeasuredWidth() > frameWidth) {
                                    screenWidth = frameWidth - (frameWidthOffset << 1);
                                    screenHeight = (int) (frameWidth / docFrameRatio);
                                } else if (screenHeight > frameHeight) {
                                    screenHeight = frameHeight;
                                    screenWidth = (int) (screenHeight * docFrameRatio);
                                }

                                // topOffset is always 0 in this branch, so a shift applies only
                                // when the view is taller than the frame.
                                int additionalOffset = getMeasuredHeight() > frameHeight ? shiftTopPx : topOffset;
                                int top = (getMeasuredHeight() - screenHeight) / 2;
                                // For view height 1920 and frame height 666, top is (1920-666)/2 =
                                // 627, and a multiplier of 0.5 moves it to 313.
                                top = framePositionMultiplier > 0 ? (int) (top * framePositionMultiplier) : top;

                                int left = (getMeasuredWidth() - screenWidth) / 2;

                                drawRect(left, top + additionalOffset, screenWidth, screenHeight);
                                break;
                        }
                        break;
                    // Other crop values draw nothing new.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds four separate L-shaped subpaths, each running length px along one edge into a corner
     * and length px out along the other; moveTo starts each one, so the corners are not joined.
     */
    private Path createCornersPath(int rectLeft, int rectTop, int rectRight, int rectBottom, int length) {
        Path cornersPath = new Path();

        final float rect_left = rectLeft;
        final float rect_top = rectTop;
        final float rect_right = rectRight;
        final float rect_bottom = rectBottom;
        final float length_px = length;

        //left-top corner
        cornersPath.moveTo(rect_left, rect_top + length_px);
        cornersPath.lineTo(rect_left, rect_top);
        cornersPath.lineTo(rect_left + length_px, rect_top);

        //right-top corner
        cornersPath.moveTo(rect_right - length_px, rect_top);
        cornersPath.lineTo(rect_right, rect_top);
        cornersPath.lineTo(rect_right, rect_top + length_px);

        //left-bottom corner
        cornersPath.moveTo(rect_left, rect_bottom - length_px);
        cornersPath.lineTo(rect_left, rect_bottom);
        cornersPath.lineTo(rect_left + length_px, rect_bottom);

        //right-bottom corner
        cornersPath.moveTo(rect_right - length_px, rect_bottom);
        cornersPath.lineTo(rect_right, rect_bottom);
        cornersPath.lineTo(rect_right, rect_bottom - length_px);
        return cornersPath;
    }
}
