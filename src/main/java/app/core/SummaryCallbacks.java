/*
 * Two summary outcomes, confirmed or cancelled, each reporting the affected Application2.
 */
package app.core;

public interface SummaryCallbacks {
    void onSummaryConfirmed(Application2 application);
    void onSummaryCancelled(Application2 application);
}
