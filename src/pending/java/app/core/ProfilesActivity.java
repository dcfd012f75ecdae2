/*
 * Lists form template summaries so the user can pick a profile, but only while the session is not
 * yet ready. Picking an item stores it as the session's selected form, applies the form options
 * and redraws the list. A header tap either goes to the notices step or continues the normal flow,
 * depending on the showSavedProfiles intent extra. After the base class's resume dismiss callback
 * fires, the session's current screen index is reset to 0.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ProfilesActivity extends BaseToolbarActivity {
    /**
     * Set only from the intent extra in onCreate. While it is false, a header tap calls
     * FlowNavigator.continueFlow.
     */
    private boolean showSavedProfiles = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, R.layout.activity_profiles);
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // When the session is already ready, nothing beyond the base layout is set up, so there is
        // no list and no header action.
        if (!AppSession.instance.sessionReady) {
            if (getIntent() != null && getIntent().hasExtra("showSavedProfiles")) {
                this.showSavedProfiles = getIntent().getBooleanExtra("showSavedProfiles", false);
            }

            headerView.setText(getString(R.string.form_dict_text1));
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

            super.hideLoadingBar();

            final ProfilesActivity activity = this;
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at tap time, but it is only ever set before the listener is
                    // attached.
                    if (activity.showSavedProfiles) {
                        FlowNavigator.proceedToNotices(activity, true, -1);
                    } else {
                        FlowNavigator.continueFlow(activity);
                    }
                }
            });

            updateTitles(getString(R.string.profiles_text1), null);

            RecyclerView recyclerView = (RecyclerView) getContainer().findViewById(R.id.profiles_list);
            final RecyclerView rv = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);

            DividerItemDecoration2 itemDecoration =
                    new DividerItemDecoration2(getResources().getDrawable(R.drawable.divider_drawable));
            recyclerView.addItemDecoration(itemDecoration);

            List<FormTemplateSummary> formOptions = FormConfigUtils.getFormTemplateSummaries();

            final FormTemplateAdapter adapter = new FormTemplateAdapter(formOptions);
            // The choice is stored in the session before applyFormOptions is called, and then
            // every row is redrawn so the list reflects the new selection.
            adapter.listener = new ItemSelectListener() {
                @Override
                public void onItemSelected(FormTemplateSummary selectedOption) {
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.selectedFormDict = selectedOption;
                    FormConfigUtils.applyFormOptions();
                    adapter.notifyDataSetChanged();
                    activity.showLoadingBar();

                }
            };
            rv.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                // Runs only inside the dismiss callback given to handleResume, so the index resets
                // to 0 only when that callback fires.
                AppSession.instance.currentScreenIndex = 0;
            }
        });
    }
}
