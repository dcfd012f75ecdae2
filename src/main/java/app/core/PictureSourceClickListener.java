/*
 * Handles a click on the form's header image. When the session's flagH is set, it goes straight to
 * the camera by requesting camera permission with a PermissionResultCallback. Otherwise it shows a
 * bottom sheet with a camera item (id 0) and a gallery item (id 1), and PictureSourceMenuListener
 * handles the choice.
 */
package app.core;

import android.Manifest;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cocosw.bottomsheet.BottomSheet;

final class PictureSourceClickListener implements View.OnClickListener {

  final PassportFormActivity activity;

  PictureSourceClickListener(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PassportFormActivity activity = this.activity;
    Handler h = new Handler();
    h.post(new ScrollToTopTask(activity));
    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    if(AppSession.instance.flagH) {
      // Stays false while a picture request is outstanding. PermissionResultCallback.onCancel and
      // the picture result handlers set it back to true.
      activity.awaitingResult = false;
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession.instance.pendingRefresh = true;
      activity.requestPermission(Manifest.permission
                      .CAMERA,
              new PermissionResultCallback(activity));
    } else {
      // The sheet title is colored white, and both items are colored in the primary color over
      // their whole text.
      SpannableString message = new SpannableString(this.activity.getString(R.string
              .mb_picture_source_title));
      message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.activity,
              R.color.mb_white_color)),0,message.length(),0);

      BottomSheet.Builder b = new BottomSheet.Builder(this.activity, R.style.BottomSheet_StyleDontDim)
              .title(message);
      message = new SpannableString(this.activity.getString(R.string.mb_pick_snap));
      message.setSpan(new ForegroundColorSpan(FormConfigUtils.getPrimaryColor()),0,
              message.length(),
              0);
      // PictureSourceMenuListener switches on item ids 0 and 1.
      b.sheet(0, message);
      message = new SpannableString(this.activity.getString(R.string
              .mb_picture_source_dialog_choose_existing));
      message.setSpan(new ForegroundColorSpan(FormConfigUtils
              .getPrimaryColor()),
              0,message.length(),0);
      b.sheet(1, message);
      b.listener(new PictureSourceMenuListener(this));
      b.show();
    }
  }
}
