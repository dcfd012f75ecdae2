/*
 * An EditText that, when given a non-empty input filter, allows typing only at the end of the
 * text. It turns off suggestions, the cursor, the selection menu and long press, and
 * onSelectionChanged forces the selection back to the end. After every change, the filter is
 * applied through CommonUtils.applyInputFilter and the optional callback is told that input is
 * done.
 */
package app.core;

import androidx.appcompat.widget.AppCompatEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class AmountEditText extends AppCompatEditText {
    /**
     * Set to false by setCursorMoveEnabled when a filter is given and never set back in this
     * class; it controls both the suggestion override and the selection pinning.
     */
    private boolean suggestionsAllowed = true;

    @Override
    public boolean isSuggestionsEnabled() {
        if (!suggestionsAllowed) {
            return false;
        }
        return super.isSuggestionsEnabled();
    }

    public void setCursorMoveEnabled(final String inputFilter, final InputCallback inputCallback) {
        if (CommonUtils.isNotEmpty(inputFilter)) {
            suggestionsAllowed = false;
            this.setMovementMethod(null);
            this.setCursorVisible(false);
            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so no cut, copy or paste menu appears.
            this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public final void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });

            this.setLongClickable(false);
            this.setTextIsSelectable(false);
        }

        final AmountEditText self = this;
        // A watcher is added even when the filter is empty, so the callback still fires. Each call
        // to this method adds another watcher.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
                if (CommonUtils.isNotEmpty(inputFilter)) {
                    CommonUtils.applyInputFilter(self, inputFilter, s.toString());
                }

                InputCallback callback = inputCallback;
                if (callback != null) {
                    callback.onInputDone();
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public AmountEditText(Context context) {
        super(context);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // With cursor movement disabled, the selection is kept at the end of the text
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (!suggestionsAllowed) {
            CharSequence text = this.getText();
            // For example, with the text "123" and a tap at index 1, the selection (1,1) is moved
            // to (3,3); the resulting call with (3,3) passes this check and reaches super.
            if (text != null && (selStart != text.length() || selEnd != text.length())) {
                this.setSelection(text.length(), text.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
