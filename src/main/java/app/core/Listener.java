package app.core;

/**
 * The common type of the SDK's flow screens; ScanListener narrows it.
 */
public interface Listener {
}
