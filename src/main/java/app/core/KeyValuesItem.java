/*
 * Gson-mapped, serializable record of an item, a name and its list of key values. The constructor
 * sets only item and name, so keyvalues stays null until Gson or a caller fills it.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class KeyValuesItem implements Serializable{
    static final long serialVersionUID = 1203327539129037373L;

    @SerializedName("item")
    String item;
    @SerializedName("name")
    String name;
    @SerializedName("keyvalues")
    List<String> keyvalues;

    public KeyValuesItem(String item, String name) {
        this.item = item;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Item{" +
                "item='" + item + '\'' +
                ", name='" + name + '\'' +
                ", keyvalues=" + keyvalues +
                '}';
    }
}
