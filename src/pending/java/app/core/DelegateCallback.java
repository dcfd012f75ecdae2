/*
 * Hooks for a host to observe or supply support action modes.
 */
package app.core;

public interface DelegateCallback {
    void onSupportActionModeFinished(ActionMode mode);

    void onSupportActionModeStarted(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
