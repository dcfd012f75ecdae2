/*
 * Lists form template summaries in a vertical RecyclerView and lets the user pick one. Picking
 * stores the summary in the shared AppSession, applies its form options, redraws the list and
 * reveals the content layout, which stays hidden until then. Tapping the header moves the flow on,
 * and onResume resets the session's screen index to 0 through the resumeScreen callback.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ProfileSelectionActivity extends ToolbarActivity
{
	/**
	 * Set only from the intent extra; when true the header tap goes to the notices screen instead
	 * of continuing the flow.
	 */
	private boolean showSavedProfiles = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.initLayout(savedInstanceState, R.layout.activity_profile_selection);

		final ProfileSelectionActivity activity = this;

		// AppSession is created on first use here and in each callback below, so every read of the
		// shared session goes through this null check first.
		if(AppSession.instance == null)
		{
			AppSession.instance = new AppSession(AppSession.context);
		}
		AppSession bs = AppSession.instance;
		// When the flow has already finished, setup stops here: no header text, listener or list
		// adapter is installed.
		if(bs.flowFinished)
		{
			return;
		}

		if(getIntent() != null)
		{
			if(getIntent().hasExtra("showSavedProfiles"))
			{
				showSavedProfiles = getIntent().getBooleanExtra("showSavedProfiles", false);
			}
		}

		// set the main color
		headerView.setText(getString(R.string.title_profile_selection));
		headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

		super.hideContentLayout();

		(headerView).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(activity.showSavedProfiles)
				{
					FlowNavigator.proceedToNotices(activity, true, -1);
				}
				else
				{
					FlowNavigator.continueFlow(activity);
				}
			}
		});

		setTitles(this.getString(R.string.action_form_selection_summary_title), null);

		RecyclerView recyclerView = (RecyclerView) getContainer().findViewById(R.id.form_recycler);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// divider line
		recyclerView.setHasFixedSize(true);
		Drawable divider = getResources().getDrawable(R.drawable.line_divider);
		recyclerView.addItemDecoration(new DividerItemDecoration2(divider));

		List<FormTemplateSummary> formTemplateSummaries = FormConfigUtils.getFormTemplateSummaries();

		FormTemplateAdapter adapter = new FormTemplateAdapter(formTemplateSummaries);

		adapter.clickListener = new ResultCallback2()
		{
			@Override
			public void onResult(FormTemplateSummary formTemplateSummary)
			{
				if(AppSession.instance == null)
				{
					AppSession.instance = new AppSession(AppSession.context);
				}
				AppSession bookingSession = AppSession.instance;
				bookingSession.selectedFormDict = formTemplateSummary;
				// The selection is stored before applyFormOptions runs, so the options come from
				// the newly chosen template; notifyDataSetChanged then lets the rows redraw.
				FormConfigUtils.applyFormOptions();
				adapter.notifyDataSetChanged();
				activity.showContentLayout();
			}
		};

		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onResume()
	{
		final ProfileSelectionActivity activity = this;

		super.resumeScreen(new ActionListener3()
		{
			@Override
			public void onAction()
			{
				if(AppSession.instance == null)
				{
					AppSession.instance = new AppSession(AppSession.context);
				}
				AppSession bs = AppSession.instance;
				bs.currentScreenIndex = 0;
			}
		});
	}
}
