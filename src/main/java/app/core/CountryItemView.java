/*
 * Compound list row that shows a flag, a country name and then either a subtitle or a selection
 * icon, inflated from country_item_view into this LinearLayout. Every constructor calls init,
 * which binds the four child views and hides the subtitle, so setData can be called on any
 * instance. setData gives non-empty text priority over the icon, and otherwise picks the selected
 * or unselected drawable.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CountryItemView extends LinearLayout {
    private ImageView flagImage;
    private ImageView iconImage;
    private TextView titleView;
    private TextView subtitleView;

    public CountryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CountryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why findViewById below finds them.
        inflate(getContext(),
                R.layout.country_item_view, this);
        this.flagImage = findViewById(R.id.countryFlagImage);
        this.iconImage = findViewById(R.id.selectionIcon);
        this.titleView = findViewById(R.id.title);
        this.subtitleView = findViewById(R.id.subtitle);
        this.subtitleView.setVisibility(View.GONE);
    }

    /**
     * Example: text "Closed" with isSelected true shows the subtitle "Closed" and hides the icon
     * whatever selectedIcon is. Empty text with isSelected false and a null unselectedIcon hides
     * both the subtitle and the icon.
     */
    public final void setData(String icao,
                            String countryName,
                            Drawable selectedIcon,
                            Drawable unselectedIcon,
                            boolean isSelected,
                            String text) {
        AirlineLogoLoader.showFlag(getContext(), flagImage, icao);
        this.titleView.setText(countryName);
        // The subtitle and the icon are never shown together: text hides the icon, and no text
        // hides the subtitle.
        if (CommonUtils.isNotEmpty(text)) {
            this.iconImage.setVisibility(View.GONE);
            this.subtitleView.setText(text);
            this.subtitleView.setVisibility(View.VISIBLE);
        } else {
            this.subtitleView.setVisibility(View.GONE);
            if (isSelected) {
                if (selectedIcon != null) {
                    this.iconImage.setVisibility(View.VISIBLE);
                    this.iconImage.setImageDrawable(selectedIcon);
                } else {
                    this.iconImage.setVisibility(View.GONE);
                }
            } else {
                if (unselectedIcon != null) {
                    this.iconImage.setVisibility(View.VISIBLE);
                    this.iconImage.setImageDrawable(unselectedIcon);
                } else {
                    this.iconImage.setVisibility(View.GONE);
                }
            }
        }

    }
}
