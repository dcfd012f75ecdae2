/*
 * Gson-mapped table definition for a form: an add-row label, an id, text, column headers and a row
 * limit.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class Table implements Serializable {

    @SerializedName("addRowLabel")
    String addRowLabel;

    @SerializedName("id")
    String id;

    @SerializedName("text")
    String text;

    @SerializedName("headers")
    List<TableHeader> headers;

    /**
     * Stays -1 when the JSON has no limit, because Gson builds the object through its no-argument
     * constructor.
     */
    @SerializedName("limit")
    int limit=-1;

    @Override
    public String toString() {
        return "Table{" + "addRowLabel='" + addRowLabel + '\'' + ", id='" + id + '\'' + ", text='" + text + '\'' + ", headers=" + headers + ", limit='" + limit + '\'' + '}';
    }
}
