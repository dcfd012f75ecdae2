package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchDialogTest {
    private static PlaceSearchDialog<PlaceSuggestion> open(String countryCode) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PlaceSearchDialog<PlaceSuggestion> dialog = new PlaceSearchDialog<>("Search address", null, countryCode, R.layout.fragment_place_search);
        dialog.show(host.getSupportFragmentManager(), "address_search");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void type(PlaceSearchDialog<PlaceSuggestion> dialog, String text) {
        dialog.searchInput.setText(text);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void typedTextGivesSuggestionsAndThePickedOneFillsTheAddress() {
        PlaceSearchDialog<PlaceSuggestion> dialog = open("AU");
        List<PassengerInfo> filled = new ArrayList<>();
        dialog.setItemClickListener((suggestion, position) -> PlacesSearch.INSTANCE.fetchPlace(suggestion.getPlaceId(),
                address -> { filled.add(address); return Unit.INSTANCE; }, error -> Unit.INSTANCE));

        type(dialog, "collins mel");
        RecyclerView results = dialog.getView().findViewById(R.id.results_recycler_view);
        assertEquals(1, results.getAdapter().getItemCount());
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("200 Collins Street\nMelbourne VIC 3000, Australia",
                ((TextView) row.findViewById(R.id.locationText)).getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(new PassengerInfo("200 Collins Street", "200 Collins Street, Melbourne VIC 3000, Australia",
                "200 Collins Street", "Melbourne", "Australia", "AU", "VIC", "3000"), filled.get(0));
        assertNull(PlacesSearch.INSTANCE.getSessionToken());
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
        PlacesSearch.INSTANCE.fetchPlace("place-0", address -> Unit.INSTANCE, error -> { errors.add(error); return Unit.INSTANCE; });
        ShadowLooper.idleMainLooper();
        assertEquals("13: NOT_FOUND: place-0", errors.get(0).getMessage());
    }
}
