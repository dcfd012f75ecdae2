/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.enums;

public final class PKDResourceType {
    public static final int CERTIFICATE_PA = 0;
    public static final int CERTIFICATE_TA = 1;
    public static final int LDIF = 2;
    public static final int CRL = 3;
    public static final int ML = 4;

    /** Resource type from a certificate file's extension; an unknown one counts as a PA certificate. */
    public static int getType(String extension) {
        if (extension == null) return CERTIFICATE_PA;
        switch (extension) {
            case "ta": case "cvcert": return CERTIFICATE_TA;
            case "ldif": return LDIF;
            case "crl": return CRL;
            case "ml": return ML;
            default: return CERTIFICATE_PA;
        }
    }
}
