/*
 * Compound view for one receipt entry. It inflates its layout into itself and keeps its text, icon
 * and container views in package-visible fields for other code to fill.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ReceiptItemView extends LinearLayout {
    TextView dateText;
    TextView totalText;
    TextView amountText;
    TextView codeText;
    TextView nameText;
    TextView priceText;
    ImageView icon;
    LinearLayout container;
    LinearLayout details;
    TextView noteText;

    public ReceiptItemView(Context context) {
        super(context);
        // All three constructors call init, so the view is wired the same way whether it is built
        // in code or inflated from XML with attributes.
        init();
    }

    public ReceiptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReceiptItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with this as the root, so the layout's views become children of this
        // LinearLayout and the lookups below find them.
        inflate(getContext(), 2131493126, this);
        this.nameText = findViewById(2131297469);
        this.container = findViewById(2131296654);
        this.details = findViewById(2131297623);
        // The details section starts hidden.
        this.details.setVisibility(View.GONE);
        this.noteText = findViewById(2131296448);
        this.codeText = findViewById(2131297622);
        this.dateText = findViewById(2131297463);
        this.totalText = findViewById(2131296858);
        this.amountText = findViewById(2131296791);
        this.priceText = findViewById(2131297153);
        this.icon = findViewById(2131296819);
    }
}
