/*
 * Static helpers for TextView and View that wrap Kotlin functions in this package's listener
 * classes, restyle link spans so they are bold and not underlined, and close the soft keyboard
 * through InputMethodManager.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewUtil {
    public static final void stripLinkUnderlines(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "");
        // Copying into a new SpannableString keeps the existing URLSpans and lets new spans be
        // added before setText installs the result.
        SpannableString spannableString = new SpannableString(textView.getText());
        Object[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        Intrinsics.checkNotNullExpressionValue(spans, "");

        for (URLSpan uRLSpan : (URLSpan[]) spans) {
            // Each replacement keeps the original URL and covers the same start and end.
            spannableString.setSpan(new URLSpan(uRLSpan.getURL()) {
                @Override
                public final void updateDrawState(TextPaint textPaint) {
                    Intrinsics.checkNotNullParameter(textPaint, "");
                    // super applies link colour and underline first, so disabling the underline
                    // must follow it.
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                    // Fake bold is added; the other paint flags are kept.
                    textPaint.setFlags(textPaint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }
            }, spannableString.getSpanStart(uRLSpan), spannableString.getSpanEnd(uRLSpan), 0);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod the spans render but taps do not follow links.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final void setFocusChangeHandler(TextView textView, Function1<? super Boolean, Unit> onFocusChanged) {
        Intrinsics.checkNotNullParameter(textView, "");
        // unit stays null only when no handler was given, so the null branch clears any earlier
        // focus listener.
        Unit unit = null;
        if (onFocusChanged != null) {
            textView.setOnFocusChangeListener(new FocusChangeListener(onFocusChanged));
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            textView.setOnFocusChangeListener(null);
        }
    }

    public static final void addTextChangeHandler(TextView textView, Function1<? super String, Unit> onTextChanged) {
        Intrinsics.checkNotNullParameter(textView, "");
        Intrinsics.checkNotNullParameter(textView, "");
        // Null as the after-change handler means only onTextChanged forwards text; each call adds
        // another watcher rather than replacing one.
        textView.addTextChangedListener(new TextChangeWatcher(null, onTextChanged));
    }

    public static final void hideKeyboard(View view) {
        Intrinsics.checkNotNullParameter(view, "");
        Object systemService = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and checkNotNull then throws before the
        // InputMethodManager cast; flag 0 requests no special hide behaviour.
        Intrinsics.checkNotNull(systemService, "");
        ((InputMethodManager) systemService).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
