/*
 * Gson-mapped passenger payload with four parts: biometric data, a string id, a list of travel
 * documents and an address, each bound to the JSON key of its own name; toString prints all four.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

final class PaxPost implements Serializable {

    @SerializedName("biometric")
    Biometric biometric;
    @SerializedName("id")
    String id;
    @SerializedName("travelDocument")
    List<TravelDocument2> travelDocument;
    @SerializedName("address")
    AddressData2 address;

    @Override
    public String toString() {
        return "PaxPost{" +
                "biometric=" + biometric +
                ", id='" + id + '\'' +
                ", travelDocument=" + travelDocument +
                ", address=" + address +
                '}';
    }
}
