/*
 * Builds custom buttons, labels and images from a customization JSON and places them inside one or
 * two form containers. addViewObjects parses the JSON, first strips each container down to the
 * buttons the customization still lists, then routes every object to addButton, addLabel or
 * addImage. Those share the styling helpers (background shape, padding, alignment, font, alpha, dp
 * conversion) and finish with setViewPosition, whose constraints refer to the view's id. Buttons
 * are matched by tag and reused across calls, while labels and images are always created anew.
 */
package com.ralnevio.common.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.ConstraintBuilder;
import app.core.FormContainerView;
import core.GuidelineView;

import org.json.JSONObject;

public class CustomUiUtil {

    /**
     * The cleanup must run before any view is added. Because it removes every child except listed
     * buttons, earlier labels and images are gone, so re-applying a customization does not
     * duplicate them. When parsing yields null, both containers are emptied and nothing is added.
     */
    public static void addViewObjects(FormContainerView frontFormContainer, FormContainerView backFormContainer,
                                      JSONObject customizationJson, View.OnClickListener onClickListener) {
        JsonCustomization jsonCustomization = CustomUIParser.getJsonCustomization(customizationJson);
        checkButtonsOnLayout(frontFormContainer, jsonCustomization);
        checkButtonsOnLayout(backFormContainer, jsonCustomization);
        if (jsonCustomization != null) {
            for (ViewObject object : jsonCustomization.getObjects()) {
                if (object.getImage() != null) {
                    Image image = object.getImage();
                    // An object with back layer 1 goes to the back container, but only when one is
                    // given; anything else, including back layer 1 with a null back container,
                    // goes to the front container.
                    addImage((backFormContainer != null && image.getBackLayer() == 1) ? backFormContainer
                            : frontFormContainer, image);
                } else if (object.getLabel() != null) {
                    Label label = object.getLabel();
                    addLabel((backFormContainer != null && label.getBackLayer() == 1) ? backFormContainer
                            : frontFormContainer, label);
                } else if (object.getButton() != null) {
                    Button button = object.getButton();
                    addButton((backFormContainer != null && button.getBackLayer() == 1) ? backFormContainer
                            : frontFormContainer, button, onClickListener);
                }
            }
        }
    }

    /**
     * Keeps a child only if it is a Button whose tag matches a button in the customization; with a
     * null customization every child is removed.
     */
    private static void checkButtonsOnLayout(FormContainerView layout, JsonCustomization customizationJson) {
        if (layout == null) {
            return;
        }
        int i = 0;
        // The index advances only when a child is kept, because removeView shifts the next child
        // into the current index. For example, with children [label, button 5] and button 5
        // listed, the label is removed at index 0, and button 5 then sits at index 0 and is kept.
        while (i < layout.getChildCount()) {
            View child = layout.getChildAt(i);
            if (child instanceof android.widget.Button && isButtonOnScreen((int) child.getTag(),
                    customizationJson)) {
                i++;
                continue;
            }
            layout.removeView(child);
        }

    }

    /**
     * Linear scan over all objects comparing button tags; a null customization counts as no
     * buttons.
     */
    private static boolean isButtonOnScreen(int tag, JsonCustomization customizationJson) {
        if (customizationJson == null) {
            return false;
        }

        for (ViewObject object : customizationJson.getObjects()) {
            if (object.getButton() != null && object.getButton().getTag() == tag) {
                return true;
            }
        }
        return false;
    }

    /**
     * The unqualified Button here is the customization model; the widget is always written fully
     * qualified. A style name is looked up as a style resource of the app's package, and an id of
     * 0 (not found) falls back to a plain Button.
     */
    private static android.widget.Button getButton(Context context, FormContainerView layout, Button button) {
        if (button.getStyle() != null) {
            int buttonStyleId = layout.getResources().getIdentifier(button.getStyle(), "style",
                    context.getPackageName());
            if (buttonStyleId != 0) {
                // The style is applied by theming the context, with null attributes and a default
                // style attribute of 0, so the theme alone supplies the button's look.
                return new android.widget.Button(new ContextThemeWrapper(context, buttonStyleId), null, 0);
            }
        }
        return new android.widget.Button(context);
    }

