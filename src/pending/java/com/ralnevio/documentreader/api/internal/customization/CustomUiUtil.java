/*
 * Builds image and text views from a JSON customization and places them in a parent u26du399
 * layout. addViewObjects parses the JSON through CustomUIParser, then hands each object to
 * addImage or addLabel, which style a new view, add it to the parent and then position it.
 * Positioning snapshots every current child into a fresh u26du4c0, adds connections or guidelines
 * for the new view, and calls Ι on the result with the parent. Sizes, margins, padding and radii
 * arrive in dp and become whole pixels through dpToPx.
 */
package com.ralnevio.documentreader.api.internal.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevio.documentreader.api.R;

import o.u26du399;
import o.u26du406;
import o.u26du4c0;
import o.u27cu4cf;
import o.u3b9u249;

import org.json.JSONObject;

public class CustomUiUtil {
    /**
     * A null or unparsable JSON adds nothing, because the parser then returns null. Each object
     * adds at most one view: an image wins when both are set, and an object with neither is
     * skipped.
     */
    public static void addViewObjects(u26du399 parent, JSONObject customizationJson) {
        JsonCustomization jsonCustomization = CustomUIParser.getJsonCustomization(String.valueOf(customizationJson));
        if (jsonCustomization != null) {
            for (ViewObject viewObject : jsonCustomization.getObjects()) {
                if (viewObject.getImage() != null) {
                    addImage(parent, viewObject.getImage());
                } else if (viewObject.getLabel() != null) {
                    addLabel(parent, viewObject.getLabel());
                }
            }
        }
    }

