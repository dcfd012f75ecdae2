package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Profile screen of a form flow: lists the saved passports. Opened with "showProceedBtn" for a
 * profile screen ("paxScreenDict"), the header button stores the ticked passports as the session's
 * selected passengers and the submission's profiles, and continues the flow; opened with
 * "showSavedProfiles" it only lists them.
 * Its menu adds a passport through the passport form.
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
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        updatePassportList();
        // Toolbar menu (MenuClickListener): item 0 adds a passport by hand, the scan sources that the
        // host registered in the session follow from item 1 on.
        List<Intent> sources = new ArrayList<>();
        Menu menu = getToolbar().getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.mb_title_add).setOnMenuItemClickListener(new MenuClickListener(this, sources));
        for (Map.Entry<Integer, Intent> source : AppSession.instance.pendingResults.entrySet()) {
            sources.add(source.getValue());
            menu.add(Menu.NONE, sources.size(), Menu.NONE, source.getKey()).setOnMenuItemClickListener(new MenuClickListener(this, sources));
        }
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
                    if (AppSession.instance.postDict == null) {
                        AppSession.instance.postDict = new PostData();
                    }
                    AppSession.instance.postDict.profile = TravelUtils.buildProfiles(selected);
                    FlowNavigator.navigateToCurrentScreen(activity);
                }
            });
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    void updatePassportList() {
        passports = DatabaseManager2.getValidPassports();
        List<String> names = new ArrayList<>();
        for (PassportData pax : passports) {
            names.add(pax.givenName + " " + pax.surName + " (" + pax.passportNumber + ")");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** Opens the passport form for a new passenger; the list is read again when the form closes. */
    void addPassport() {
        Intent intent = new Intent(this, ContentPageFragment.class);
        intent.putExtra("action", "Add");
        startActivityForResult(intent, 356);
    }

    /** Starts a scan source that the host registered; its passenger is listed like an added one. */
    void launchReceiptDetail(Intent intent) {
        startActivityForResult(intent, 356);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 356) {
            updatePassportList();
        }
    }
}
