/*
 * Tappable list row with an icon and a label, inflated from add_row_view. Each constructor runs
 * init to cache the child views, and setupAddRow then fills in the label, click handler,
 * background and icon.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AddRowView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;
    private LinearLayout rowLayout;

    public AddRowView(Context context) {
        super(context);
        init();
    }

    public AddRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before setupAddRow, because setupAddRow uses the three cached views.
     */
    private void init() {
        inflate(getContext(), R.layout.add_row_view, this);
        iconView  = findViewById(R.id.addIconView);
        labelView = findViewById(R.id.addTitleView);
        rowLayout = findViewById(R.id.rowContainer);
    }

    public final void setupAddRow(String title, View.OnClickListener listener) {
        // A null title keeps whatever text the layout gives the label.
        if (title != null) labelView.setText(title);
        setOnClickListener(listener);
        // Light grey row background
        rowLayout.setBackgroundColor(0xFFE5E5E5);
        iconView.setImageDrawable(CommonUtils.getBlueIcon());
    }
}
