/*
 * A serializable value holding five string properties that Gson maps from JSON keys of the same
 * names. equals compares every field with null-aware equality, and hashCode combines the same
 * fields in the same order with multiplier 31, so equal objects hash alike. toString lists all
 * five.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class FaceInfo implements Serializable {
    /**
     * All values are strings, so equality is textual: "10" and "10.0" differ.
     */
    @SerializedName("height")
    String height;
    @SerializedName("width")
    String width;
    @SerializedName("duration")
    String duration;
    @SerializedName("timestamp")
    String timestamp;
    @SerializedName("value")
    String value;

    public String toString() {
        return "Face{, height='" + this.height + '\'' + ", width='" + this.width + '\'' + ", duration='" + this.duration + '\'' + ", timestamp='" + this.timestamp + '\'' + ", value='" + this.value + '\'' + '}';
    }

    /**
     * For each field, two nulls count as equal, while a null on only one side returns false.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FaceInfo)) {
            return false;
        } else {
            FaceInfo face = (FaceInfo) other;
            if (this.height != null) {
                if (!this.height.equals(face.height)) {
                    return false;
                }
            } else if (face.height != null) {
                return false;
            }

            if (this.width != null) {
                if (!this.width.equals(face.width)) {
                    return false;
                }
            } else if (face.width != null) {
                return false;
            }

            if (this.duration != null) {
                if (!this.duration.equals(face.duration)) {
                    return false;
                }
            } else if (face.duration != null) {
                return false;
            }

            if (this.timestamp != null) {
                if (!this.timestamp.equals(face.timestamp)) {
                    return false;
                }
            } else if (face.timestamp != null) {
                return false;
            }

            // The last field's comparison decides the result directly.
            if (this.value != null) {
                return this.value.equals(face.value);
            } else {
                return face.value == null;
            }
        }
    }

    /**
     * Starts from the height hash and folds in each later field as result*31 + hash, with null
     * contributing 0; with every field null, the result is 0.
     */
    public int hashCode() {
        int result = this.height != null ? this.height.hashCode() : 0;
        result = result * 31 + (this.width != null ? this.width.hashCode() : 0);
        result = result * 31 + (this.duration != null ? this.duration.hashCode() : 0);
        result = result * 31 + (this.timestamp != null ? this.timestamp.hashCode() : 0);
        result = result * 31 + (this.value != null ? this.value.hashCode() : 0);
        return result;
    }
}
