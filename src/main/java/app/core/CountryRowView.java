/*
 * One row in the selected-countries list. The constructor picks country_add_row or
 * country_add_row2 by the multipleSelection flag and binds the flag image, title and container, so
 * both layouts must provide those ids. setCountry then fills the title, installs the click
 * listener on the whole row, paints it white and shows the drawable given at construction.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CountryRowView extends LinearLayout {
    private TextView titleView;
    private boolean multipleSelection;
    private ImageView flagImage;
    private View rowBackground;
    /**
     * Not a flag lookup: the caller passes in the action icon, and setCountry shows it in the flag
     * image view.
     */
    private Drawable flagDrawable;

    public CountryRowView(Context context,
                          boolean multipleSelection,
                          Drawable drawable) {
        super(context);
        this.flagDrawable = drawable;
        this.multipleSelection = multipleSelection;
        if (multipleSelection) {
            inflate(getContext(), R.layout.country_add_row, this);
        } else {
            inflate(getContext(), R.layout.country_add_row2, this);
        }
        this.flagImage = findViewById(R.id.flagImage);
        this.titleView = findViewById(R.id.title);
        this.rowBackground = findViewById(R.id.addRowContainer);
    }

    public final void setCountry(String title, View.OnClickListener clickListener) {
        this.titleView.setText(title);
        // The listener covers the whole row, so a tap anywhere on it triggers the action.
        this.setOnClickListener(clickListener);
        this.rowBackground.setBackgroundColor(Color.WHITE);
        this.flagImage.setImageDrawable(this.flagDrawable);
    }

}
