/*
 * Handles the answer to the camera permission request made from PassportEntryActivity. On confirm
 * it records when the camera was opened and creates an empty JPEG file in the app's external
 * Pictures directory. It stores that file's path in TextWatcherHolder.capturePath and starts the
 * capture intent with request code 7459, so onActivityResult can read the same file later. On
 * cancel it turns custom forms off and allows picture capture again.
 */
package app.core;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CameraPermissionListener implements ActionListener2 {

    private PassportEntryActivity activity;
    CameraPermissionListener(PassportEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        if(BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        BookingSession.instance.useCustomForms = true;
        PassportEntryActivity activity = this.activity;
        // ImageCaptureListener measures the capture duration from this moment, so it must be set
        // before the camera starts.
        activity.cameraOpenDate = new java.util.Date();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing is launched when no installed app can handle the capture intent.
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {

            File photo = null;
            try {
                String timeStamp = new SimpleDateFormat(("yyyyMMdd_HHmmss")).format(new Date());
                String imageFileName = "JPEG_" + timeStamp + "_";
                File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // createTempFile adds a random part after the timestamped prefix, so two captures
                // in the same second still get different files. The camera app writes into this
                // file through EXTRA_OUTPUT.
                photo = File.createTempFile(imageFileName, /* prefix */
                        ".jpg", /* suffix */
                        storageDir /* directory */
                );
                TextWatcherHolder.capturePath = photo.getAbsolutePath();
            } catch (IOException ex) {
                Log.e("CameraPermissionListener", "Could not create photo file", ex);
            }

            // When the file could not be created, the IOException is only logged and the camera is
            // not started.
            if (photo != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getFileUri(activity, photo));
                activity.startActivityForResult(cameraIntent, 7459);
            }
        }
    }

    @Override
    public final void onCancel() {
        // A declined prompt switches custom forms off and lets the header image start a new
        // capture.
        if(BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);
        BookingSession.instance.useCustomForms = false;
        activity.allowPictureCapture = true;
    }
}
