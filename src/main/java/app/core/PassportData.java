/*
 * A passenger's document details that Gson reads and writes through the @SerializedName keys, and
 * that is also Java-serializable. Equality and hashing cover every field, including supplemental
 * and canEditPicture, while ordering looks only at the joined given name and surname.
 * setSupplemental stores the supplemental list and clears canEditPicture when any entry's text
 * carries a face-image marker. Nothing in the class sets that flag back to true.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class PassportData implements Serializable, Comparable {

  @SerializedName("id")
  long id;

  @SerializedName("ExpDate")
  String ExpDate;

  @SerializedName("citizenCountry")
  String citizenCountry;

  @SerializedName("issuingAuthority")
  String issuingAuthority;

  @SerializedName("passportNumber")
  String passportNumber;

  @SerializedName("givenName")
  String givenName;

  @SerializedName("surName")
  String surName;

  @SerializedName("dateOfBirth")
  String dateOfBirth;

  @SerializedName("gender")
  String gender;

  @SerializedName("mrz")
  String mrz;

  @SerializedName("passportImg")
  String passportImg;

  @SerializedName("duration")
  String duration;

  @SerializedName("timestamp")
  String timestamp;

  @SerializedName("address1")
  String address1;

  @SerializedName("address2")
  String address2;

  @SerializedName("city")
  String city;

  @SerializedName("state")
  String state;

  @SerializedName("home_country")
  String home_country;

  @SerializedName("zipPostcode")
  String zipPostcode;

  @SerializedName("visaMrz")
  String visaMrz;

  @SerializedName("visaNumber")
  String visaNumber;

  @SerializedName("viz")
  FaceInfo viz;

  List<Object> supplemental;

  /**
   * Starts true because the no-arg constructor runs field initializers, and setSupplemental is the
   * only code shown that sets it to false.
   */
  boolean canEditPicture = true;

  public PassportData() {}

  /**
   * The cast is unchecked, so a non-PassportData argument throws ClassCastException. Names are
   * concatenated before comparing, so "Ann"+"Lee" gives "AnnLee", which sorts before "BobKay".
   * "An"+"nLee" compares equal to it, and a null name is compared as the text "null". A result of
   * zero does not mean equals is true, since equals checks all fields.
   */
  @Override public final int compareTo(Object o) {
    PassportData pax = (PassportData) o;
    return (givenName + surName).compareTo((pax.givenName + pax.surName));
  }

  @Override
  public final String toString() {
    // Prints every field, with viz and supplemental rendered through their own toString.
    return "PaxDict{"
        + "id="
        + id
        + ", ExpDate='"
        + ExpDate
        + '\''
        + ", citizenCountry='"
        + citizenCountry
        + '\''
        + ", issuingAuthority='"
        + issuingAuthority
        + '\''
        + ", passportNumber='"
        + passportNumber
        + '\''
        + ", givenName='"
        + givenName
        + '\''
        + ", surName='"
        + surName
        + '\''
        + ", dateOfBirth='"
        + dateOfBirth
        + '\''
        + ", gender='"
        + gender
        + '\''
        + ", mrz='"
        + mrz
        + '\''
        + ", passportImg='"
        + passportImg
        + '\''
        + ", duration='"
        + duration
        + '\''
        + ", timestamp='"
        + timestamp
        + '\''
        + ", address1='"
        + address1
        + '\''
        + ", address2='"
        + address2
        + '\''
        + ", city='"
        + city
        + '\''
        + ", state='"
        + state
        + '\''
        + ", home_country='"
        + home_country
        + '\''
        + ", zipPostcode='"
        + zipPostcode
        + '\''
        + ", visaMrz='"
        + visaMrz
        + '\''
        + ", visaNumber='"
        + visaNumber
        + '\''
        + ", viz="
        + viz
        + ", supplemental="
        + supplemental
        + ", canEditPicture="
        + canEditPicture
        + '}';
  }

  /**
   * Each reference field uses the null-safe pattern: two nulls match, and a null against a
   * non-null does not. The primitives id and canEditPicture are checked first, and the method
   * returns false at the first mismatch. Keep the set of fields in step with hashCode.
   */
  @Override public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PassportData)) return false;

    PassportData paxDict = (PassportData) o;

    if (id != paxDict.id) return false;
    if (canEditPicture != paxDict.canEditPicture) return false;
    if (ExpDate != null ? !ExpDate.equals(paxDict.ExpDate) : paxDict.ExpDate != null) return false;
    if (citizenCountry != null ? !citizenCountry.equals(paxDict.citizenCountry)
        : paxDict.citizenCountry != null) {
      return false;
    }
    if (issuingAuthority != null ? !issuingAuthority.equals(paxDict.issuingAuthority)
        : paxDict.issuingAuthority != null) {
      return false;
    }
    if (passportNumber != null ? !passportNumber.equals(paxDict.passportNumber)
        : paxDict.passportNumber != null) {
      return false;
    }
    if (givenName != null ? !givenName.equals(paxDict.givenName) : paxDict.givenName != null) {
      return false;
    }
    if (surName != null ? !surName.equals(paxDict.surName) : paxDict.surName != null) {
      return false;
    }
    if (dateOfBirth != null ? !dateOfBirth.equals(paxDict.dateOfBirth)
        : paxDict.dateOfBirth != null) {
      return false;
    }
    if (gender != null ? !gender.equals(paxDict.gender) : paxDict.gender != null) return false;
    if (mrz != null ? !mrz.equals(paxDict.mrz) : paxDict.mrz != null) return false;
    if (passportImg != null ? !passportImg.equals(paxDict.passportImg)
        : paxDict.passportImg != null) {
      return false;
    }
    if (duration != null ? !duration.equals(paxDict.duration) : paxDict.duration != null) {
      return false;
    }
    if (timestamp != null ? !timestamp.equals(paxDict.timestamp) : paxDict.timestamp != null) {
      return false;
    }
    if (address1 != null ? !address1.equals(paxDict.address1) : paxDict.address1 != null) {
      return false;
    }
    if (address2 != null ? !address2.equals(paxDict.address2) : paxDict.address2 != null) {
      return false;
    }
    if (city != null ? !city.equals(paxDict.city) : paxDict.city != null) return false;
    if (state != null ? !state.equals(paxDict.state) : paxDict.state != null) return false;
    if (home_country != null ? !home_country.equals(paxDict.home_country)
        : paxDict.home_country != null) {
      return false;
    }
    if (zipPostcode != null ? !zipPostcode.equals(paxDict.zipPostcode)
        : paxDict.zipPostcode != null) {
      return false;
    }
    if (visaMrz != null ? !visaMrz.equals(paxDict.visaMrz) : paxDict.visaMrz != null) return false;
    if (visaNumber != null ? !visaNumber.equals(paxDict.visaNumber) : paxDict.visaNumber != null) {
      return false;
    }
    if (viz != null ? !viz.equals(paxDict.viz) : paxDict.viz != null) return false;
    return supplemental != null ? supplemental.equals(paxDict.supplemental)
        : paxDict.supplemental == null;
  }

  /**
   * Folds the fields in the same order as equals, using the multiply-by-31 scheme, and a null
   * field adds 0. The 64-bit id is reduced to 32 bits by XORing its high half onto its low half.
   * All fields are mutable, so changing one after the object is placed in a hash-based collection
   * changes its hash.
   */
  @Override public final int hashCode() {
    int result = (int) (id ^ (id >>> 32));
    result = 31 * result + (ExpDate != null ? ExpDate.hashCode() : 0);
    result = 31 * result + (citizenCountry != null ? citizenCountry.hashCode() : 0);
    result = 31 * result + (issuingAuthority != null ? issuingAuthority.hashCode() : 0);
    result = 31 * result + (passportNumber != null ? passportNumber.hashCode() : 0);
    result = 31 * result + (givenName != null ? givenName.hashCode() : 0);
    result = 31 * result + (surName != null ? surName.hashCode() : 0);
    result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
    result = 31 * result + (gender != null ? gender.hashCode() : 0);
    result = 31 * result + (mrz != null ? mrz.hashCode() : 0);
    result = 31 * result + (passportImg != null ? passportImg.hashCode() : 0);
    result = 31 * result + (duration != null ? duration.hashCode() : 0);
    result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
    result = 31 * result + (address1 != null ? address1.hashCode() : 0);
    result = 31 * result + (address2 != null ? address2.hashCode() : 0);
    result = 31 * result + (city != null ? city.hashCode() : 0);
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (home_country != null ? home_country.hashCode() : 0);
    result = 31 * result + (zipPostcode != null ? zipPostcode.hashCode() : 0);
    result = 31 * result + (visaMrz != null ? visaMrz.hashCode() : 0);
    result = 31 * result + (visaNumber != null ? visaNumber.hashCode() : 0);
    result = 31 * result + (viz != null ? viz.hashCode() : 0);
    result = 31 * result + (supplemental != null ? supplemental.hashCode() : 0);
    result = 31 * result + (canEditPicture ? 1 : 0);
    return result;
  }

  /**
   * Keeps the caller's list reference, not a copy. A null list leaves canEditPicture unchanged,
   * and so does an empty list or one with no marker. Each entry's toString is searched, so a null
   * entry throws NullPointerException. For example, an entry whose text contains "BAC-FACE" sets
   * the flag to false, and the loop still visits the remaining entries.
   */
  public final void setSupplemental(List<Object> list) {
    supplemental = list;
    if (supplemental != null) {
      for (Object object : supplemental) {
        // A face image read from the document itself locks the picture
        if (object.toString().contains("VIZ-FACE") || object.toString().contains("BAC-FACE")) {
          canEditPicture = false;
        }
      }
    }
  }
}
