/*
 * Acts on the picture source bottom sheet. Item 0 requests camera permission and continues in
 * PermissionResultCallback. Item 1 opens the gallery picker with request code 7458. Both first
 * mark a picture request as outstanding by clearing awaitingResult and setting pendingRefresh.
 */
package app.core;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MenuItem;

final class PictureSourceMenuListener implements MenuItem.OnMenuItemClickListener {

  private PictureSourceClickListener clickListener;

  PictureSourceMenuListener(PictureSourceClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    if (menuItem.getItemId() == 0)
    {
      PassportFormActivity activity = clickListener.activity;
      activity.awaitingResult = false;
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession.instance.pendingRefresh = true;
      activity.requestPermission(Manifest.permission.CAMERA, new PermissionResultCallback(activity));
    }
    else if (menuItem.getItemId() == 1)
    {
      PassportFormActivity activity = clickListener.activity;
      activity.awaitingResult = false;
      if(AppSession.instance == null)
        AppSession.instance = new AppSession(AppSession.context);
      AppSession.instance.pendingRefresh = true;
      // A gallery pick has no camera-open time, so PictureDisplayTask falls back to the fixed
      // "PT20S".
      activity.cameraOpenDate = null;
      Intent pickIntent = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.startActivityForResult(pickIntent, 7458);
    }
    // Returns false, so the click is reported as not consumed.
    return false;
  }
}
