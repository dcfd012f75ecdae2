/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.config;

import android.os.Parcel;
import android.os.Parcelable;

public class RfidConfig implements Parcelable {
    public float tagTimeout;

    public RfidConfig() {
    }

    public float getTagTimeout() {
        return tagTimeout;
    }

    public void setTagTimeout(float tagTimeout) {
        this.tagTimeout = tagTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(tagTimeout);
    }

    public static final Creator<RfidConfig> CREATOR = new Creator<RfidConfig>() {
        @Override
        public RfidConfig createFromParcel(Parcel in) {
            RfidConfig config = new RfidConfig();
            config.tagTimeout = in.readFloat();
            return config;
        }

        @Override
        public RfidConfig[] newArray(int size) {
            return new RfidConfig[size];
        }
    };
}
