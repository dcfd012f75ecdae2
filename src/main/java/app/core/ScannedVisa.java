/*
 * Holds the fields read from a scanned visa; Gson maps each JSON key to the field of the same
 * name, and the class implements Serializable. toString prints all nine fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class ScannedVisa implements Serializable {
    @SerializedName("countryCode")
    String countryCode;
    @SerializedName("nationality")
    String nationality;
    @SerializedName("familyName")
    String familyName;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("gender")
    String gender;
    @SerializedName("visaNumber")
    String visaNumber;
    @SerializedName("visaMrz")
    String visaMrz;
    @SerializedName("birthDate")
    Date birthDate;
    /**
     * Unlike the other fields it is private, so apart from Gson and serialization only toString
     * reads it.
     */
    @SerializedName("expiryDate")
    private Date expiryDate;

    @Override
    public String toString() {
        return "ScannedVisa{" +
                "countryCode='" + countryCode + '\'' +
                ", passportNumber='" + visaNumber + '\'' +
                ", nationality='" + nationality + '\'' +
                ", familyName='" + familyName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", birthDate=" + birthDate +
                ", gender='" + gender + '\'' +
                ", expiryDate=" + expiryDate +
                ", visaMrz='" + visaMrz + '\'' +
                '}';
    }
}
