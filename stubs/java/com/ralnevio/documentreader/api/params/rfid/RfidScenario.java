/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.params.rfid;

public class RfidScenario {
    /** MRZ lines whose document number and dates make the chip's access key. */
    public String mrz;
    private int pacePasswordType;

    public int getPacePasswordType() {
        return pacePasswordType;
    }

    public void setPacePasswordType(int pacePasswordType) {
        this.pacePasswordType = pacePasswordType;
    }
}
