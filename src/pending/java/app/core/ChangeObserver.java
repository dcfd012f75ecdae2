package app.core;

public final class ChangeObserver implements Observer {
    private final Function1 callback;

    /**
     * Forwards every change to the callback; its return value is checked and then discarded.
     */
    @Override
    public final void onChanged(Object obj) {
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(obj), "");
    }

    public ChangeObserver(Function1 function1) {
        this.callback = function1;
    }
}
