/*
 * Handles the first visa sheet. Row 0 either offers a second sheet built from the session's
 * pendingResults or falls back to the visa prompt. Row 1 switches the form to the upload choice:
 * it copies optionText into the option field, clears the visa number and mrz, and hides the number
 * container.
 */
package app.core;

import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class VisaSheetListener implements MenuItem.OnMenuItemClickListener {
    private VisaOptionClickListener parent;
    private SpannableString optionText;
    VisaSheetListener(VisaOptionClickListener parent, SpannableString optionText) {
        this.parent = parent;
        this.optionText = optionText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == 0) {
            VisaFormFragment fragment = parent.fragment;
            new Handler().post(new ScrollToTopTask(fragment));
            if(AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            // Map keys are used as string resource ids for row labels, and values are collected as
            // the intents to launch.
            Map intentMap = AppSession.instance.pendingResults;
            // A null or empty map leaves no alternatives to list, so the visa prompt is shown
            // directly.
            if(intentMap != null && intentMap.size() != 0) {
                SpannableString name = new SpannableString(fragment.getString(2132018514));
                name.setSpan(new ForegroundColorSpan(ColorResolver.getColor(fragment, 2131100423)), 0, name.length(), 0);
                SpannableString text = new SpannableString(fragment.getString(2132018515));
                text.setSpan(new ForegroundColorSpan(FormConfigUtils.getPrimaryColor()), 0, text.length(), 0);
                BottomSheet.Builder builder = new BottomSheet.Builder(fragment, 2132084021).title(name);
                // Row 0 is a fixed first entry. Map entries follow with ids from 1, so row id k
                // pairs with intents position k - 1.
                builder.sheet(0, text);
                List intents = new ArrayList();
                int key = 1;
                Iterator iterator = intentMap.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    // Entries with a null key or value are skipped without using up an id.
                    if(entry != null && entry.getValue() != null && entry.getKey() != null) {
                        // If building a row throws, the entry is dropped and key does not advance,
                        // keeping ids and list positions aligned. For example, with three entries
                        // where the second fails, the rows get ids 1 and 2.
                        try {
                            name = new SpannableString(fragment.getString(((Integer)entry.getKey()).intValue()));
                            name.setSpan(new ForegroundColorSpan(FormConfigUtils.getPrimaryColor()), 0, name.length(), 0);
                            int i = key + 1;
                            builder.sheet(key, name);
                            intents.add(entry.getValue());
                            key = i;
                        } catch(Exception ignored) {
                            ignored.getMessage();
                        }
                    }
                }
                // VisaMenuListener receives the same list and maps the clicked id back to its
                // intent.
                builder.listener(new VisaMenuListener(fragment, intents));
                builder.show();
            } else {
                fragment.showVisaPrompt();
            }
        } else if(item.getItemId() == 1) {
            parent.fragment.visaOptionField.setText(optionText);
            parent.fragment.visaNumberField.setText(null);
            parent.fragment.mrz = null;
            parent.fragment.visaNumberContainer.setVisibility(View.GONE);
        }
        return false;
    }
}
