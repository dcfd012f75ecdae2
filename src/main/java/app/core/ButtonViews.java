/*
 * Bundles a button's frame container with its parent layout, image view and title view so they
 * travel as one value. Only the container is public.
 */
package app.core;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ButtonViews {
    public final FrameLayout container;
    private FrameLayout parentLayout;
    private ImageView imageView;
    private TextView titleView;

    public ButtonViews(FrameLayout container, FrameLayout parentLayout, ImageView imageView, TextView titleView) {
        this.container = container;
        this.parentLayout = parentLayout;
        this.imageView = imageView;
        this.titleView = titleView;
    }
}
