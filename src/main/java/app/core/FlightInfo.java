/*
 * A serializable flight record whose seven string fields Gson fills from JSON keys of the same
 * names. The no-argument constructor leaves every field null until deserialization or direct
 * assignment. toString prints every field; no equals is defined, so instances compare by identity.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

final class FlightInfo implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("airline")
    String airline;
    @SerializedName("flightNumber")
    String flightNumber;
    @SerializedName("departureAirport")
    String departureAirport;
    @SerializedName("arrivalAirport")
    String arrivalAirport;
    /**
     * Date-times are kept as raw strings; no format is enforced here.
     */
    @SerializedName("arrivalDateTime")
    String arrivalDateTime;
    @SerializedName("departureDateTime")
    String departureDateTime;

    public FlightInfo() {
    }

    public String toString() {
        return "FlightInfo{id='" + this.id + '\'' + ", airline='" + this.airline + '\'' + ", flightNumber='" + this.flightNumber + '\'' + ", departureAirport='" + this.departureAirport + '\'' + ", arrivalAirport='" + this.arrivalAirport + '\'' + ", arrivalDateTime='" + this.arrivalDateTime + '\'' + ", departureDateTime='" + this.departureDateTime + '\'' + '}';
    }
}
