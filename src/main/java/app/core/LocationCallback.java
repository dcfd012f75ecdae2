/*
 * Receives the location result requested by checkLocationAndSubmit and decides whether the form
 * may be submitted. It reverse-geocodes the location to a two-letter country code and matches that
 * code to a country in the repository list. That country is checked against the banned list. A
 * banned country switches the AppSession singleton into the "BANNED_COUNTRY" flow and navigates
 * there; any other result opens the submit dialog. A null location, no address, an empty country
 * code or a geocoder IOException all fall through to a dialog that offers to open the location
 * settings.
 */
package app.core;

import static app.core.AppSession.context;
import static app.core.AppSession.instance;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * LocationCallback - Final class for handling location results
 * This final class receives the device location, geocodes the user's country and
 * either opens the banned-country flow or submits the form
 */
final class LocationCallback implements LocationPermissionHelper.LocationCallback {
    /**
     * Package-visible so LocationSettingsClickListener can open the system settings from this same
     * activity.
     */
    final FragmentActivity activity;
    /**
     * Raw list whose entries ReminderView.isCountryBanned casts to LookupItem; it holds the items
     * of the "banned_country" configuration parameter.
     */
    private List bannedCountries;
    /**
     * Passed unchanged to ReminderView.submitForm when the country is not banned.
     */
    private ParsedTemplate section;
    
    LocationCallback(FragmentActivity activity, List bannedCountries, ParsedTemplate section) {
        this.activity = activity;
        this.bannedCountries = bannedCountries;
        this.section = section;
    }
    
    @Override
    public final void onLocationResult(Location location) {
        if (location != null) {
            // The Geocoder uses the device locale; only the country code of its result is read, so
            // the locale affects nothing that is compared.
            Geocoder geocoder = new Geocoder(this.activity, Locale.getDefault());
            
            try {
                // Asks for at most one address; the call blocks and throws IOException on a
                // network or backend failure, which skips the decision and ends at the settings
                // dialog.
                List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), 
                    location.getLongitude(), 
                    1
                );
                
                String countryCode = null;
                if (addresses != null && !addresses.isEmpty()) {
                    countryCode = addresses.get(0).getCountryCode();
                }
                
                // Only a non-empty code leads to a decision; without one, execution falls through
                // to the location-settings dialog even though a location was found.
                if (countryCode != null && !countryCode.isEmpty()) {
                    CountryRepository2 countryRepository = CountryRepository2.getInstance();
                    // Scans the list for the first country whose Abbreviation equals the code
                    // ignoring case and whose Name is non-empty; matchingCountry stays null when
                    // nothing matches.
                    List allCountries = TravelUtils.clone(countryRepository.countries);
                    Country2 matchingCountry = null;

                    if (allCountries != null && !allCountries.isEmpty()) {
                        for (Object entry : allCountries) {
                            Country2 country = (Country2)entry;
                            if (country.Abbreviation != null && country.Abbreviation.equalsIgnoreCase(countryCode) 
                                && country.Name != null && !country.Name.isEmpty()) {
                                matchingCountry = country;
                                break;
                            }
                        }
                    }
                    
                    // The shared progress dialog is closed before either branch shows new UI; an
                    // error while dismissing is swallowed so the decision still runs.
                    try {
                        if (TravelUtils.dialog != null) {
                            TravelUtils.dialog.dismiss();
                            TravelUtils.dialog = null;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    
                    // The country was matched on its two-letter Abbreviation, but the ban check
                    // compares ISO3; a null matchingCountry is never banned, so an unknown country
                    // goes on to submission.
                    boolean isBanned = ReminderView.isCountryBanned(matchingCountry, this.bannedCountries);
                    
                    if (isBanned) {
                        FragmentActivity hostActivity = this.activity;
                        String flowId = "BANNED_COUNTRY";
                        if (instance == null) {
                            instance = new AppSession(context);
                        }
                        // sessionData maps a flow id to its screen list; when that list is missing
                        // or empty nothing is navigated, but the method still returns, so the form
                        // is not submitted either.
                        List flowScreens = (List)instance.sessionData.get(flowId);
                        if (flowScreens != null && !flowScreens.isEmpty()) {
                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            // Flow id, index 0 and screen list are all stored in the session
                            // before navigateToCurrentScreen runs, which shows the first screen of
                            // the banned-country flow.
                            instance.flowId = flowId;
                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            instance.currentScreenIndex = 0;
                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            instance.currentFlowScreens = flowScreens;
                            FlowNavigator.navigateToCurrentScreen(hostActivity);
                        }
                        return;
                    }
                    
                    ReminderView.submitForm(this.activity, this.section);
                    return;
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
        
        // Reached only when no country decision was made, so the progress dialog is closed here
        // before the settings prompt.
        try {
            Dialog dialog = TravelUtils.dialog;
            if (dialog != null) {
                dialog.dismiss();
                TravelUtils.dialog = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        
        // LocationSettingsClickListener opens the system location screen through
        // ReminderView.openLocationSettings; the second listener is null.
        TravelUtils.showTwoButtonDialog(
            this.activity,
            "Open Location Settings",
            AppSession.context.getString(R.string.ok),
            "Location services are disabled on your device for this application. Please enable from settings to proceed.",
            new LocationSettingsClickListener(this),
            null
        );
    }
}
