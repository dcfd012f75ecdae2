/*
 * Builds a text field for one table column from its TableHeader, which must be non-null. The
 * header's regex and the callback go to the AmountEditText, the input type depends on whether the
 * header expects a numeric or an email response, and the header's value becomes the hint.
 */
package app.core;

import android.content.Context;
import android.widget.LinearLayout;

final class TextInputView extends LinearLayout {
    private InputCallback callback;
    TableHeader fieldSpec;
    AmountEditText editText;

    public TextInputView(Context context, TableHeader fieldSpec, InputCallback callback) {
        super(context);
        this.fieldSpec = fieldSpec;
        this.callback = callback;
        inflate(getContext(), 2131493098, this);
        this.editText = (AmountEditText) findViewById(2131296664);
        this.editText.setCursorMoveEnabled(this.fieldSpec.regex, this.callback);
        // The numeric check comes first, so a header that passes both checks gets the numeric
        // type, and one that passes neither keeps the layout's default.
        if (FormConfigUtil.isNumericResponse(this.fieldSpec)) {
            this.editText.setRawInputType(2);
        } else if (FormConfigUtil.isEmailResponse(this.fieldSpec)) {
            this.editText.setRawInputType(32);
        }
        getResources();
        this.editText.setBackgroundDrawable(CommonUtils.getTintedDrawable(com.stripe.android.R.drawable.abc_edit_text_material, -7500403));
        this.editText.setHint(this.fieldSpec.value);
    }
}
