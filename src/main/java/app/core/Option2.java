/*
 * Gson-mapped, Serializable option entry holding type, value, code and onSelect strings.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class Option2 implements Serializable {
    @SerializedName("type")
    String type;
    @SerializedName("value")
    String value;
    @SerializedName("code")
    String code;
    @SerializedName("onSelect")
    String onSelect;

    @Override
    public String toString() {
        // The label reads "Option" and lists type last, unlike the field order.
        return "Option{" +
                "value='" + value + '\'' +
                ", code='" + code + '\'' +
                ", onSelect='" + onSelect + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Explicit no-argument constructor; every field stays null until set or filled by
     * deserialization.
     */
    public Option2() {}
}
