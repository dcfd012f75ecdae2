/*
 * The capture result returns to PassportFormActivity.onActivityResult with request code 7459,
 * which reads the file from TextWatcherHolder.imagePath. The cameraOpenDate set here later lets
 * PictureDisplayTask compute the capture duration.
 */
package app.core;

import android.content.Intent;
import android.util.Log;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * onConfirm (the permission granted) starts a camera capture into a new temporary JPEG. onCancel marks no picture request as
 * outstanding.
 */
final class PermissionResultCallback implements ActionListener2 {

  private PassportFormActivity activity;

  PermissionResultCallback(PassportFormActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    AppSession.instance.pendingRefresh = true;
    // Stamped before launching. If the camera opens at 10:00:00 and the photo is dated 10:00:27,
    // PictureDisplayTask stores "PT27S".
    this.activity.cameraOpenDate = new Date();
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Without an app that handles ACTION_IMAGE_CAPTURE, nothing is launched and no file is
    // created.
    if (takePictureIntent.resolveActivity(this.activity.getPackageManager()) != null) {
      File photoFile = null;
      try {
        // The prefix carries the current time to the second. createTempFile adds a unique part and
        // the .jpg suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.activity.getExternalFilesDir(Environment
                .DIRECTORY_PICTURES);
        // The file lives in the app's external pictures folder. Its path is kept in
        // TextWatcherHolder.imagePath for the 7459 result.
        photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        TextWatcherHolder.imagePath = photoFile.getAbsolutePath();
      } catch (IOException ex) {
        String m = ex.getMessage();
        Log.e("PermissionResultCallback", "Could not create image file: " + m, ex);
      }
      // If file creation failed, the capture is not started, so no 7459 result comes back.
      if (photoFile != null) {
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris
                .getFileUri(this.activity, photoFile));
        this.activity.startActivityForResult(takePictureIntent, 7459);
      }
    }
  }

  @Override
  public void onCancel()
  {
    if(AppSession.instance == null)
      AppSession.instance = new AppSession(AppSession.context);
    // Undoes what the picture source click set: pendingRefresh goes back to false and
    // awaitingResult back to true.
    AppSession.instance.pendingRefresh = false;
    this.activity.awaitingResult = true;
  }
}
