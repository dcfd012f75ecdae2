/*
 * Shows a reset screen whose header, when tapped, asks for confirmation before wiping stored data.
 * Confirming cancels the scheduled alarm, deletes all PassportStore data, resets the shared
 * BookingSession and restarts from the first activity; cancelling, backing out or dismissing only
 * closes the dialog. The toolbar back icon calls onBackPressed.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ResetDataActivity extends ToolbarActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.initLayout(savedInstanceState, R.layout.remove_data_layout);

		final ResetDataActivity activity = this;

		if(BookingSession.instance == null)
		{
			BookingSession.instance = new BookingSession(BookingSession.context);
		}
		// With showTips set, setup stops after the layout: no header text, colors, navigation or
		// reset listener are installed.
		if(BookingSession.instance.showTips)
		{
			return;
		}

		headerView.setText(getString(R.string.dsk_reset));
		headerView.setBackgroundColor(FormConfigUtil.getPrimaryColor());
		getToolbar().setNavigationIcon(R.drawable.ic_turn_back);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.onBackPressed();
			}
		});

		ImageView imageView = (ImageView) getContainer().findViewById(R.id.image);
		imageView.setColorFilter(FormConfigUtil.getSecondaryColor(), PorterDuff.Mode.SRC_IN);

		(headerView).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog alert = CommonUtils.createAlertBuilder(activity);
				alert.setTitle(activity.getString(R.string.dsk_reset));
				String message = activity.getString(R.string.msg_confirm_reset_data);
				alert.setMessage(message);
				// The message is also written straight into the message view when it already
				// exists; findViewById gives null before the dialog's content is built, hence the
				// check.
				TextView messageView = alert.findViewById(android.R.id.message);
				if(messageView != null)
				{
					messageView.setText(message);
				}
				alert.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						dialog.dismiss();
					}
				});
				alert.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if(dialog != null) dialog.dismiss();
					}
				});
				alert.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Returning false leaves the back key unconsumed, so the dialog's default
						// back handling still runs after this dismiss.
						if(keyCode == KeyEvent.KEYCODE_BACK && (dialog != null))
						{
							dialog.dismiss();
						}
						return false;
					}
				});
				alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.dsk_confirm),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Steps run in this order: alarm cancelled and stored data
								// deleted, then the in-memory session reset, and only then the
								// restart, so the restarted flow begins from a reset session.
								CommonUtils.cancelAlarm();

								PassportStore.deleteAllData();

								if(BookingSession.instance == null)
								{
									BookingSession.instance = new BookingSession(BookingSession.context);
								}
								BookingSession bs = BookingSession.instance;
								bs.reset();

								CommonUtils.restartFromFirstActivity(activity);
							}
						});
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.dsk_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(dialog != null)
						{
							dialog.dismiss();
						}
					}
				});

				CommonUtils.showDialogRed(alert);
			}
		});
	}
}
