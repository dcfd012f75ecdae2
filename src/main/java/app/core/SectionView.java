/*
 * Builds one titled section of country rows: the title comes from the section info, and each
 * response string becomes a CountryItemView labelled with that name and given the ISO3 code looked
 * up from it.
 */
package app.core;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SectionView extends LinearLayout {
    private CountrySelection section;
    private ParsedTemplate sectionInfo;
    private TextView titleView;
    private LinearLayout itemsContainer;

    public SectionView(Context context, CountrySelection section, ParsedTemplate sectionInfo) {
        super(context);
        this.section = section;
        this.sectionInfo = sectionInfo;
        inflate(getContext(), R.layout.region_section_view, this);

        titleView = findViewById(R.id.section_title);
        itemsContainer = findViewById(R.id.items_container);

        // A null info or a blank sectionTitle leaves the title text from the layout as it is.
        if ((sectionInfo != null) && CommonUtils.isNotEmpty(sectionInfo.sectionTitle)) {
            titleView.setText(sectionInfo.sectionTitle);
        }
        itemsContainer.removeAllViews();

        // A null section, or a null or empty response list, leaves the container empty.
        if (section != null) {
            if (section.response != null) {
                if (!section.response.isEmpty()) {
                    for (String item : section.response) {
                        CountryItemView itemView = new CountryItemView(getContext());
                        itemView.setData(CountryRepository.getIso3ByName(item), item, null, null, false, null);
                        itemsContainer.addView(itemView);
                    }
                }
            }
        }
    }
}
