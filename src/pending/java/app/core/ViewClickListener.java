package app.core;

import android.view.View;

import kotlin.jvm.functions.Function0;

import app.core.bnX;

/**
 * Runs the callback for every click on any view it is set on.
 */
public final class ViewClickListener implements View.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.callback;
        bnX.f(function0, "");
        function0.invoke();
    }

    public ViewClickListener(Function0 function0) {
        this.callback = function0;
    }
}
