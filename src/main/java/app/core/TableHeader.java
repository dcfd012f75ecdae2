/*
 * Carries one table column's settings as Gson maps them from JSON keys: column name, max and min,
 * options, regex, response type, value and a scrollable-list flag. TableInputView reads
 * responseType to pick the input widget that it builds for the column.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class TableHeader implements Serializable {
    @SerializedName("column")
    String column;
    @SerializedName("max")
    String max;
    String min;
    @SerializedName("options")
    List<Option> options;
    @SerializedName("regex")
    String regex;
    @SerializedName("responseType")
    String responseType;
    @SerializedName("value")
    String value;
    @SerializedName("isScrollablelist")
    boolean isScrollablelist = false;

    @Override public final String toString() {
        return "TableHeader{column='"
                + column
                + '\''
                + ", regex='"
                + regex
                + '\''
                + ", value='"
                + value
                + '\''
                + ", responseType='"
                + responseType
                + '\''
                + ", isScrollablelist="
                + isScrollablelist
                + ", options="
                + options
                + ", max='"
                + max
                + '\''
                + ", min='"
                + min
                + '\''
                + '}';
    }
}
