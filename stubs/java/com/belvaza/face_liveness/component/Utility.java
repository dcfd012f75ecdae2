// Plain stand-in for the commercial face SDK's Utility (face_liveness module), whose native
// library cannot be had. Loading and releasing the library have nothing to do here; reading the
// integrity bytes and packing a frame need that native code, so they fail, and their callers take
// the failure as they do for a native error.
package com.belvaza.face_liveness.component;

public class Utility {

    public void initlib() {
    }

    public void releaseLib() {
    }

    public void readIntegrityBytes(byte[][] out, int[] length) {
        throw new UnsupportedOperationException("face SDK native library not available");
    }

    public void packFrame(byte[] first, int firstLength, byte[] second, int secondLength, int flags,
                          byte[] metaData, int metaDataLength, byte[][] out, int[] outLength) {
        throw new UnsupportedOperationException("face SDK native library not available");
    }
}