    /**
     * Order matters: the view gets an id before positioning, which throws on any child without
     * one, and it is added to the parent before setViewPosition so the snapshot includes it.
     */
    private static void addLabel(u26du399 parent, Label label) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setText(label.getText());
        // A size of zero or less keeps the default text size; a positive value is taken as sp.
        if (label.getFontSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.getFontSize());
        }
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read, and
        // nothing here catches it.
        if (label.getFontColor() != null) {
            textView.setTextColor(Color.parseColor(label.getFontColor()));
        }
        setBackgroundShape(context, label.getBackground(), label.getBorderRadius(), textView);
        setPadding(context, label.getPadding(), textView);
        setTextAlignment(label.getAlignment(), textView);
        setFontStyle(label.getFontStyle(), textView);
        setAlpha(textView, label.getAlpha());

        if (label.getFontName() != null) {
            // The font is looked up by resource name in the app package. An unknown name gives id
            // 0, and the typeface from setFontStyle stays. A found font replaces it and keeps the
            // style that setFontStyle set.
            int resourceId = parent.getResources().getIdentifier(label.getFontName(), "font", context.getPackageName());
            if (resourceId != 0) {
                Typeface typeface;
                // Resources.getFont exists only from API 26, so older devices take the other
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    typeface = parent.getResources().getFont(resourceId);
                } else {
                    typeface = u3b9u249.ɍ(context, resourceId);
                }
                Typeface currentTypeface = textView.getTypeface();
                textView.setTypeface(typeface, currentTypeface != null ? currentTypeface.getStyle() : Typeface.NORMAL);
            }
        }

        textView.setLayoutParams(geLayoutParams(context, label.getSize(), label.getMargin()));
        parent.addView(textView);
        u26du4c0 constraintSet = setViewPosition(context, parent, textView, label.getPosition(), label.getMargin());
        constraintSet.Ι(parent);
    }

    private static void addImage(u26du399 parent, Image image) {
        Context context = parent.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        setBackgroundShape(context, image.getBackground(), image.getBorderRadius(), imageView);
        setPadding(context, image.getPadding(), imageView);
        setAlpha(imageView, image.getAlpha());
        imageView.setLayoutParams(geLayoutParams(context, image.getSize(), image.getMargin()));
        setScaleType(image.getContentMode(), imageView);
        parent.addView(imageView);
        // Inline Base64 data wins over a resource name; text that is not valid Base64 throws, and
        // bytes that are no image give a null bitmap, leaving the view empty.
        if (image.getData() != null) {
            byte[] imageBytes = Base64.decode(image.getData(), Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imageView.setImageBitmap(decodedByte);
        } else {
            // An unknown drawable name gives id 0, so the bundled reg_nfc_full_id_big drawable is
            // shown instead.
            int resourceId = parent.getResources().getIdentifier(image.getName(), "drawable", context.getPackageName());
            imageView.setImageResource(resourceId != 0 ? resourceId : R.drawable.reg_nfc_full_id_big);
        }
        imageView.requestLayout();
        u26du4c0 constraintSet = setViewPosition(context, parent, imageView, image.getPosition(), image.getMargin());
        constraintSet.Ι(parent);
    }

    /**
     * RoundRectShape takes eight values, an x and a y radius per corner, so every corner gets the
     * same radius, e.g. 8 dp at density 2.0 is 16 px in all eight slots. A null color ignores the
     * radius.
     */
    private static void setBackgroundShape(Context context, String colorString, int borderRadius, View view) {
        if (colorString != null) {
            float borderRadiusPx = dpToPx(context, borderRadius);
            float[] outerRadii = {borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx};
            RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
            view.setBackground(shapeDrawable);
        }
    }

    // Constraint sides: 3 = top, 4 = bottom, 6 = start, 7 = end
    private static u26du4c0 setViewPosition(Context context, u26du399 parent, View addedChild, Position position, Margin margin) {
        // Every child, the new one included, gets an entry keyed by its id in UM, filled from its
        // layout params, visibility and view properties; connections for addedChild are then added
        // on top.
        u26du4c0 constraintSet = new u26du4c0();
        int childCount = parent.getChildCount();
        constraintSet.UM.clear();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Every child must carry u26du399.If layout params, or the cast throws
            // ClassCastException.
            u26du399.If layoutParams = (u26du399.If) view.getLayoutParams();
            int id = view.getId();
            // A child with View.NO_ID aborts the whole placement, which is why addLabel and
            // addImage assign generated ids.
            if (id == -1) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            if (!constraintSet.UM.containsKey(id)) {
                constraintSet.UM.put(id, new u26du4c0.If((byte) 0));
            }
            u26du4c0.If constraint = constraintSet.UM.get(id);
            constraint.ι(id, layoutParams);
            constraint.Vk = view.getVisibility();

            // Transform values are read only from API 17, translationZ only from API 21, and the
            // pivot only when it is not at 0,0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                constraint.alpha = view.getAlpha();
                constraint.rotation = view.getRotation();
                constraint.Vb = view.getRotationX();
                constraint.Vg = view.getRotationY();
                constraint.scaleX = view.getScaleX();
                constraint.scaleY = view.getScaleY();
                float pivotX = view.getPivotX();
                float pivotY = view.getPivotY();
                if (pivotX != 0.0 || pivotY != 0.0) {
                    constraint.Vh = pivotX;
                    constraint.Vj = pivotY;
                }
                constraint.Vm = view.getTranslationX();
                constraint.Vl = view.getTranslationY();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    constraint.translationZ = view.getTranslationZ();
                    // Elevation is copied only when the entry's UL flag is already set.
                    if (constraint.UL) {
                        constraint.elevation = view.getElevation();
                    }
                }
            }

            if (view instanceof u26du406) {
                u26du406 barrier = (u26du406) view;
                constraint.UX = barrier.Td.QV;
                constraint.Vc = barrier.ɣ();
                constraint.UZ = barrier.Th;
            }
        }
        // Each axis is handled on its own: a null axis falls back to that axis's margins, a set
        // axis adds a new guideline. With no position, every non-null margin is connected; with
        // neither position nor margin, no connection is added.
        if (position != null) {
            if (position.getH() == null) {
                setHorizontalMargin(context, constraintSet, margin, addedChild.getId(), parent.getId());
            } else {
                // 1 = vertical guideline
                u27cu4cf guideline = getNewGuideline(context, 1);
                // The value passed is half of H, e.g. an H of 1.0 gives 0.5; the child's start and
                // end both attach to the guideline's start and end.
                guideline.setGuidelinePercent((float) (position.getH() * 50 / 100));
                parent.addView(guideline);
                constraintSet.ı(addedChild.getId(), 6, guideline.getId(), 6);
                constraintSet.ı(addedChild.getId(), 7, guideline.getId(), 7);
            }

            if (position.getV() == null) {
                setVerticalMargin(context, constraintSet, margin, addedChild.getId(), parent.getId());
            } else {
                // 0 = horizontal guideline
                u27cu4cf guideline = getNewGuideline(context, 0);
                // Same scheme as the horizontal axis, using half of V and the top and bottom
                // sides.
                guideline.setGuidelinePercent((float) (position.getV() * 50 / 100));
                parent.addView(guideline);
                constraintSet.ı(addedChild.getId(), 3, guideline.getId(), 3);
                constraintSet.ı(addedChild.getId(), 4, guideline.getId(), 4);
            }
        } else if (margin != null){
            setConnectWithMargin(context, constraintSet, margin, addedChild.getId(), parent.getId());
        }

        return constraintSet;
    }

    /**
     * Each side with a non-null margin is tied to the same side of the parent, offset in pixels; a
     * null side gets no connection, so a margin of 0 differs from an absent one.
     */
    private static void setConnectWithMargin(Context context, u26du4c0 constraintSet, Margin margin, int id, int parentId) {
        if (margin.getTop() != null) {
            constraintSet.ι(id, 3, parentId, 3, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintSet.ι(id, 4, parentId, 4, dpToPx(context, margin.getBottom()));
        }
        if (margin.getStart() != null) {
            constraintSet.ι(id, 6, parentId, 6, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintSet.ι(id, 7, parentId, 7, dpToPx(context, margin.getEnd()));
        }
    }

    /**
     * Used when position has no H, so only start and end are tied here.
     */
    private static void setHorizontalMargin(Context context, u26du4c0 constraintSet, Margin margin, int id, int parentId) {
        if (margin.getStart() != null) {
            constraintSet.ι(id, 6, parentId, 6, dpToPx(context, margin.getStart()));
        }
        if (margin.getEnd() != null) {
            constraintSet.ι(id, 7, parentId, 7, dpToPx(context, margin.getEnd()));
        }
    }

    private static void setVerticalMargin(Context context, u26du4c0 constraintSet, Margin margin, int id, int parentId) {
        if (margin.getTop() != null) {
            constraintSet.ι(id, 3, parentId, 3, dpToPx(context, margin.getTop()));
        }
        if (margin.getBottom() != null) {
            constraintSet.ι(id, 4, parentId, 4, dpToPx(context, margin.getBottom()));
        }
    }

    /**
     * A new guideline is made on every call, so each set axis of a position adds one more child to
     * the parent.
     */
    private static u27cu4cf getNewGuideline(Context context, int orientation) {
        u27cu4cf guideline = new u27cu4cf(context);
        guideline.setId(u27cu4cf.generateViewId());
        u26du399.If layoutParams = new u26du399.If(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.orientation = orientation;
        guideline.setLayoutParams(layoutParams);
        return guideline;
    }

    /**
     * An explicit size beats the margins. Without size, an axis gets 0 instead of WRAP_CONTENT
     * only when both its margins are given, e.g. start and end set give width 0. With size, 120 dp
     * at density 2.0 becomes 240 px, and zero or less falls back to WRAP_CONTENT.
     */
    private static u26du399.If geLayoutParams(Context context, Size size, Margin margin) {
        u26du399.If layoutParams;
        if (size == null) {
            int w = margin != null && margin.getStart() != null && margin.getEnd() != null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = margin != null && margin.getTop() != null && margin.getBottom() != null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams = new u26du399.If(w, h);
        } else {
            int w = size.getWidth() > 0 ?
                    dpToPx(context, size.getWidth()) :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = size.getHeight() > 0 ?
                    dpToPx(context, size.getHeight()) :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams = new u26du399.If(w, h);
        }
        return layoutParams;
    }

    /**
     * Matching is case-sensitive, so a value such as "Center" leaves gravity unchanged; only
     * "center" sets vertical gravity too.
     */
    private static void setTextAlignment(String alignment, TextView textView) {
        if (alignment != null) {
            switch (alignment) {
                case "right":
                    textView.setGravity(Gravity.RIGHT);
                    break;
                case "left":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null typeface makes TextView use the default family in the chosen style. An unknown style
     * falls through to normal, while null keeps the current typeface.
     */
    private static void setFontStyle(String fontStyle, TextView textView) {
        if (fontStyle != null) {
            switch (fontStyle) {
                case "bold":
                    textView.setTypeface(null, Typeface.BOLD);
                    break;
                case "italic":
                    textView.setTypeface(null, Typeface.ITALIC);
                    break;
                case "normal":
                default:
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        }
    }

    /**
     * Unknown or null types keep the default scale type; only "center" also turns on
     * adjustViewBounds.
     */
    private static void setScaleType(String type, ImageView imageView) {
        if (type != null) {
            switch (type) {
                case "crop":
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case "fill":
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case "center":
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setAdjustViewBounds(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Padding is relative, so start and end swap sides in right-to-left layouts; null padding
     * keeps the view's own.
     */
    private static void setPadding(Context context, Padding padding, View view) {
        if (padding != null)
            view.setPaddingRelative(
                    dpToPx(context, padding.getStart()),
                    dpToPx(context, padding.getTop()),
                    dpToPx(context, padding.getEnd()),
                    dpToPx(context, padding.getBottom()));
    }

    /**
     * The float result is truncated, not rounded: 3 dp at density 1.5 gives 4.5, so 4 px.
     */
    private static int dpToPx(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }
}
