/*
 * TextWatcher forwarding text to two optional Kotlin functions: one after each change with the
 * whole Editable as a String, one during each change with the current CharSequence. A null handler
 * is skipped, and beforeTextChanged only null-checks its argument.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TextChangeWatcher implements TextWatcher {
    private Function1<String, Unit> afterTextChangedHandler;
    private Function1<String, Unit> onTextChangedHandler;

    public TextChangeWatcher(Function1<? super String, Unit> afterTextChangedHandler, Function1<? super String, Unit> onTextChangedHandler) {
        // The unchecked casts narrow wildcard types; a function accepting any supertype of String
        // takes a String argument unchanged.
        this.afterTextChangedHandler = (Function1<String, Unit>) afterTextChangedHandler;
        this.onTextChangedHandler = (Function1<String, Unit>) onTextChangedHandler;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Function1<String, Unit> handler = this.afterTextChangedHandler;
        if (handler != null) {
            // String.valueOf turns a null Editable into the text "null" instead of throwing.
            handler.invoke(String.valueOf(editable));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "");
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "");
        Function1<String, Unit> handler = this.onTextChangedHandler;
        if (handler != null) {
            handler.invoke(charSequence.toString());
        }
    }
}
