/*
 * Tapping the visa option control shows a bottom sheet with a colored title and two rows: id 0
 * with the MRZ text and id 1 with the upload-visa text. VisaSheetListener handles the chosen row.
 * The upload text is passed along so that row 1 can copy it into the form's option field.
 */
package app.core;

import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

final class VisaOptionClickListener implements View.OnClickListener {
    final VisaFormFragment fragment;

    VisaOptionClickListener(VisaFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The form is first scrolled to the top by a posted ScrollToTopTask, and the sheet is
        // built after that.
        new Handler().post(new ScrollToTopTask(this.fragment));
        SpannableString appName = new SpannableString(this.fragment.getString(2132018388));
        appName.setSpan(new ForegroundColorSpan(ColorResolver.getColor(this.fragment, 2131100423)), 0, appName.length(), 0);
        SpannableString mrz = new SpannableString(this.fragment.getString(2132018512));
        mrz.setSpan(new ForegroundColorSpan(FormConfigUtils.getPrimaryColor()), 0, mrz.length(), 0);
        SpannableString uploadVisa = new SpannableString(this.fragment.getString(2132018478));
        uploadVisa.setSpan(new ForegroundColorSpan(FormConfigUtils.getPrimaryColor()), 0, uploadVisa.length(), 0);
        // Both rows use the primary color; only the title uses the color resolved from the
        // resource.
        BottomSheet.Builder sheet = new BottomSheet.Builder(this.fragment, 2132084021).title(appName);
        sheet.sheet(0, mrz);
        sheet.sheet(1, uploadVisa);
        sheet.listener(new VisaSheetListener(this, uploadVisa));
        sheet.show();
    }
}
