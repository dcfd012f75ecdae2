/*
 * One table entry of a PostDict request: its id, text and header list, written by Gson under the
 * annotated keys.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class TablePost implements Serializable {
    @SerializedName("header")
    List<HeaderPost> header;
    @SerializedName("id")
    String id;
    @SerializedName("text")
    String text;

    public final String toString() {
        return "TablePost{id='" + id + '\'' + ", text='" + text + '\'' + ", header=" + header + '}';
    }
}
