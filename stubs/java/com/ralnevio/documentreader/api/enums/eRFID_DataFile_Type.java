/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

public final class eRFID_DataFile_Type {
    public static final int DFT_PASSPORT_DG1 = 1;
    public static final int DFT_PASSPORT_DG2 = 2;
    public static final int DFT_PASSPORT_SOD = 21;
    public static final int DFT_PASSPORT_COM = 23;

    public static String getTranslation(Context context, int type) {
        if (type >= 1 && type <= 16) return "DG" + type;
        if (type == DFT_PASSPORT_SOD) return "EF.SOD";
        if (type == DFT_PASSPORT_COM) return "EF.COM";
        return "Unknown";
    }
}
