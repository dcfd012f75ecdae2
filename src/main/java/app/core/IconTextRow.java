/*
 * Compound row view that inflates a layout with an icon and two texts into itself when it is
 * built, and keeps direct references to the three child views so callers can fill them in.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class IconTextRow extends LinearLayout {

    ImageView icon;
    TextView detailText;
    TextView titleText;

    public IconTextRow(Context context) {
        super(context);

        init();
    }

    public IconTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IconTextRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Shared by all three constructors and run after super, so getContext() already returns the
     * context that was just passed in.
     */
    private void init() {
        inflate(getContext(), R.layout.lyt_passport_row, this);

        icon = findViewById(R.id.icon);
        titleText = findViewById(R.id.titleText);
        detailText = findViewById(R.id.detailText);
    }
}
