package app.core;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

/**
 * The tappable card that the permission dialog uses as its OK and cancel buttons.
 */
public class ButtonCard extends MaterialCardView {
    public ButtonCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
