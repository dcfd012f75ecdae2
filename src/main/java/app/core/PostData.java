/*
 * A payload that Gson and Java serialization can carry, with each field mapped to a JSON key. Most
 * fields are lists of post items, and signature is a single object. It has no behaviour beyond
 * toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class PostData implements Serializable {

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

  /**
   * "countries" and "country" are separate JSON keys with the same element type, and each is read
   * and written independently.
   */
  @SerializedName("countries")
  List<CountrySelection> countries;

  @SerializedName("country")
  List<CountrySelection> country;

  @SerializedName("table")
  List<TablePost> table;

  /**
   * Typed as Object, so Gson reads its entries as generic maps, lists, strings or numbers.
   */
  @SerializedName("supplemental")
  List<Object> supplemental;

  public PostData() {}

  @Override
  public final String toString() {
    return "PostDict{"
        + "admissionClass="
        + admissionClass
        + ", flightinfo="
        + flightinfo
        + ", profile="
        + profile
        + ", question="
        + question
        + ", signature="
        + signature
        + ", countries="
        + countries
        + ", country="
        + country
        + ", table="
        + table
        + ", supplemental="
        + supplemental
        + '}';
  }
}
