package app.core;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen of a form flow: lists the saved passports. Opened with "showProceedBtn" for a
 * profile screen ("paxScreenDict"), the header button stores the ticked passports as the session's
 * selected passengers and continues the flow; opened with "showSavedProfiles" it only lists them.
 */
public final class PaxSelectionActivity extends BaseToolbarActivity {
    ListView listView;
    List<PassportData> passports = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_pax_selection);
        final PaxSelectionActivity activity = this;
        updateTitles(getString(R.string.pax_selection_title), null);
        listView = getContainer().findViewById(R.id.pax_list);
        passports = DatabaseManager2.getValidPassports();
        List<String> names = new ArrayList<>();
        for (PassportData pax : passports) {
            names.add(pax.givenName + " " + pax.surName + " (" + pax.passportNumber + ")");
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (getIntent().getBooleanExtra("showProceedBtn", false)) {
            headerView.setText(R.string.pax_selection_proceed);
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<PassportData> selected = new ArrayList<>();
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < passports.size(); i++) {
                        if (checked.get(i)) {
                            selected.add(passports.get(i));
                        }
                    }
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.selectedPaxArray = selected;
                    FlowNavigator.navigateToCurrentScreen(activity);
                }
            });
        } else {
            headerView.setVisibility(View.GONE);
        }
    }
}
