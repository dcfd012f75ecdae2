/*
 * Maps a JSON object with five string fields through Gson and gives it value-based equality.
 * equals and hashCode both compare every field and treat null safely, so two instances parsed from
 * identical JSON are equal and hash alike.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final public class Face2 implements Serializable {

    /**
     * Each field is a String under its JSON key, so numeric-looking values are kept and compared
     * as text.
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

    @Override
    public String toString() {
        return "Face{" +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", duration='" + duration + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test rejects null and other types, and the class is final, so no subclass
        // can break symmetry.
        if (!(o instanceof Face2)) return false;
        Face2 face = (Face2) o;
        // For each field, two nulls match and a null never matches a non-null.
        if (this.height != null ? !this.height.equals(face.height) : face.height != null)
            return false;
        if (this.width != null ? !this.width.equals(face.width) : face.width != null) return false;
        if (this.duration != null ? !this.duration.equals(face.duration) : face.duration != null)
            return false;
        if (this.timestamp != null ? !this.timestamp.equals(face.timestamp) : face.timestamp != null)
            return false;
        return this.value != null ? this.value.equals(face.value) : face.value == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0 before the next multiply by 31. If all fields are null the hash is
        // 0. If only height is set, with hash h, the result is h·31⁴ = h·923521, wrapping on int
        // overflow.
        int result = this.height != null ? this.height.hashCode() : 0;
        result = 31 * result + (this.width != null ? this.width.hashCode() : 0);
        result = 31 * result + (this.duration != null ? this.duration.hashCode() : 0);
        result = 31 * result + (this.timestamp != null ? this.timestamp.hashCode() : 0);
        result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
        return result;
    }
}
