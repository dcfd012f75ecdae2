/*
 * Holds one question's country answer, the question id and value plus the chosen country names,
 * with Gson field names and Java serialization support.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class CountrySelection implements Serializable {
    @SerializedName("id")
    String id;

    @SerializedName("response")
    List<String> response;

    @SerializedName("value")
    String value;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CountrySelectType{");
        sb.append("id='").append(id).append('\'');
        sb.append(", response=").append(response);
        sb.append(", value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
