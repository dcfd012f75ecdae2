/*
 * Serializable, Gson-mapped option pairing a stored value with display text; toString labels the
 * text as code.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Option implements Serializable {
    @SerializedName("value")
    String value;
    @SerializedName("text")
    String text;

    public String toString() {
        return "Option{value='" + this.value + '\'' + ", code='" + this.text + '\'' + '}';
    }
}
