/*
 * Holds one travel document record as decoded by Gson, and implements Serializable so instances
 * can be written with Java serialization. Each SerializedName repeats its field name, so JSON keys
 * match the fields one to one. mrz and viz are nested objects, while supplemental is kept as an
 * untyped list.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class TravelDocument4
        implements Serializable
{
    @SerializedName("authority")
    String  authority;

    @SerializedName("docType")
    String  docType;
    @SerializedName("docNumber")
    String  docNumber;
    @SerializedName("issuer")
    String  issuer;
    @SerializedName("nationality")
    String  nationality;
    @SerializedName("gender")
    String  gender;
    /**
     * issueDate, birthPlace, value and modified are private and have no accessor in this class.
     * Apart from Gson's reflection, they are read only by toString.
     */
    @SerializedName("issueDate")
    private String  issueDate;
    @SerializedName("expiryDate")
    String  expiryDate;
    @SerializedName("givenNames")
    String  givenNames;
    @SerializedName("familyName")
    String  familyName;
    @SerializedName("birthDate")
    String  birthDate;
    @SerializedName("birthPlace")
    private String  birthPlace;
    @SerializedName("mrz")
    MrzData mrz;
    @SerializedName("id")
    String  id;
    @SerializedName("value")
    private String  value;
    @SerializedName("modified")
    private String  modified;
    @SerializedName("viz")
    Face2 viz;
    @SerializedName("supplemental")
    List<Object> supplemental;

    /**
     * Prints every field, with mrz, viz and supplemental rendered by their own toString. String
     * fields are wrapped in single quotes, so a missing value shows as 'null'.
     */
    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("TravelDocument{");
        sb.append("authority='").append(authority).append('\'');
        sb.append(", docType='").append(docType).append('\'');
        sb.append(", docNumber='").append(docNumber).append('\'');
        sb.append(", issuer='").append(issuer).append('\'');
        sb.append(", nationality='").append(nationality).append('\'');
        sb.append(", gender='").append(gender).append('\'');
        sb.append(", issueDate='").append(issueDate).append('\'');
        sb.append(", expiryDate='").append(expiryDate).append('\'');
        sb.append(", givenNames='").append(givenNames).append('\'');
        sb.append(", familyName='").append(familyName).append('\'');
        sb.append(", birthDate='").append(birthDate).append('\'');
        sb.append(", birthPlace='").append(birthPlace).append('\'');
        sb.append(", mrz=").append(mrz);
        sb.append(", id='").append(id).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", modified='").append(modified).append('\'');
        sb.append(", viz=").append(viz);
        sb.append(", supplemental=").append(supplemental);
        sb.append('}');
        return sb.toString();
    }
}
