/*
 * Serializable request body that Gson maps to JSON. Each field is written under the key in its
 * SerializedName annotation, for example flightinfo or signature. toString prints all nine fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class PostDict implements Serializable {
    @SerializedName("admissionClass")
    List<QuestionPost> admissionClass;

    @SerializedName("flightinfo")
    List<FlightInfo> flightinfo;
    @SerializedName("profile")
    List<PaxPost> profile;
    @SerializedName("question")
    List<QuestionPost> question;
    @SerializedName("signature")
    Signature signature;
    @SerializedName("countries")
    List<CountrySelectType> countries;
    @SerializedName("country")
    List<CountrySelectType> country;
    @SerializedName("table")
    List<TablePost> table;
    /**
     * Elements are declared as Object, so Gson serializes each by its runtime class.
     */
    @SerializedName("supplemental")
    List<Object> supplemental;

    public final String toString() {
        return "PostDict{admissionClass=" + admissionClass + ", flightinfo=" + flightinfo + ", profile=" + profile + ", question=" + question + ", signature=" + signature + ", countries=" + countries + ", country=" + country + ", table=" + table + ", supplemental=" + supplemental + '}';
    }

    public PostDict() {
    }
}
