/*
 * Runs on-device face detection on raw camera frames through the Google Mobile Vision FaceDetector
 * and turns each hit into FaceMetaData bounds mapped back to the frame's own orientation. The
 * detector is built on a background thread, so getFaceMetadata returns null until it exists and is
 * operational. When a frame yields no face, the same buffer is retried at the next quarter-turn
 * rotation, up to level 3. The constructor's worker and release() share the released flag under
 * the instance lock, so a release that happens during the build still frees the detector.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.params.FaceMetaData;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public class RegFaceDetector {

    /**
     * Stays null if Play Services or the vision classes are unavailable, until the background
     * build finishes, and again after onDestroy.
     */
    private FaceDetector detector;

    /**
     * Set by release() or when detect() throws IllegalStateException; once true, getFaceMetadata
     * stops calling the detector.
     */
    private boolean mDetectorReleased;

    public RegFaceDetector(Context activity) {
        if (checkPlayServices(activity)) {
            // Building the detector can be slow, so it is done off the calling thread; the
            // executor runs this single task.
            Executors.newSingleThreadExecutor().execute(() -> {
                DocumentReader.Instance().LOG.d("Creation face detector");
                FaceDetector built = new FaceDetector.Builder(activity)
                        .setMinFaceSize(0.4f)
                        .setProminentFaceOnly(true)
                        .build();
                // Shares the lock with release(): if release() ran while the detector was being
                // built, the new detector is freed here instead of being stored.
                synchronized (this) {
                    if (mDetectorReleased) {
                        built.release();
                        return;
                    }
                    detector = built;
                }
                DocumentReader.Instance().LOG.d("Face detector created");
            });
        }
    }

    public FaceMetaData[] getFaceMetadata(ByteBuffer byteBuffer, int sizeX, int sizeY, int format, int rotation, int level) {
        // Returns null when the detector is not ready yet, not operational, or already released.
        if (detector != null && detector.isOperational() && !mDetectorReleased) {
            long start = System.currentTimeMillis();
            DocumentReader.Instance().LOG.d("onFrame: Face detector is starting in level: " + level);
            Frame frame = new Frame.Builder().setImageData(byteBuffer, sizeX, sizeY, format).setRotation(rotation).build();
            SparseArray<Face> faces = new SparseArray<>();
            try {
                faces = detector.detect(frame);
            } catch (IllegalStateException e) {
                DocumentReader.Instance().LOG.d("Detector released. Frame skipped");
                mDetectorReleased = true;
                return null;
            }
            long end = System.currentTimeMillis();
            DocumentReader.Instance().LOG.d("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + (end - start) + " ms, level: " + level + " angle: " + rotation);
            // With no faces, the next quarter turn is tried, wrapping 3 to 0; for example,
            // rotation 2 at level 0 tries 2, 3, 0, 1 and gives up with null after level 3 finds
            // nothing.
            if (faces.size() <= 0) {
                if (level == 3) {
                    return null;
                }
                int angle = rotation + 1;
                if (angle == 4) {
                    angle = 0;
                }
                return getFaceMetadata(byteBuffer, sizeX, sizeY, format, angle, level + 1);
            } else {
                FaceMetaData[] meta = new FaceMetaData[faces.size()];
                for (int i = 0; i < faces.size(); i++) {
                    Face face = faces.get(faces.keyAt(i));
                    if (face != null) {
                        final int x, y;
                        // Detector coordinates are in the rotated frame and are mapped back to the
                        // unrotated one; for example, rotation 1 with sizeY 480, face x 100, width
                        // 50 gives x = face y and y = 480 - 100 - 50 = 330.
                        if (rotation == 0) {
                            x = (int) face.getPosition().x;
                            y = (int) face.getPosition().y;
                        } else if (rotation == 1) {
                            x = (int) face.getPosition().y;
                            y = sizeY - (int) face.getPosition().x - (int) face.getWidth();
                        } else if (rotation == 2) {
                            x = sizeX - (int) face.getPosition().x - (int) face.getWidth();
                            y = sizeY - (int) face.getPosition().y - (int) face.getHeight();
                        } else if (rotation != 3) {
                            x = 0;
                            y = 0;
                        } else {
                            x = sizeX - (int) face.getPosition().y - (int) face.getHeight();
                            y = (int) face.getPosition().x;
                        }
                        // An entry of meta stays null when its face is null.
                        FaceMetaData faceMetaData = new FaceMetaData();
                        faceMetaData.ID = i;
                        // Each retry level adds 90 degrees to the face's own roll; for example,
                        // Euler Z of 5 found at level 2 gives 185.
                        faceMetaData.rollAngle = (int) face.getEulerZ() + level * 90;
                        faceMetaData.bounds.height = (int) face.getHeight();
                        faceMetaData.bounds.width = (int) face.getWidth();
                        faceMetaData.bounds.x = x;
                        faceMetaData.bounds.y = y;
                        meta[i] = faceMetaData;
                        DocumentReader.Instance().LOG.d("onFrame: face coordinates" + " X: " + x + " Y: " + y + " rollAngle: " + faceMetaData.rollAngle);
                    }
                }
                return meta;
            }
        } else {
            DocumentReader.Instance().LOG.d("Frame detector skipped");
            return null;
        }
    }

    public void release() {
        synchronized (this) {
            mDetectorReleased = true;
            if (detector != null) {
                detector.release();
            }
        }
    }

    public void onDestroy() {
        // Skips release() when it already ran, then drops the reference.
        if (!mDetectorReleased) {
            release();
        }
        detector = null;
    }

    private boolean checkPlayServices(Context activity) {
        try {
            // Probes for the Play Services and vision classes by name so an app without those
            // libraries gets false here instead of failing at the calls below.
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            Class.forName("com.google.android.gms.vision.face.FaceDetector");
        } catch (ClassNotFoundException e) {
            return false;
        }
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(activity);
        return (resultCode == ConnectionResult.SUCCESS);
    }

}
