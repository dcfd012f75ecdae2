/*
 * Holds one in-progress trip as a serializable set of package-private fields, which TripStore
 * reads and writes directly. Each Gson SerializedName equals its field's name, so JSON keys match
 * the field names. TripStore saves the dates as epoch milliseconds. It saves airportDict,
 * selectedFormDict and selectedPaxArray only as a code or ids and rebuilds the objects on load.
 * toString joins every field, with nested objects printed through their own toString.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * User's in-progress form trip
 */
final class TripDict implements Serializable {
    @SerializedName("airportDict")
    Airport airportDict;
    @SerializedName("airlineSelected")
    String airlineSelected;
    @SerializedName("selectedPaxArray")
    List<PassportData> selectedPaxArray;
    @SerializedName("selectedFormDict")
    FormTemplateSummary selectedFormDict;
    @SerializedName("postDict")
    PostData postDict;
    @SerializedName("preparedDate")
    Date preparedDate;
    @SerializedName("state")
    String state;
    /**
     * TripStore.saveTrip replaces a null list here with an empty one, so saving changes the
     * TripDict it is given.
     */
    @SerializedName("currentFlowScreens")
    List<ParsedTemplate> currentFlowScreens;
    /**
     * Defaults to 0 for a new TripDict.
     */
    @SerializedName("currentScreenIndex")
    int currentScreenIndex;
    @SerializedName("submittedDate")
    Date submittedDate;
    @SerializedName("formExpiry")
    String formExpiry;
    @SerializedName("payload")
    List<Receipt> payload;
    @SerializedName("reminderDate")
    Date reminderDate;

    @Override
    public final String toString() {
        return "TripDict{" +
                "airportDict=" + airportDict +
                ", airlineSelected='" + airlineSelected + '\'' +
                ", selectedPaxArray=" + selectedPaxArray +
                ", selectedFormDict=" + selectedFormDict +
                ", postDict=" + postDict +
                ", preparedDate=" + preparedDate +
                ", state='" + state + '\'' +
                ", currentFlowScreens=" + currentFlowScreens +
                ", currentScreenIndex=" + currentScreenIndex +
                ", submittedDate=" + submittedDate +
                ", formExpiry='" + formExpiry + '\'' +
                ", payload=" + payload +
                ", reminderDate=" + reminderDate +
                '}';
    }
}
