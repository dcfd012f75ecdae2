/*
 * Shows one list row: a flag icon, a title, and either a subtitle or a status icon, all inflated
 * from a layout into this LinearLayout. Every constructor runs init, which inflates the layout and
 * looks up the child views, so setData works only after construction. setData loads the flag for a
 * country code and then shows at most one of the subtitle and the status icon.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemView extends LinearLayout {
    private ImageView iconView;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView subtitleView;

    public ItemView(Context context) {
        super(context);
        init();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this row as the root, so the layout's views become its children and
        // findViewById can reach them.
        inflate(this.getContext(), R.layout.template_item, this);
        iconView = findViewById(R.id.iconImage);
        statusIcon = findViewById(R.id.statusIcon);
        titleText = findViewById(R.id.titleText);
        subtitleView = findViewById(R.id.subtitleText);
        // The subtitle stays hidden until setData is given a non-empty one.
        subtitleView.setVisibility(View.GONE);
    }

    public final void setData(String countryCode, String title, Drawable positiveIcon, Drawable negativeIcon, boolean positive, String subtitle) {
        AirlineLogoLoader.showFlag(getContext(), iconView, countryCode);
        titleText.setText(title);

        // A subtitle replaces the status icon; otherwise the icon matching the flag is shown.
        if (subtitle != null && !subtitle.isEmpty()) {
            statusIcon.setVisibility(View.GONE);
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
            // Example: positive true with a null positiveIcon hides the status icon rather than
            // falling back to negativeIcon.
            if (positive) {
                if (positiveIcon != null) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageDrawable(positiveIcon);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            } else if (negativeIcon != null) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageDrawable(negativeIcon);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

    }
}