    /**
     * A widget Button already in the layout with the same tag is restyled in place, so it keeps
     * its listener, id and position in the child list. Only a newly built button gets the
     * listener, a fresh id and the tag, and is added to the layout.
     */
    private static void addButton(FormContainerView layout, Button button, View.OnClickListener onClickListener) {
        Context context = layout.getContext();
        View viewWithTag = layout.findViewWithTag(button.getTag());
        boolean isExistingButton = viewWithTag instanceof android.widget.Button;
        android.widget.Button buttonView;
        if (isExistingButton) {
            buttonView = (android.widget.Button) viewWithTag;
        } else {
            buttonView = getButton(context, layout, button);
            buttonView.setOnClickListener(onClickListener);
            buttonView.setId(View.generateViewId());
            buttonView.setTag(button.getTag());
        }

        buttonView.setText(button.getTitle());

        buttonView.setEnabled(button.getEnabled());

        // A font size of 0 or less leaves the button's current text size.
        if (button.getFontSize() > 0) {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.getFontSize());
        }

        // Color strings go through Color.parseColor, which throws IllegalArgumentException for a
        // string it cannot parse; nothing here catches it.
        if (button.getFontColor() != null) {
            buttonView.setTextColor(Color.parseColor(button.getFontColor()));
        }

        if (button.getImage() != null) {
            ButtonImage buttonImage = button.getImage();
            // Image padding is the gap between icon and text, given in dp; 0 leaves the current
            // gap.
            if (buttonImage.getPadding() != 0) {
                buttonView.setCompoundDrawablePadding(dpToPx(context, buttonImage.getPadding()));
            }
            // Base64 image data takes precedence over a drawable name; a name that resolves to id
            // 0 sets no icon.
            if (buttonImage.getData() != null) {
                byte[] decodedImage = Base64.decode(buttonImage.getData(), Base64.NO_WRAP);
                Bitmap bitmapIcon = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmapIcon);
                setImageForButton(buttonImage.getPlacement(), buttonView, drawable);
            } else if (buttonImage.getName() != null) {
                int buttonImageId = layout.getResources().getIdentifier(buttonImage.getName(), "drawable",
                        context.getPackageName());
                if (buttonImageId != 0) {
                    setImageForButton(buttonImage.getPlacement(), buttonView, buttonImageId);
                }
            }
        }

        setBackgroundShape(context, button.getBackground(), button.getBorderRadius(), buttonView);
        setPadding(context, button.getPadding(), buttonView);
        setTextAlignment(button.getAlignment(), buttonView);
        setFontStyle(button.getFontStyle(), buttonView);
        setAlpha(buttonView, button.getAlpha());

        // Size and margins are combined in geLayoutParams before the view is attached, so it has
        // layout params when added.
        buttonView.setLayoutParams(geLayoutParams(context, button.getSize(), button.getMargin()));

        if (!isExistingButton) {
            layout.addView(buttonView);
        }

        // Positioning runs after addView because the constraints connect the view's id to the
        // layout; it runs for reused buttons too.
        setViewPosition(context, layout, buttonView, button.getPosition(), button.getMargin())
                .applyTo(layout);
    }

    /**
     * A new TextView is created on every call, unlike buttons.
     */
    private static void addLabel(FormContainerView layout, Label label) {
        Context context = layout.getContext();
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setText(label.getText());

        if (label.getFontSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.getFontSize());
        }

        if (label.getFontColor() != null) {
            textView.setTextColor(Color.parseColor(label.getFontColor()));
        }

        setBackgroundShape(context, label.getBackground(), label.getBorderRadius(), textView);
        setPadding(context, label.getPadding(), textView);
        setTextAlignment(label.getAlignment(), textView);
        // The font style is set before the custom font so that its style (for example bold) is
        // carried over when the font family below replaces the typeface.
        setFontStyle(label.getFontStyle(), textView);
        setAlpha(textView, label.getAlpha());

        if (label.getFontName() != null) {
            // The font name is resolved as a font resource of the app's package; when it is not
            // found (id 0), the typeface set by the font style stays.
            int labelFontId = layout.getResources().getIdentifier(label.getFontName(), "font", context.getPackageName());
            if (labelFontId != 0) {
                Typeface currentTypeface = textView.getTypeface();
                textView.setTypeface(layout.getResources().getFont(labelFontId),
                        currentTypeface != null ? currentTypeface.getStyle() : Typeface.NORMAL);
            }
        }

        textView.setLayoutParams(geLayoutParams(context, label.getSize(), label.getMargin()));
        layout.addView(textView);
        setViewPosition(context, layout, textView, label.getPosition(), label.getMargin()).applyTo(layout);
    }

    /**
     * Unlike the button icon, the image is set after the view is added, and requestLayout then
     * asks for a new layout pass with the loaded content.
     */
    private static void addImage(FormContainerView layout, Image image) {
        Context context = layout.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());

        setBackgroundShape(context, image.getBackground(), image.getBorderRadius(), imageView);
        setPadding(context, image.getPadding(), imageView);
        setAlpha(imageView, image.getAlpha());

        imageView.setLayoutParams(geLayoutParams(context, image.getSize(), image.getMargin()));
        setScaleType(image.getContentMode(), imageView);
        layout.addView(imageView);

        // Base64 data wins over a drawable name; an unknown name (id 0) leaves the image empty.
        if (image.getData() != null) {
            byte[] decodedImage = Base64.decode(image.getData(), Base64.NO_WRAP);
            Bitmap bitmapIcon = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
            imageView.setImageBitmap(bitmapIcon);
        } else if (image.getName() != null) {
            int imageId = layout.getResources().getIdentifier(image.getName(), "drawable", context.getPackageName());
            if (imageId != 0) {
                imageView.setImageResource(imageId);
            }
        }

        imageView.requestLayout();
        setViewPosition(context, layout, imageView, image.getPosition(), image.getMargin()).applyTo(layout);
    }

    /**
     * Does nothing when no background color is given, so the view keeps its existing background.
     */
    private static void setBackgroundShape(Context context, String background, int cornerRadius, View view) {
        if (background != null) {
            float radius = dpToPx(context, cornerRadius);
            // RoundRectShape takes an x and y radius for each of the four corners, hence eight
            // equal values; the null inner arguments give a solid shape with no inset hole. For
            // example, 8 dp at density 2.0 gives a 16 px radius on every corner.
            float[] outerR = {radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shapeDrawable.getPaint().setColor(Color.parseColor(background));
            view.setBackground(shapeDrawable);
        }
    }

    // Anchor sides: 3 = top, 4 = bottom, 6 = start, 7 = end
    private static ConstraintBuilder setViewPosition(Context context, FormContainerView layout, View view,
                                                     Position position, Margin margin) {
        // Each call builds a fresh builder attached to the layout, and the returned builder must
        // be applied to the layout by the caller. A set H or V overrides the margins on that axis,
        // and a null position uses margins on all four sides.
        ConstraintBuilder constraintBuilder = new ConstraintBuilder();
        constraintBuilder.attachTo(layout);
        int guidelineId;
        ConstraintBuilder.ViewConstraints constraints;
        if (position != null) {
            if (position.getH() == null) {
                setHorizontalMargin(context, constraintBuilder, margin, view.getId(), layout.getId());
            } else {
                guidelineId = View.generateViewId();
                constraints = constraintBuilder.createGuideline(guidelineId);
                constraints.guide.guideline = true;
                // vertical guideline
                constraints.guide.orientation = 1;
                // The guideline value is H divided by 200, so H = 100 gives 0.5, H = 50 gives 0.25
                // and H = 200 gives 1.0; V works the same way.
                constraintBuilder.setGuidelinePercent(guidelineId, (float) (50.0 * position.getH() / 100.0));
                // Start and end of the view are both tied to the same guideline, so no horizontal
                // margin applies on this axis.
                constraintBuilder.connect(view.getId(), 6, guidelineId, 6);
                constraintBuilder.connect(view.getId(), 7, guidelineId, 7);
            }
            if (position.getV() == null) {
                setVerticalMargin(context, constraintBuilder, margin, view.getId(), layout.getId());
            } else {
                guidelineId = View.generateViewId();
                constraints = constraintBuilder.createGuideline(guidelineId);
                constraints.guide.guideline = true;
                // horizontal guideline
                constraints.guide.orientation = 0;
                constraintBuilder.setGuidelinePercent(guidelineId, (float) (50.0 * position.getV() / 100.0));
                constraintBuilder.connect(view.getId(), 3, guidelineId, 3);
                constraintBuilder.connect(view.getId(), 4, guidelineId, 4);
            }
        } else {
            // With neither position nor margin, the view gets no constraints at all.
            if (margin != null) {
                setConnectWithMargin(context, constraintBuilder, margin, view.getId(), layout.getId());
            }
        }
        return constraintBuilder;
    }

    /**
     * The first id is the view being placed, since every caller passes view.getId(). Each non-null
     * side connects to the same side of the layout, offset by the margin converted from dp to px.
     */
    private static void setConnectWithMargin(Context context, ConstraintBuilder constraintBuilder,
                                             Margin margin, int guidelineId, int layoutId) {
        if (margin.getTop() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 3, layoutId,
                    3, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 4, layoutId,
                    4, dpToPx(context, margin.getBottom()));
        }
        if (margin.getStart() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 6, layoutId,
                    6, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 7, layoutId,
                    7, dpToPx(context, margin.getEnd()));
        }
    }

    /**
     * Like setConnectWithMargin but only for start and end; a null margin adds nothing.
     */
    private static void setHorizontalMargin(Context context, ConstraintBuilder constraintBuilder,
                                            Margin margin, int guidelineId, int layoutId) {
        if (margin == null) {
            return;
        }
        if (margin.getStart() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 6, layoutId,
                    6, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 7, layoutId,
                    7, dpToPx(context, margin.getEnd()));
        }
    }

    /**
     * Vertical counterpart of setHorizontalMargin, covering only top and bottom.
     */
    private static void setVerticalMargin(Context context, ConstraintBuilder constraintBuilder,
                                          Margin margin, int guidelineId, int layoutId) {
        if (margin == null) {
            return;
        }
        if (margin.getTop() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 3, layoutId,
                    3, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintBuilder.connectWithMargin(guidelineId, 4, layoutId,
                    4, dpToPx(context, margin.getBottom()));
        }
    }

    /**
     * Creates a guideline with a fresh id, wrap-content size and the given orientation value in
     * its layout params.
     */
    private static GuidelineView getNewGuideline(Context context, int orientation) {
        GuidelineView guideline = new GuidelineView(context);
        guideline.setId(View.generateViewId());
        FormContainerView.LayoutParams layoutParams = new FormContainerView.LayoutParams(
                FormContainerView.LayoutParams.WRAP_CONTENT, FormContainerView.LayoutParams.WRAP_CONTENT);
        layoutParams.orientation = orientation;
        guideline.setLayoutParams(layoutParams);
        return guideline;
    }

    /**
     * Margins only affect the size when no explicit size exists. Without a size, an axis gets 0
     * instead of WRAP_CONTENT when both of its opposing margins are present. For example, start 16
     * and end 16 give width 0, while top alone keeps the height as WRAP_CONTENT.
     */
    private static FormContainerView.LayoutParams geLayoutParams(Context context, Size size, Margin margin) {
        FormContainerView.LayoutParams layoutParams;
        if (size == null) {
            layoutParams = new FormContainerView.LayoutParams(
                    (margin != null && margin.getStart() != null && margin.getEnd() != null)
                            ? 0
                            : FormContainerView.LayoutParams.WRAP_CONTENT,
                    (margin != null && margin.getTop() != null && margin.getBottom() != null)
                            ? 0
                            : FormContainerView.LayoutParams.WRAP_CONTENT);
        } else {
            // With a size, each axis uses its dp value converted to px when above 0 and
            // WRAP_CONTENT otherwise. For example, width 120 at density 2.0 gives 240 px, and
            // height 0 gives WRAP_CONTENT.
            layoutParams = new FormContainerView.LayoutParams(
                    (size.getWidth() > 0)
                            ? dpToPx(context, size.getWidth())
                            : FormContainerView.LayoutParams.WRAP_CONTENT,
                    (size.getHeight() > 0)
                            ? dpToPx(context, size.getHeight())
                            : FormContainerView.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    /**
     * Accepts only the exact lowercase values left, right and center; any other value, or null,
     * falls back to left alignment centred vertically.
     */
    private static void setTextAlignment(String alignment, TextView textView) {
        if (alignment != null) {
            switch (alignment) {
                case "left":
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    return;
                case "right":
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    return;
                case "center":
                    textView.setGravity(Gravity.CENTER);
                    return;
            }
        }
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); // set default left alignment
    }

    /**
     * Passing a null typeface applies the style to the default family. A null style leaves the
     * typeface untouched, while an unrecognised value resets it to normal.
     */
    private static void setFontStyle(String fontStyle, TextView textView) {
        if (fontStyle != null) {
            switch (fontStyle)
            {
                case "italic":
                    textView.setTypeface(null, Typeface.ITALIC);
                    return;
                case "bold":
                    textView.setTypeface(null, Typeface.BOLD);
                    return;
            }
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Places a drawable resource on the start, end, top or bottom side, relative to layout
     * direction; null or unknown placements use start. The zeros clear the other three sides.
     */
    private static void setImageForButton(String alignment, android.widget.Button button, int resourceId) {
        if (alignment != null) {
            switch (alignment) {
                case "start":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0);
                    return;
                case "end":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resourceId, 0);
                    return;
                case "top":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resourceId, 0, 0);
                    return;
                case "bottom":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, resourceId);
                    return;
            }
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0);
    }

    /**
     * Same placement rules as the resource version, for a decoded drawable; the null arguments
     * clear the other sides.
     */
    private static void setImageForButton(String alignment, android.widget.Button button, Drawable drawable) {
        if (alignment != null) {
            switch (alignment) {
                case "start":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    return;
                case "end":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                    return;
                case "top":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    return;
                case "bottom":
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable);
                    return;
            }
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Recognises fill, crop and center; null or other values leave the scale type unchanged.
     * center also lets the view adjust its bounds to the image's aspect ratio.
     */
    private static void setScaleType(String scaleWay, ImageView imageView) {
        if (scaleWay != null) {
            switch (scaleWay) {
                case "fill":
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case "crop":
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case "center":
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setAdjustViewBounds(true);
                    break;
            }
        }
    }

    /**
     * All four sides are set together from dp values; relative padding makes start and end follow
     * layout direction.
     */
    private static void setPadding(Context context, Padding padding, View view) {
        if (padding != null) {
            view.setPaddingRelative(dpToPx(context, padding.getStart()), dpToPx(context, padding.getTop()),
                    dpToPx(context, padding.getEnd()), dpToPx(context, padding.getBottom()));
        }
    }

    /**
     * Converts dp to px with the display density and truncates the result, e.g. 3 dp at density
     * 1.5 gives 4.5, which becomes 4 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The value is passed through unchecked, so the model's alpha is applied even when no alpha
     * was given.
     */
    private static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
