/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.completions.model;

public class PrepareProgress {
    private final int downloadedBytes;
    private final int totalBytes;

    public PrepareProgress(int downloadedBytes, int totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    /** Percent of the total, 0 while the total is unknown. */
    public int getProgress() {
        return totalBytes <= 0 ? 0 : (int) (downloadedBytes * 100L / totalBytes);
    }
}
