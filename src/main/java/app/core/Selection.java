/*
 * Serializable, Gson-mapped holder for one selection: its id, its chosen value and its list of
 * Option2 entries, with JSON keys equal to the field names; toString prints all three fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A single selection with its value and options.
 */
public class Selection implements Serializable {

    /*
        Variables
     */

    @SerializedName("options")
    List<Option2> options;
    @SerializedName("selectionId")
    String selectionId;
    @SerializedName("selectionValue")
    String selectionValue;

    @Override
    public String toString() {
        return "Selection{" +
                "selectionId='" + selectionId + '\'' +
                ", selectionValue='" + selectionValue + '\'' +
                ", options=" + options +
                '}';
    }
}
