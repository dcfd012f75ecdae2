package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a traveller's home address as it is submitted with a profile.
 */
final class AddressData2 implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("line1")
    String line1;
    @SerializedName("line2")
    String line2;
    @SerializedName("city")
    String city;
    @SerializedName("stateProvinceCounty")
    String stateProvinceCounty;
    @SerializedName("zipPostcode")
    String zipPostcode;
    @SerializedName("country")
    String country;
}
