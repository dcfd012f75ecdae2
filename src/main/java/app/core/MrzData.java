package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a document's machine-readable zone as it is submitted: the id of the line set and
 * its text.
 */
final class MrzData implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("value")
    String value;
}
