package app.core;

/**
 * The common type of the SDK's flow screens; ScanListener narrows it.
 */
public interface Listener {

    /**
     * The common type that CancelCallback, ErrorCallback, SuccessCallback and the other one-line callbacks narrow.
     */
    interface Callback {
    }
}
