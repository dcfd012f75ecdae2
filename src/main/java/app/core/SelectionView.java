/*
 * A header view with a value label and an action label, driven by a template selection that has
 * exactly one option. setData reads that option's onSelect action. For "submit_form", a tap runs
 * ReminderFormView's location check with this view's LocationTracker; for "set_reminder", a tap
 * schedules a reminder through OptionClickListener. Any other case leaves no click handler and the
 * labels as inflated.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectionView extends LinearLayout {
    private TextView actionLabel;
    private TextView valueView;
    private LocationTracker helper;

    public SelectionView(Context context) {
        super(context);
        init();
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.reminder_dialog, this);
        valueView = this.findViewById(R.id.reminder_selection_value);
        actionLabel = this.findViewById(R.id.reminder_action_label);
        LinearLayout titleLayout = this.findViewById(R.id.reminder_title_header_layout_id);
        titleLayout.setBackgroundColor(FormConfigUtil.getPrimaryColor());
        // The cast throws ClassCastException when the view is inflated with any context that is
        // not a PermissionActivity; construction also starts a permission check.
        helper = new LocationTracker((PermissionActivity) getContext());
        helper.checkPermissions(true, null);
    }

    public void setData(final FragmentActivity activity, final ParsedTemplate template, final android.view.View reminderForm) {
        final SelectionView selectionView = this;
        // With no selection, no options, or more than one option, nothing is set; two options, for
        // example, leave the labels as inflated.
        if (template.selection != null && template.selection.options != null && template.selection.options.size() == 1) {
            valueView.setText(template.selection.selectionValue);
            Option2 option = template.selection.options.get(0);
            if (option.onSelect != null) {
                // Action names compare case-insensitively, so "SUBMIT_FORM" also matches.
                if (option.onSelect.equalsIgnoreCase("submit_form")) {
                    actionLabel.setText(R.string.navi);

                    selectionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ReminderFormView.checkLocationAllowed(activity, template, selectionView.helper);
                        }
                    });
                } else if (option.onSelect.equalsIgnoreCase("set_reminder")) {
                    actionLabel.setText(R.string.set_reminder);
                    selectionView.setOnClickListener(new OptionClickListener(selectionView, activity, reminderForm instanceof ReminderFormView ? (ReminderFormView) reminderForm : null));
                }
            }
        }

    }
}
