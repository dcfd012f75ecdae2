/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.results;

public class DocumentReaderResultsStatus {
    public int overallStatus = 2;
    public DetailsRFID detailsRFID = new DetailsRFID();

    public DetailsRFID getDetailsRFID() {
        return detailsRFID;
    }

    /** Chip check outcomes: 1 passed, 0 failed, 2 not done. */
    public static class DetailsRFID {
        public int aa = 2;
        public int bac = 2;
        public int pa = 2;
        public int pace = 2;
        public int ca = 2;
        public int ta = 2;

        public int getAA() { return aa; }
        public int getBAC() { return bac; }
        public int getPA() { return pa; }
        public int getPACE() { return pace; }
        public int getCA() { return ca; }
        public int getTA() { return ta; }
    }
}
