/*
 * Gson-mapped pair of a type string and a list of LookupItem entries, made Serializable. toString
 * prints both fields, for example Parameter{type='x', items=[...]}, and shows null for either
 * field when it is unset.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class Parameter implements Serializable {
    @SerializedName("type")
    String type;
    @SerializedName("items")
    List<LookupItem> items;

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Parameter{type='");
        stringBuilder.append(this.type);
        stringBuilder.append('\'');
        stringBuilder.append(", items=");
        stringBuilder.append(this.items);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
