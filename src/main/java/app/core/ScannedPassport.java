/*
 * Holds the fields of a scanned passport, each mapped by Gson from the JSON key in its
 * SerializedName, and is Serializable so it can be passed whole; toString lists every field except
 * selfie.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ScannedPassport implements Serializable
{
    @SerializedName("supplemental")
    private List<? extends Serializable> supplemental;
    @SerializedName("countryCode")
    String countryCode;
    @SerializedName("passportNumber")
    String passportNumber;
    @SerializedName("nationality")
    String nationality;
    @SerializedName("familyName")
    String familyName;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("gender")
    String gender;
    @SerializedName("birthDate")
    Date birthDate;
    @SerializedName("expiryDate")
    Date expiryDate;
    @SerializedName("mrz")
    String mrz;
    @SerializedName("viz")
    FaceInfo viz;
    @SerializedName("selfie")
    String selfie;

    @Override
    public String toString()
    {
        return "ScannedPassport{" +
                "birthDate=" + birthDate +
                ", countryCode='" + countryCode + '\'' +
                ", passportNumber='" + passportNumber + '\'' +
                ", nationality='" + nationality + '\'' +
                ", familyName='" + familyName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", gender='" + gender + '\'' +
                ", expiryDate=" + expiryDate +
                ", mrz='" + mrz + '\'' +
                ", viz=" + viz +
                ", supplemental=" + supplemental +
                '}';
    }

    public final List<Object> getSupplemental()
    {
        // Null and empty both give null, so callers need only a null check; otherwise the result
        // is a new list holding the same element references, so changing it leaves this field
        // unchanged.
        if (supplemental == null || supplemental.isEmpty()) return null;
        List<Object> res = new ArrayList<>();
        for (Object sup : supplemental)
        {
            res.add(sup);
        }
        return res;
    }
}
