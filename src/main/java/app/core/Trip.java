/*
 * Serializable record of one trip, filled by Gson from the JSON names given: airport, airline,
 * selected passengers, chosen form, collected answers in PostData, the flow's screen list with a
 * current index, and dates and state.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization of a Trip needs every nested type and list element to be serializable too, or
 * writing it throws.
 */
final class Trip implements Serializable {
	@Override
	public String toString() {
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

	@SerializedName("reminderDate") Date reminderDate;
	@SerializedName("payload") List<Receipt> payload;
	@SerializedName("airportDict") Airport airportDict;
	@SerializedName("airlineSelected") String airlineSelected;
	@SerializedName("selectedPaxArray") List<PaxDict> selectedPaxArray;
	@SerializedName("selectedFormDict") FormTemplateSummary selectedFormDict;
	@SerializedName("postDict") PostData postDict;
	@SerializedName("preparedDate") Date preparedDate;
	@SerializedName("state") String state;
	@SerializedName("currentFlowScreens") List<ParsedTemplate> currentFlowScreens;
	/**
	 * A primitive, so a JSON object without this key leaves it at 0.
	 */
	@SerializedName("currentScreenIndex") int currentScreenIndex;
	@SerializedName("submittedDate") Date submittedDate;
	@SerializedName("formExpiry") String formExpiry;
}
