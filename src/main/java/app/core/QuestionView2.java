/*
 * Read-only view of one answered question. It picks one of two layouts depending on whether the
 * response type is yes-no, then fills in the header, the value (yes-no only) and the first
 * response. A date response is reformatted for the locale when it parses; otherwise the stored
 * text is shown as is.
 */
package app.core;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

final class QuestionView2 extends LinearLayout {
    private boolean yesNo = false;
    private QuestionPost question;
    private boolean withMargin;
    private TextView header;
    private TextView responseText;
    private TextView valueText;

    public QuestionView2(Context context, QuestionPost question, boolean withMargin) {
        super(context);
        String responseType;
        this.question = question;
        this.withMargin = withMargin;
        // The match ignores case, and the result is false when the question or its responseType is
        // null.
        this.yesNo = this.question != null && (responseType = this.question.responseType) != null && responseType.equalsIgnoreCase("yes-no");
        if (this.yesNo) {
            inflate(getContext(), 2131493142, this);
        } else {
            inflate(getContext(), 2131493143, this);
        }
        // Skipped when the layout editor renders the view, so only the inflated layout shows
        // there.
        if (!isInEditMode()) {
            LinearLayout mainLayout = findViewById(2131297571);
            if (this.withMargin) {
                LayoutParams layoutParams = (LayoutParams) mainLayout.getLayoutParams();
                // Only the top margin is replaced, with a dimension resource; the other three
                // margins are kept.
                layoutParams.setMargins(layoutParams.leftMargin, (int) getContext().getResources().getDimension(2131165448), layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            this.header = findViewById(2131297278);
            this.responseText = findViewById(2131296392);
            if (this.yesNo) {
                // valueText exists only in the yes-no layout, so for other types it stays null and
                // the value line below is skipped.
                this.valueText = findViewById(2131297280);
                this.responseText.setBackgroundColor(FormConfigUtil.getPrimaryColor());
            }
            this.header.setText(this.question.header);
            if (this.valueText != null) {
                this.valueText.setText(this.question.value);
            }
            if (this.question.response != null && !this.question.response.isEmpty()) {
                // Only the first entry of the response list is shown.
                String text = (String) this.question.response.get(0);
                if (this.question.responseType != null && this.question.responseType.equalsIgnoreCase("date")) {
                    // A response that fails to parse as year-month-day, or that formats to null,
                    // keeps its raw text.
                    Date d = CommonUtils.parseDateWithPattern(text, "yyyy-MM-dd");
                    if (d != null) {
                        String dateString = CommonUtils.formatLocaleDate(d);
                        if (dateString != null) {
                            text = dateString;
                        }
                    }
                }
                this.responseText.setText(text);
            }
        }
    }
}
