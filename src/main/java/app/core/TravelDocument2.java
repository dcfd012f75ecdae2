/*
 * Serializable travel document record that Gson fills by the JSON names in each SerializedName:
 * identity, issue and expiry data, MRZ and face data, plus id, value and modified fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also needs FaceInfo, MrzData and the supplemental elements to be
 * serializable, or writing the object throws.
 */
final class TravelDocument2 implements Serializable {
	@Override
	public String toString() {
		return "TravelDocument{" +
				"authority='" + authority + '\'' +
				", docType='" + docType + '\'' +
				", docNumber='" + docNumber + '\'' +
				", issuer='" + issuer + '\'' +
				", nationality='" + nationality + '\'' +
				", gender='" + gender + '\'' +
				", issueDate='" + issueDate + '\'' +
				", expiryDate='" + expiryDate + '\'' +
				", givenNames='" + givenNames + '\'' +
				", familyName='" + familyName + '\'' +
				", birthDate='" + birthDate + '\'' +
				", birthPlace='" + birthPlace + '\'' +
				", mrz=" + mrz +
				", id='" + id + '\'' +
				", value='" + value + '\'' +
				", modified='" + modified + '\'' +
				", viz=" + viz +
				", supplemental=" + supplemental +
				'}';
	}
	@SerializedName("viz") FaceInfo viz;
	/**
	 * supplemental has no element type, so Gson fills it with its default types such as maps,
	 * lists, strings and doubles.
	 */
	@SerializedName("supplemental") List<Object> supplemental;
	@SerializedName("docType") String docType;
	@SerializedName("docNumber") String docNumber;
	@SerializedName("issuer") String issuer;
	@SerializedName("nationality") String nationality;
	@SerializedName("gender") String gender;
	@SerializedName("expiryDate") String expiryDate;
	@SerializedName("givenNames") String givenNames;
	@SerializedName("familyName") String familyName;
	@SerializedName("birthDate") String birthDate;
	@SerializedName("mrz") MrzData mrz;
	@SerializedName("authority") String authority;

	/**
	 * Gson sets fields reflectively, so the private fields are filled like the others.
	 */
	@SerializedName("birthPlace")
	private String birthPlace;

	@SerializedName("issueDate")
	private String issueDate;

	@SerializedName("id")
	String id;

    @SerializedName("value")
    private String value;

    @SerializedName("modified")
    private String modified;
}
