/*
 * Gson-mapped country selection entry: an id, a list of response strings and a single value, each
 * read from the JSON key of the same name.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class CountrySelectType implements Serializable {
        @SerializedName("id")
        String id;

        @SerializedName("response")
        List<String> response;

        @SerializedName("value")
        String value;

        @Override
        public String toString() {
            return "CountrySelectType{" +
                    "id='" + id + '\'' +
                    ", response=" + response +
                    ", value='" + value + '\'' +
                    '}';
        }

    }
