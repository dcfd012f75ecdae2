/*
 * Screen for clearing stored receipts. It styles the header and toolbar, and a tap on the header
 * builds a red-styled confirmation dialog. The yes button goes to ResetConfirmClickListener, which
 * is given this activity. The cancel button, the back key and the dialog's cancel and dismiss
 * events are handled by the small dismissing listeners in this package. All of this setup runs
 * only while the shared AppSession is not marked ready.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ClearReceiptsActivity extends BaseToolbarActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState, R.layout.clear_receipts_layout);
		// AppSession.instance is created lazily from the stored context before any of its fields
		// are read. The same guard is repeated wherever the session is used.
		if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
		if (!AppSession.instance.sessionReady) {
			headerView.setText(getString(R.string.clear_receipts));

			headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
			getToolbar().setNavigationIcon(R.drawable.back_arrow);
			final ClearReceiptsActivity activity = this;
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					activity.onBackPressed();
				}
			});
			ImageView msgIcon = (ImageView) getContainer().findViewById(R.id.x_button);
			msgIcon.setColorFilter(FormConfigUtils.getSecondaryColor(), PorterDuff.Mode.SRC_IN);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					AlertDialog builder = new AlertDialog.Builder(activity, R.style.DialogStyle).create();
					builder.setTitle(activity.getString(R.string.clear_receipts));
					String msgText = activity.getString(R.string.clear_receipts_message);
					builder.setMessage(msgText);
					// findViewById can return null at this point, so the message is written into
					// the text view only when one is found.
					TextView messageView = builder.findViewById(android.R.id.message);
					if (messageView != null) {
						messageView.setText(msgText);
					}
					builder.setOnCancelListener(new DismissOnCancelListener());
					builder.setOnDismissListener(new DismissOnDismissListener());
					builder.setOnKeyListener(new DismissOnKeyListener());
					String okText = activity.getString(R.string.yes);
					ResetConfirmClickListener listener = new ResetConfirmClickListener(activity);
					// Only the positive button carries the reset action; the listener keeps a
					// reference to this activity for the steps that follow.
					builder.setButton(DialogInterface.BUTTON_POSITIVE, okText, listener);
					String cancelText = activity.getString(R.string.cancel);
					CancelClickListener cancelListener = new CancelClickListener();
					builder.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, cancelListener);
					TravelUtils.styleDialogRed(builder);
				}
			});
		}
	}
}
