/*
 * Single input row whose AmountEditText is configured from a TableHeader: field.regex and the
 * callback go to the edit text, the keyboard type follows the response kind, the background is
 * tinted and field.value becomes the hint.
 */
package app.core;

import androidx.appcompat.widget.AppCompatEditText;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

final class InputFieldView  extends LinearLayout {

    private InputCallback inputHandler;
    AmountEditText input;
    TableHeader field;

    public InputFieldView(Context context, TableHeader field, InputCallback changeListener) {
        super(context);
        this.field = field;
        this.inputHandler = changeListener;
        inflate(getContext(), 2131558669, this);
        input = findViewById(2131362252);

        this.input.setCursorMoveEnabled(field.regex, this.inputHandler);
        // Numeric is checked first, so a field that passes both checks gets numeric input; other
        // fields keep the layout's input type.
        if (FormConfigUtils.isNumericResponse(field)) {
            this.input.setRawInputType(2);
        } else if (FormConfigUtils.isEmailResponse(field)) {
            this.input.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        View inputEditText = input;

        getResources();
        // Mutated so the tint does not reach other views using this drawable.
        Drawable drawable = AppSession.context.getResources().getDrawable(2131230899).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(-7500403, PorterDuff.Mode.SRC_IN));
        inputEditText.setBackgroundDrawable(drawable);
        input.setHint(field.value);
    }
}
