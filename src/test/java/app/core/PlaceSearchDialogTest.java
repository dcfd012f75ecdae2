/*
 * Exercises PlaceSearchDialog and PlacesSearch. A dialog is shown over a bare FragmentActivity,
 * text is typed into its search input, and the main looper is idled so that posted results reach
 * the view or the callbacks. A third test feeds a hand-built Place straight to toAddressDetails.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The search rules of the address dialog's base (a picked suggestion: AddressFormDialogTest). */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchDialogTest {
    private static PlaceSearchDialog<PlaceSuggestion> open(String countryCode) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The dialog takes a title, a null second argument, the country code that the test passes
        // through, and the layout it inflates.
        PlaceSearchDialog<PlaceSuggestion> dialog = new PlaceSearchDialog<>("Search address", null, countryCode, R.layout.fragment_place_search);
        dialog.show(host.getSupportFragmentManager(), "address_search");
        // Idling runs the fragment transaction, so the dialog's view exists before a test reads
        // it.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void type(PlaceSearchDialog<PlaceSuggestion> dialog, String text) {
        dialog.searchInput.setText(text);
        // Idling for one second of clock time also runs work posted with a delay of up to that, so
        // a search started by the text change finishes before the test checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void searchIsLimitedToTheCountryAndSaysWhenNothingIsFound() {
        PlaceSearchDialog<PlaceSuggestion> dialog = open("AU");
        type(dialog, "downing street");
        TextView message = dialog.getView().findViewById(R.id.message_view);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No address found.\nTry again or please enter it manually.", message.getText().toString());
    }

    @Test
    public void anUnknownPlaceReportsTheServersError() {
        open(null);
        List<TravelException> errors = new ArrayList<>();
        // Both callbacks are Kotlin function types, so each Java lambda must return Unit.INSTANCE;
        // errors.get(0) fails the test if no error arrived.
        PlacesSearch.INSTANCE.fetchPlace("place-0", address -> Unit.INSTANCE, error -> { errors.add(error); return Unit.INSTANCE; });
        ShadowLooper.idleMainLooper();
        assertEquals("13: NOT_FOUND: place-0", errors.get(0).getMessage());
    }

    // A place without a street number keeps its formatted address less the known parts; the country code "AU" goes
    // only as a word, not as the letters of "Beaufort".
    @Test
    public void anAddressLineWithoutAStreetNumberKeepsTheStreetName() {
        // The place has no street_number component. Removing Perth, WA, 6000 and Australia from
        // the formatted address leaves "Beaufort Street", which comes back in lastName.
        Place place = Place.builder().setFormattedAddress("Beaufort Street, Perth WA 6000, Australia")
                .setAddressComponents(AddressComponents.newInstance(Arrays.asList(
                        AddressComponent.builder("Beaufort Street", Arrays.asList("route")).build(),
                        AddressComponent.builder("Perth", Arrays.asList("locality")).build(),
                        AddressComponent.builder("Western Australia", Arrays.asList("administrative_area_level_1")).setShortName("WA").build(),
                        AddressComponent.builder("Australia", Arrays.asList("country")).setShortName("AU").build(),
                        AddressComponent.builder("6000", Arrays.asList("postal_code")).build())))
                .build();
        assertEquals("Beaufort Street", PlacesSearch.INSTANCE.toAddressDetails(place).lastName);
    }
}
