/*
 * A LinearLayout row that inflates layout_row_info into itself and keeps its label, icon and value
 * views in fields for callers to fill in.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InfoRowView extends LinearLayout {

  TextView labelView;

  ImageView iconView;

  TextView valueView;

  public InfoRowView(Context context) {
    super(context);
    init();
  }

  public InfoRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public InfoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Every constructor calls this, so the three view fields are set whether the row is built in
   * code or from XML.
   */
  private void init() {
    inflate(getContext(), R.layout.layout_row_info, this);
    iconView = findViewById(R.id.icon);
    valueView = findViewById(R.id.value);
    labelView = findViewById(R.id.label);
  }
}
