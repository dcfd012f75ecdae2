/*
 * Scrolls the carousel held by the given AddRowClickListener fully downward when run.
 */
package app.core;

final class ScrollDelayRunnable implements Runnable {
    private AddRowClickListener listener;

    ScrollDelayRunnable(AddRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // 130 is View.FOCUS_DOWN
        listener.carousel.fullScroll(130);
    }
}
