/*
 * Handles the choice in the visa type sheet. Item 0 ("visa required") opens a second sheet listing
 * the session's scanners, with manual entry as item 0, or goes straight to showVisaSheet when
 * there are none. Item 1 ("visa not required") puts the kept text in the type field and clears the
 * number, the MRZ and the number container.
 */
package app.core;

import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VisaMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private VisaClickListener outer;
    private SpannableString notRequiredText;

    VisaMenuItemListener(VisaClickListener visaClickListener, SpannableString spannableString) {
        outer = visaClickListener;
        notRequiredText = spannableString;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Counts scanner rows as they are added, giving them ids 1, 2, 3 in order.
        int i = 0;
        if (menuItem.getItemId() == 0) {
            VisaFormFragment fragment = outer.outer;
            int color;
            CommonUtils.hideKeyboard(fragment);
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            AbstractMap resultIntents = BookingSession.instance.resultIntents;
            // Offer the available scanners when any exist, otherwise go straight to manual entry
            if (!(resultIntents == null || resultIntents.size() == 0)) {
                String string = fragment.getString(R.string.scan_visa);
                SpannableString spannableString = new SpannableString(string);
                if (Build.VERSION.SDK_INT >= 23) {
                    color = ColorUtils.getColor(fragment, R.color.dark_text);
                } else {
                    color = fragment.getResources().getColor(R.color.dark_text);
                }
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
                string = fragment.getString(R.string.no_use_manual_entry);
                SpannableString spannableString2 = new SpannableString(string);
                spannableString2.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString2.length(), 0);
                BottomSheet.Builder createBottomSheet = CommonUtils.createBottomSheet(fragment, spannableString);
                createBottomSheet.sheet(0, spannableString2);
                List arrayList = new ArrayList();
                // Each entry maps a string resource id to a scanner intent, and entries with a
                // null key or value are skipped. The k-th added row gets id k, and its intent sits
                // at index k-1 of arrayList.
                for (Map.Entry entry : (Set<Map.Entry>) resultIntents.entrySet()) {
                    if (!(entry == null || entry.getValue() == null || entry.getKey() == null)) {
                        // A key that is not an Integer, or not a valid string resource, throws
                        // before i is increased or the intent is added, so ids stay contiguous.
                        try {
                            Integer num = (Integer) entry.getKey();
                            string = fragment.getString(num);
                            SpannableString spannableString3 = new SpannableString(string);
                            spannableString3.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString3.length(), 0);
                            i++;
                            createBottomSheet.sheet(i, spannableString3);
                            arrayList.add(entry.getValue());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                // CameraMenuItemListener maps the tapped id back into arrayList.
                createBottomSheet.listener(new CameraMenuItemListener(fragment, arrayList));
                createBottomSheet.show();
            } else {
                fragment.showVisaSheet();
            }
        } else if (menuItem.getItemId() == 1) {
            outer.outer.visaTypeField.setText(notRequiredText);
            outer.outer.visaNumberField.setText(null);
            outer.outer.visaMrz = null;
            outer.outer.visaNumberContainer.setVisibility(View.GONE);
        }
        return false;
    }
}
