package app.core;

/**
 * Told once when a form template download has been stored, or with the message when it failed.
 */
interface DownloadListener {
    void onSuccess();

    void onError(String error);
}
