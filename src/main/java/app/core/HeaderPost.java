/*
 * Serializable, Gson-mapped holder of a column name, a value and a list of RowPost entries, the
 * list starting empty rather than null.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class HeaderPost implements Serializable {
    @SerializedName("column")
    String column;
    @SerializedName("row")
    List<RowPost> row = new ArrayList();
    @SerializedName("value")
    String value;

    public String toString() {
        return "HeaderPost{column='" + this.column + '\'' + ", value='" + this.value + '\'' + ", row=" + this.row + '}';
    }
}
