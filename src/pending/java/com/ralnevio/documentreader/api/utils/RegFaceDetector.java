/*
 * Wraps the Play Services vision face detector to find the prominent face in a frame buffer,
 * reporting its bounds and roll angle. The detector is built only when the Play Services class is
 * present and the services report success, and otherwise getFaceMetadata returns null. When no
 * face is found, the frame is retried at the next quarter-turn rotation. release() stops further
 * detection, and onDestroy() releases the detector if needed and drops it.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.documentreader.api.params.FaceMetaData;

import java.nio.ByteBuffer;

public class RegFaceDetector {

    private FaceDetector detector;
    /**
     * Set by release() and checked before each detection, so later calls return null even while
     * the field still holds the detector.
     */
    private boolean mDetectorReleased;

    @SuppressWarnings("all")
    public RegFaceDetector(Context context) {
        if (checkPlayServices(context)) {
            // Faces smaller than 40% of the image width are ignored, and only the most prominent
            // face is reported.
            detector = new FaceDetector.Builder(context)
                    .setMinFaceSize(0.4f)
                    .setProminentFaceOnly(true)
                    .build();
        }
    }

    /**
     * angle is a quarter-turn rotation index from 0 to 3 passed to Frame.setRotation, and
     * tryDetect counts retries. A call with tryDetect 0 runs at most four detections.
     */
    public FaceMetaData[] getFaceMetadata(ByteBuffer byteBuffer, int width, int height, int type, int angle, int tryDetect) {

        if (detector != null && detector.isOperational() && !mDetectorReleased) {
            long currentTime = System.currentTimeMillis();
            RegulaLog.d("onFrame: Face detector is starting in level: " + tryDetect);

            Frame frame = new Frame.Builder()
                    .setImageData(byteBuffer, width, height, type)
                    .setRotation(angle)
                    .build();

            SparseArray<Face> faces = new SparseArray<>();
            faces = detector.detect(frame);
            long currentTimeEnd = System.currentTimeMillis();
            RegulaLog.d("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + (currentTimeEnd - currentTime) + " ms, level: " + tryDetect
                    + " angle: " + angle);
            // Example: starting at angle 1 with tryDetect 0 and finding nothing, the calls run
            // (2,1), then (3,2), then (0,3). If that last call also finds nothing, it returns
            // null.
            if (faces.size() <= 0) {
                //Документ развёрнут на 360o
                if (tryDetect == 3)
                    return null;

                angle += 1;
                if (angle == 4) angle = 0;
                return getFaceMetadata(byteBuffer, width, height, type, angle, ++tryDetect);
            } else {
                FaceMetaData[] facesMetaData = new FaceMetaData[faces.size()];
                for (int i = 0; i < faces.size(); i++) {
                    // Entries are visited by key. A null entry is skipped and leaves its slot in
                    // the result null.
                    Face face = faces.get(faces.keyAt(i), null);
                    if (face == null)
                        continue;

                    int x = 0, y = 0;
                    // Maps the face box from the rotated frame back onto the buffer's own axes.
                    // For angle 2 with width 640 and a face at x 100 with width 200, x becomes 640
                    // - 100 - 200 = 340.
                    switch (angle) {
                        case 0:
                            x = (int) face.getPosition().x;
                            y = (int) face.getPosition().y;
                            break;
                        case 1:
                            x = (int) face.getPosition().y;
                            y = height - (int) face.getPosition().x - (int) face.getWidth();
                            break;
                        case 2:
                            x = width - (int) face.getPosition().x - (int) face.getWidth();
                            y = height - (int) face.getPosition().y - (int) face.getHeight();
                            break;
                        case 3:
                            x = width - (int) face.getPosition().y - (int) face.getHeight();
                            y = (int) face.getPosition().x;
                            break;
                    }
                    FaceMetaData faceData = new FaceMetaData();
                    faceData.ID = i;
                    // Adds 90 degrees per retry. Euler Z 5 found with tryDetect 2 gives a roll of
                    // 185.
                    faceData.rollAngle = (int) face.getEulerZ() + (tryDetect * 90);
                    faceData.bounds.height = (int) face.getHeight();
                    faceData.bounds.width = (int) face.getWidth();
                    faceData.bounds.x = x;
                    faceData.bounds.y = y;
                    facesMetaData[i] = faceData;
                    RegulaLog.d("onFrame: face coordinates X: " + x + " Y: " + y + " rollAngle: " + faceData.rollAngle);
                }
                return facesMetaData;
            }
        } else {
            RegulaLog.d("Frame detector skipped");
        }
        return null;
    }

    public void release() {
        if (detector != null) {
            detector.release();
        }
        mDetectorReleased = true;
    }

    /**
     * Releases only if release() was not already called, then drops the reference.
     */
    public void onDestroy() {
        if (!mDetectorReleased)
            release();
        detector = null;
    }

    /**
     * The Class.forName probe returns false before GoogleApiAvailability is touched when the
     * library is absent.
     */
    private boolean checkPlayServices(Context context) {
        try {
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
        } catch (ClassNotFoundException e) {
            return false;
        }
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }
}
