/*
 * Lays out a selection template passed in the intent as the serialized "readyDict" extra. It shows
 * the selection view only in express mode, meaning a single selection option of type express, and
 * links that view to the reminder form. Otherwise it hides the selection view and gives the
 * reminder form callbacks that hide the content layout or show it with a header action. The first
 * resume of each instance calls SelectionEvents.onFirstResume once.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class SelectionActivity extends ToolbarActivity {
    private ParsedTemplate dictionary;
    /**
     * An instance field, so it starts false again when the activity is recreated.
     */
    private boolean resumed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, 2131493079);
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession bookingSession = BookingSession.instance;
        // All setup is skipped while showTips is set.
        if (!bookingSession.showTips) {
            if (getIntent() != null && getIntent().hasExtra("readyDict")) {
                // Left null when the extra is missing; in that case only the airport info and the
                // header are set up.
                this.dictionary = (ParsedTemplate) getIntent().getSerializableExtra("readyDict");
            }
            CommonUtils.showAirportInfo(this, this.dictionary);
            this.headerView.setText(2131887144);
            this.headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());
            super.hideContentLayout();
            TextView sectionTitleTextView = (TextView) getContainer().findViewById(2131297377);
            SelectionView selectionView = (SelectionView) getContainer().findViewById(2131296797);
            ReminderFormView reminderFormView = (ReminderFormView) getContainer().findViewById(2131297465);
            ParsedTemplate parsedTemplate = this.dictionary;
            if (parsedTemplate != null) {
                boolean z;
                // Express mode needs exactly one option. A list of two options, or a missing
                // selection or option list, gives false; a single option typed "EXPRESS" gives
                // true, because the match ignores case.
                if (parsedTemplate.selection == null || this.dictionary.selection.options == null || this.dictionary.selection.options.size() != 1) {
                    z = false;
                } else {
                    QuestionOption option = (QuestionOption) this.dictionary.selection.options.get(0);
                    if (option == null || option.type == null) {
                        z = false;
                    } else {
                        z = option.type.equalsIgnoreCase("express");
                    }
                }
                // The reminder form always receives the template and the mode.
                reminderFormView.setData(this, this.dictionary, z);
                if (z) {
                    selectionView.setData(this, this.dictionary, reminderFormView);
                    selectionView.setVisibility(0);
                } else {
                    selectionView.setVisibility(8);
                    final SelectionActivity selectionActivity = this;
                    // Outside express mode the reminder form drives the header. hide calls
                    // hideContentLayout, and addAction sets the header's text and click handler
                    // and then shows the content layout.
                    reminderFormView.setCallback(new DialogCallbacks() {
                        @Override
                        public final void hide() {
                            selectionActivity.hideContentLayout();
                        }

                        @Override
                        public final void addAction(String titileText, View.OnClickListener clickListener) {
                            selectionActivity.headerView.setText(titileText);
                            selectionActivity.headerView.setOnClickListener(clickListener);
                            selectionActivity.showContentLayout();
                        }
                    });
                }
                // The section title is replaced only when the template supplies a non-empty one.
                if (CommonUtils.isNotEmpty(this.dictionary.sectionTitle)) {
                    sectionTitleTextView.setText(this.dictionary.sectionTitle);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        final SelectionActivity activity = this;
        super.resumeScreen(new ActionListener3() {
            @Override
            public final void onAction() {
                if (!activity.resumed) {
                    activity.resumed = true;
                    SelectionEvents.onFirstResume();
                }
            }
        });
    }
}
