/*
 * Opens a bottom sheet when the visa type field is tapped. The sheet has a dark "proof of visa"
 * title, then "visa required" as item 0 and "visa not required" as item 1, both in the primary
 * color. VisaMenuItemListener handles the choice and is given the styled "not required" text to
 * place in the field.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

final class VisaClickListener implements View.OnClickListener {

    final VisaFormFragment outer;

    VisaClickListener(VisaFormFragment visaFormFragment) {
        outer = visaFormFragment;
    }

    public final void onClick(View view) {
        CommonUtils.hideKeyboard(outer);
        String string = outer.getString(R.string.proof_of_visa);
        SpannableString spannableString = new SpannableString(string);
        Context context = outer;
        int color;
        // Uses ColorUtils.getColor on API 23 and later and Resources.getColor before that, for the
        // same dark text color.
        if (Build.VERSION.SDK_INT >= 23) {
            color = ColorUtils.getColor(context, R.color.dark_text);
        } else {
            color = context.getResources().getColor(R.color.dark_text);
        }
        // The span covers the whole title, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
        string = outer.getString(R.string.visa_required);
        SpannableString spannableString2 = new SpannableString(string);
        spannableString2.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString2.length(), 0);
        string = outer.getString(R.string.visa_not_required);
        SpannableString spannableString3 = new SpannableString(string);
        spannableString3.setSpan(new ForegroundColorSpan(FormConfigUtil.getPrimaryColor()), 0, spannableString3.length(), 0);
        BottomSheet.Builder builder = CommonUtils.createBottomSheet(outer, spannableString);
        builder.sheet(0, spannableString2);
        builder.sheet(1, spannableString3);
        builder.listener(new VisaMenuItemListener(this, spannableString3));
        builder.show();
    }
}
