/*
 * Shows the ready screen for a ParsedTemplate passed in the intent under "readyDict", but only
 * while AppSession is not marked sessionReady. With a template, the reminder view gets it. A
 * single selection option of type "express" makes the selection view visible and links it to the
 * reminder view. Otherwise the reminder view drives the header as its action button. The first
 * dismiss reported through handleResume sends the prepared form.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class ReadyActivity extends BaseToolbarActivity {
	private ParsedTemplate dict;
	private boolean resumed = false;
	
	@Override
	public final void onCreate(final Bundle b) {
		super.setupLayout(b, R.layout.activity_ready);

		// AppSession.instance may be null here, so it is created from the stored context before
		// sessionReady is read.
		if(AppSession.instance == null) {
			AppSession.instance = new AppSession(AppSession.context);
		}
		boolean isDataReady = AppSession.instance.sessionReady;
		if(!isDataReady) {
			if(super.getIntent() != null && super.getIntent().hasExtra("readyDict")) {
				this.dict = (ParsedTemplate)super.getIntent().getSerializableExtra("readyDict");
			}
			TravelUtils.showFlightInfo(this, this.dict);

			super.headerView.setText(R.string.ready_submit_button_text);
			super.headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
			
			super.hideLoadingBar();
			
			TextView sectionTitleView = (TextView)this.getContainer().findViewById(R.id.section_title);
			
			final SelectionView selectionView = (SelectionView)this.getContainer().findViewById(R.id.selection_view);
			final ReminderView reminderView = (ReminderView)this.getContainer().findViewById(R.id.reminder_view);
			
			if(this.dict != null) {
				boolean expressEdit = false;
				//express edit
				if(this.dict.selection != null && this.dict.selection.options != null && this.dict.selection.options.size() == 1) {
					Option2 opt = this.dict.selection.options.get(0);
					if(opt != null && opt.type != null && opt.type.equalsIgnoreCase("express")) {
						expressEdit = true;
					}
				}
				
				reminderView.setData(this, this.dict, expressEdit);
				
				if(expressEdit) {
					selectionView.setData(this, this.dict, reminderView);
					selectionView.setVisibility(View.VISIBLE);
				}else {
					selectionView.setVisibility(View.GONE);
					final ReadyActivity activity = this;
					// The header text serves as the action button: the reminder view supplies its
					// title and click handler, and the loading bar is shown. hide() removes only
					// the loading bar.
					reminderView.setCallback(new ActionButtons() { @Override public void setButton(String title, View.OnClickListener listener) {
						activity.headerView.setText(title);
						activity.headerView.setOnClickListener(listener);
						activity.showLoadingBar();
					}@Override public void hide() {
						activity.hideLoadingBar();
					}});
				}
				
				if(this.dict.sectionTitle != null && !this.dict.sectionTitle.isEmpty()) {
					sectionTitleView.setText(this.dict.sectionTitle);
				}
			}
		}
    }
	
	@Override public final void onResume() {
		final ReadyActivity activity = this;
		super.handleResume(new DismissListener2() {
			@Override public final void onDismiss() {
				// The flag limits sendPreparedForm to one call per activity instance, even if
				// later resumes dismiss again.
				if(!activity.resumed) {
					activity.resumed = true;
					FormSummaryActivity.sendPreparedForm();
				}
			}
		});
	}
}
