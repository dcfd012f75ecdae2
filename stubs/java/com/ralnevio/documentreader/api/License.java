/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api;

import java.util.Date;

public class License {
    Date expiryDate;

    /** Expiry of the licence in use; null while none has been accepted. */
    public Date getExpiryDate() {
        return expiryDate;
    }
}
