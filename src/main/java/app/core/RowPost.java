/*
 * Serializable row of a posted answer. Gson maps number and value to JSON keys of the same name,
 * and toString prints both.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class RowPost implements Serializable {
    @SerializedName("number")
    String number;
    @SerializedName("value")
    String value;

    @Override
    public String toString() {
        return "RowPost{" +
                "number='" + number + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
