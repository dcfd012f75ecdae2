/*
 * Builds the JSON request of a liveness check from captured frames, motion samples and sensor
 * readings. The constructor records device memory, the package manager and the app version.
 * buildPayload assembles meta_data, workflow_data and sensorBlock. workflow_data carries the
 * frames, settings from LivenessConfig and an integrity letter; in server mode it also carries a
 * profile, face events and algorithm entries. Each camera frame goes through convertFrame: RGB
 * conversion, JPEG encoding by PrefaceJNI, ROT47 of both halves, then packing with compact
 * metadata by Utility.packFrame. The frames, sensorReading and detectionValid fields written
 * during buildPayload are read later in the same call, by buildSensorBlock and the integrity
 * letter.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.os.Build;
import android.util.Base64;

import com.belvaza.face_liveness.component.Utility;
import com.belvaza.preface.PrefaceJNI;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public sensor fields are filled by the caller before buildPayload and copied into
 * sensor_info as given. One instance keeps detectionValid across calls: once cleared, it stays
 * false for every later payload built by the same object.
 */
public final class LivenessRequestBuilder {
    public String accelerometerSensorInfo;
    public String gyroscopeSensorInfo;
    public String gravitySensorInfo;
    public String magneticFieldSensorInfo;
    public String linearAccelerometerSensorInfo;
    public String rotationVectorSensorInfo;
    public String proximitySensorInfo;
    public boolean proximityTriggeredClose;
    public String lightSensorInfo;
    public float lightSensorMean;
    /**
     * Sent unchanged as workflow_data's timeout flag.
     */
    public boolean timeout = false;
    public String cameraSettings;
    /**
     * When true, frames are wrapped as NV21 in a YuvImage before RGB conversion; the value is also
     * reported under camera_info.
     */
    public boolean isCameraOne;
    public String runtimeCollectionStatistics;
    /**
     * Passed to PrefaceJNI.setImageRaw and to the FrameComparator checks in convertFrame.
     */
    private int cameraMode;
    private String appVersion;
    /**
     * Read from LivenessConfig when the object is created, so a later change in the config is not
     * seen; sent as the profile name in server mode.
     */
    private String profileName = LivenessConfig.getInstance().serverProfileName;
    /**
     * Holds LivenessConfig.getConfigPath() and is sent under username in both meta_data and the
     * sensor block.
     */
    private String username;
    private String clientVersion;
    /**
     * Both RAM values are in MiB, set once by the constructor.
     */
    private long availableRam;
    private long totalRam;

    private PackageManager packageManager;
    private boolean fridaDetected;
    /**
     * Starts true. It can be cleared by the similarity checks in convertFrame or by the integrity
     * check in buildPayload, and the shown code never sets it back. Its value decides the parity
     * of detectionData2.
     */
    private boolean detectionValid = true;
    /**
     * Keeps at most the first five integrity bytes read; any further bytes are still checked but
     * not stored.
     */
    private byte[] detectionBytes = new byte[5];
    /**
     * Copied from LivenessConfig at the start of buildPayload, before any frame is converted, and
     * given to PrefaceJNI as the JPEG quality.
     */
    private int jpegQualityLevel;
    /**
     * The frame array from the latest buildPayload. buildSensorBlock reads each entry's timestamp
     * and first tag from it.
     */
    private JSONArray frames;
    /**
     * The single-precision encoding of the sensor lists, stored for the sensor block's
     * emulator_data.
     */
    private String sensorReading;

    /**
     * Writes every value big-endian, as 4-byte floats or 8-byte doubles, then one int of flags,
     * and returns the buffer as Base64 without line breaks. Example: three values in single
     * precision give 3 × 4 + 4 = 16 bytes. The flag list needs at least six non-null entries;
     * fewer throws IndexOutOfBoundsException, and a null entry fails on unboxing.
     */
    private static String encodeSensorLists(ArrayList<Float> sensorOneList, ArrayList<Boolean> sensorTwoList,
                                            boolean useSinglePrecision) {
        ByteBuffer buffer = ByteBuffer.allocate(
                (useSinglePrecision ? Float.SIZE : Double.SIZE) / Byte.SIZE * sensorOneList.size()
                        + Integer.SIZE / Byte.SIZE);
        buffer.order(ByteOrder.BIG_ENDIAN);
        for (int i = 0; i < sensorOneList.size(); i++) {
            if (useSinglePrecision) {
                buffer.putFloat(sensorOneList.get(i));
            } else {
                buffer.putDouble(sensorOneList.get(i));
            }
        }
        // the first six flags are packed into a bit mask
        int position = 0;
        // Example: flags true, false, true, false, false, false give 1 | 4 = 5; any entries after
        // the sixth are ignored.
        for (int i = 0; i < 6; i++) {
            if (sensorTwoList.get(i)) {
                position |= 1 << i;
            }
            Boolean b = sensorTwoList.get(i);
        }
        buffer.putInt(position);
        String value;
        try {
            // A failed encoding yields an empty string rather than null, so the JSON key is still
            // written.
            value = Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e1) {
            e1.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Returns an empty string when the bundle holds no frames. The weak reference's referent must
     * still be alive, because get() is dereferenced directly each time. Otherwise the result is
     * the JSON text of one object with meta_data, workflow_data and sensorBlock.
     */
    public final String buildPayload(
            WeakReference<FaceCaptureController.FrameBundle> frameBundle,
            ArrayList<SensorMonitor.AccelerometerSample> samples,
            ArrayList<SensorMonitor.MagneticSample> secondarySamples,
            ArrayList<Float> sensorValues,
            ArrayList<Boolean> flags) {
        frameBundle.get().frames.size();
        if (frameBundle.get().frames.size() <= 0) return "";
        if (samples != null) samples.size();

        LivenessConfig livenessConfig = LivenessConfig.getInstance();
        AppConfig appConfig = AppConfig.getInstance();
        jpegQualityLevel = livenessConfig.jpegQuality;
        String tag;
        try {
            // tag is null when lastResult is null, because toUpperCase then throws; it only
            // decides which timestamp anchors the frame metadata.
            tag = LivenessConfig.getInstance().lastResult.toUpperCase();
        } catch (Exception e) {
            tag = null;
        }
        JSONObject payload = new JSONObject();
        JSONObject sensorInfo = new JSONObject();
        try {
            // org.json drops a key whose value is null, so any sensor description still unset is
            // simply missing from sensor_info.
            sensorInfo.put("accelerameter_sensor_info", this.accelerometerSensorInfo);
            sensorInfo.put("linear_accelerameter_sensor_info", this.linearAccelerometerSensorInfo);
            sensorInfo.put("gravity_sensor_info", this.gravitySensorInfo);
            sensorInfo.put("gyroscope_sensor_info", this.gyroscopeSensorInfo);
            sensorInfo.put("magnetic_field_sensor_info", this.magneticFieldSensorInfo);
            sensorInfo.put("rotation_vector_sensor_info", this.rotationVectorSensorInfo);
            sensorInfo.put("light_sensor_info", this.lightSensorInfo);
            sensorInfo.put("proximity_sensor_info", this.proximitySensorInfo);
            sensorInfo.put("proximity_sensor_triggered_close", this.proximityTriggeredClose);
            // The float is widened to double. A NaN or infinite mean makes put throw, so only this
            // key is lost; the keys before it stay.
            sensorInfo.put("light_sensor_mean", this.lightSensorMean);
        } catch (JSONException e) {
            e.getMessage();
        }
        JSONObject sensorLists = new JSONObject();

        String accelList;
        if (samples != null) {
            // Each sample takes an 8-byte timestamp plus three 4-byte floats, 20 bytes. For
            // example, 50 samples give 1000 bytes. The axis values are narrowed to float, while
            // the timestamp keeps double precision.
            ByteBuffer accelerometerBuffer = ByteBuffer.allocate(samples.size() *
                    (Double.SIZE / Byte.SIZE) + Float.SIZE / Byte.SIZE * 3 * samples.size());

            for (int i = 0; i < samples.size(); i++) {
                float mValueX = (float) samples.get(i).valueX;
                float mValueY = (float) samples.get(i).valueY;
                float mValueZ = (float) samples.get(i).valueZ;
                double timestamp1 = samples.get(i).timestamp;
                accelerometerBuffer.putDouble(samples.get(i).timestamp);
                accelerometerBuffer.putFloat(mValueX);
                accelerometerBuffer.putFloat(mValueY);
                accelerometerBuffer.putFloat(mValueZ);
            }
            accelList = Base64.encodeToString(accelerometerBuffer.array(), Base64.NO_WRAP);
        } else {
            accelList = null;
        }
        String gyroscopeList;
        if (secondarySamples != null) {
            ByteBuffer gyroscopeBuffer = ByteBuffer.allocate(secondarySamples.size() *
                    (Double.SIZE / Byte.SIZE) + Float.SIZE / Byte.SIZE * 3 * secondarySamples.size());
            for (int i = 0; i < secondarySamples.size(); i++) {
                float mValueX = (float) secondarySamples.get(i).valueX;
                float mValueY = (float) secondarySamples.get(i).valueY;
                float mValueZ = (float) secondarySamples.get(i).valueZ;
                gyroscopeBuffer.putDouble(secondarySamples.get(i).timestamp);
                gyroscopeBuffer.putFloat(mValueX);
                gyroscopeBuffer.putFloat(mValueY);
                gyroscopeBuffer.putFloat(mValueZ);
            }
            gyroscopeList = Base64.encodeToString(gyroscopeBuffer.array(), Base64.NO_WRAP);
        } else {
            gyroscopeList = null;
        }
        try {
            // A null sample list leaves its key out of sensor_lists altogether.
            if (accelList != null) {
                sensorLists.put("accel_list", accelList);
            }
            if (gyroscopeList != null) {
                sensorLists.put("gyroscope_list", gyroscopeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject metaData = new JSONObject();
        try {
            metaData.put("username", this.username);
            String clientVersion = this.clientVersion;
            metaData.put("client_version", clientVersion);
            metaData.put("client_device_brand", Build.BRAND);
            metaData.put("client_device_model", Build.MODEL);
            String sysVersionName = Build.VERSION.RELEASE;
            metaData.put("client_os_version", sysVersionName);
            metaData.put("programming_language_version", "API" + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE);
            metaData.put("localization", Locale.getDefault().toString());
            metaData.put("classifier_name", FaceCaptureController.getInstance().configFileName);
            JSONObject cameraInfo = new JSONObject();
            cameraInfo.put("is_camera_one", this.isCameraOne);
            cameraInfo.put("camera_settings", this.cameraSettings);
            metaData.put("camera_info", cameraInfo);
            JSONObject runtimePayload = new JSONObject();
            runtimePayload.put("runtime_collection_statistics", runtimeCollectionStatistics);
            runtimePayload.put("available_usable_ram", this.availableRam);
            runtimePayload.put("total_ram", this.totalRam);
            metaData.put("runtime_data", runtimePayload);
        } catch (JSONException e) {
            e.getMessage();
            // A failure drops the whole meta_data object: putting null into the payload below
            // removes that key.
            metaData = null;
        }
        double firstFrameTimestamp;
        // When lastResult is null and accelerometer samples exist, the first sample's time anchors
        // the frames. Otherwise the first frame's timestamp, truncated to long, is used.
        // buildMetaData later divides it by 1000 to get seconds.
        if (tag == null && samples != null && !samples.isEmpty()) {
            firstFrameTimestamp = samples.get(0).timestamp;
        } else {
            firstFrameTimestamp = frameBundle.get().frames.get(0).timestamp.longValue();
        }

        JSONObject workflowData = new JSONObject();
        // actions that need the darkened/brightened frames at the end of the sequence
        boolean brightnessCheck = false;
        // If any supported action name contains one of these three substrings, the last two frames
        // get fixed labels instead of their index.
        if (livenessConfig.supportedActions.size() > 0) {
            for (String currentAction : livenessConfig.supportedActions) {
                if ((currentAction.contains("B2")) || (currentAction.contains("B3")) || (currentAction.contains("N4"))) {
                    brightnessCheck = true;
                    break;
                }
            }
        }
        String frameTag;
        try {
            frameTag = LivenessConfig.getInstance().lastResult.toUpperCase();
        } catch (Exception e) {
            frameTag = "";
        }
        JSONArray telemetryArray = null;
        int retryCount = 0;
        boolean completed = false;
        // A JSONException neither completes the loop nor counts as a retry. Other exceptions, such
        // as a null converted frame, count as one failed attempt after a 10 ms pause. Each attempt
        // starts a fresh list, and after three failures the last, possibly partial, list is kept.
        while (!completed && retryCount < 3) {
            JSONArray frameList = new JSONArray();
            try {
                Iterator frameIterator = frameBundle.get().frames.iterator();
                int frameIndex = 0;
                while (frameIterator.hasNext()) {
                    FaceCaptureController.Frame frame = (FaceCaptureController.Frame) frameIterator.next();
                    JSONObject frameJson = new JSONObject();
                    String frameLabel = Integer.toString(frameIndex);
                    // Example with the brightness check and five frames: indices 0 to 2 are
                    // labelled "0", "1" and "2", index 3 becomes DARKENED and index 4 BRIGHTENED.
                    // The label reaches convertFrame as its last argument and ends up under
                    // metadata key "5".
                    if (brightnessCheck && frameBundle.get().frames.size() >= 3) {
                        if (frameIndex == frameBundle.get().frames.size() - 2) {
                            frameLabel = "DARKENED";
                        } else if (frameIndex == frameBundle.get().frames.size() - 1) {
                            frameLabel = "BRIGHTENED";
                        } else {
                            frameBundle.get().frames.size();
                        }
                    }
                    // the frame is received as input, the packed buffer goes to the output
                    byte[] b64FrameBuffer = convertFrame(frame.data, frame.width, frame.height, cameraMode, frame.source, firstFrameTimestamp, frameLabel);
                    // A null from convertFrame makes this encoding throw, which the generic catch
                    // below counts as a failed attempt.
                    frameJson.put("data", Base64.encodeToString(b64FrameBuffer, Base64.NO_WRAP));
                    frameJson.put("timestamp", (double) frame.timestamp.longValue());

                    JSONArray imageTag;
                    if (frameTag != "") {
                        imageTag = new JSONArray();
                        imageTag.put(frameTag);
                    } else if ((frameLabel.equals("DARKENED")) || (frameLabel.equals("BRIGHTENED"))) {
                        imageTag = new JSONArray();
                        imageTag.put(frameLabel);
                    } else {
                        imageTag = null;
                    }

                    if (imageTag != null) {
                        frameJson.put("tags", imageTag);
                    }

                    frameList.put(frameJson);
                    frameIndex++;
                }
                completed = true;
            } catch (JSONException e) {
                e.getMessage();
            } catch (Exception e) {
                retryCount++;
                e.getMessage();
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            telemetryArray = frameList;
        }

        this.frames = telemetryArray;

        try {
            // Any status other than "server", in any case, is sent in lower case as workflow.
            // Server mode sends no workflow key but adds profile, face_events and algorithms
            // below. A null licenseStatus throws NullPointerException, which the JSONException
            // handler does not catch, so it leaves buildPayload.
            if (!livenessConfig.licenseStatus.toLowerCase().equals("server")) {
                String workflow = livenessConfig.licenseStatus.toLowerCase();
                workflowData.put("workflow", workflow);
            }
            workflowData.put("frames", this.frames);

            Random random = new Random();
            // nextInt(25) yields 0 to 24, so the letter lies between 'A' and 'Y'.
            char letter = (char) ('A' + random.nextInt(25));
            try {
                // integrity check: every native byte must be 'B' and no Frida package may be installed
                if (this.detectionValid) {
                    byte[][] result3 = new byte[1][];
                    int[] intResult4 = new int[1];
                    Utility utility2 = new Utility();
                    try {
                        utility2.readIntegrityBytes(result3, intResult4);
                    } catch (Exception e) {
                        // a failed read leaves no result, which fails the check
                    }

                    if (result3[0] == null) {
                        this.detectionValid = false;
                    }
                    // A null result has already cleared detectionValid. Otherwise every byte is
                    // compared, and those at index 0 to 4 are also copied.
                    for (int charIndex = 0; result3[0] != null && charIndex < result3[0].length; charIndex++) {
                        if (charIndex < this.detectionBytes.length) {
                            this.detectionBytes[charIndex] = result3[0][charIndex];
                        }
                        if (result3[0][charIndex] != 66) {
                            this.detectionValid = false;
                        }
                    }

                    // fridaDetected starts true and is set false for any app whose lower-cased
                    // package name or source directory contains "frida"; a false value then clears
                    // detectionValid.
                    List<ApplicationInfo> appList = this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    this.fridaDetected = true;
                    for (ApplicationInfo app : appList) {
                        if (!(app.packageName.toLowerCase().contains("frida")) && !(app.sourceDir.toLowerCase().contains("frida"))) {
                            continue;
                        }

                        this.fridaDetected = false;
                    }

                    if (!this.fridaDetected) {
                        this.detectionValid = false;
                    }
                }
                // the parity of the letter carries the integrity result
                workflowData.put("detectionData2", Character.toString(
                        (this.detectionValid ? letter % 2 == 0 : letter % 2 != 0) ? (char) (letter + 1) : letter));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (livenessConfig.licenseStatus.toLowerCase().equals("server")) {
                JSONArray faceEvents = new JSONArray();
                String selectedName = FaceCaptureController.getInstance().selectedName;
                ArrayList<String> actionSequence = livenessConfig.actionSequence;
                if (actionSequence.size() > 0) {
                    for (String sequence : actionSequence) {
                        // Only entries equal to selectedName are added, once per matching entry,
                        // so a name repeated in actionSequence appears repeatedly. A null
                        // selectedName throws here.
                        if (selectedName.equals(sequence)) {
                            faceEvents.put(sequence);
                        }
                    }
                }
                JSONArray algorithmData = new JSONArray();
                ArrayList<LivenessConfig.OverlayItem> overlayItems = livenessConfig.overlayItems;
                ArrayList<LivenessConfig.RegionConfig> regions = livenessConfig.regions;
                AbstractCollection<?> warningConfig = livenessConfig.unfusedAlgorithms;

                try {
                    if (regions.size() > 0) {
                        for (LivenessConfig.RegionConfig region : regions) {
                            JSONObject regionObj = new JSONObject();
                            // Region "C1" is sent as "C1A". continue_analysis is true when an
                            // overlay item has the same name, the score is always 0.0, and
                            // do_not_fuse is added for names in unfusedAlgorithms. A JSONException
                            // skips the remaining regions but keeps those already added.
                            regionObj.put("name", region.name.equals("C1") ? "C1A" : region.name);
                            regionObj.put("threshold", region.weight);
                            boolean continueAnalysis = false;
                            for (LivenessConfig.OverlayItem oOverlay : overlayItems) {
                                if (oOverlay.name.equals(region.name)) {
                                    continueAnalysis = true;
                                    break;
                                }
                            }
                            regionObj.put("continue_analysis", continueAnalysis);
                            String regionName = region.name.toString();
                            FaceCaptureController.FrameMarker algorithmResult = frameBundle.get().profiles.get(regionName);
                            regionObj.put("score", 0.0);
                            if (warningConfig.contains(region.name)) {
                                regionObj.put("do_not_fuse", true);
                            }
                            algorithmData.put(regionObj);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }

                try {
                    if (overlayItems.size() > 0) {
                        for (LivenessConfig.OverlayItem oOverlay : overlayItems) {

                            // Overlay entries follow all region entries in the same array, with
                            // name, threshold and an optional do_not_fuse, but no score or
                            // continue_analysis.
                            JSONObject overlayObj = new JSONObject();
                            overlayObj.put("name", oOverlay.name);
                            overlayObj.put("threshold", oOverlay.weight);
                            if (warningConfig.contains(oOverlay.name)) {
                                overlayObj.put("do_not_fuse", true);
                            }
                            algorithmData.put(overlayObj);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }

                JSONObject profile = new JSONObject();
                // A null profile name or XML drops that key from the profile object.
                profile.put("name", this.profileName);

                profile.put("xml", LivenessConfig.getInstance().serverProfileXml);

                workflowData.put("profile", profile);
                workflowData.put("face_events", faceEvents);
                workflowData.put("algorithms", algorithmData);
            }
            workflowData.put("autocapture_minimum_frame_count", livenessConfig.autocaptureMinimumFrameCount);
            workflowData.put("face_detection_min_size", livenessConfig.faceDetectionMinSize);
            workflowData.put("face_detection_max_size", livenessConfig.faceDetectionMaxSize);
            workflowData.put("face_detection_granularity", livenessConfig.faceDetectionGranularity);
            workflowData.put("face_detection_sensitivity", livenessConfig.faceDetectionSensitivity);

            workflowData.put("face_detection_mode", livenessConfig.detectionMode);

            workflowData.put("jpeg_quality_level", livenessConfig.jpegQuality);

            workflowData.put("security_level", livenessConfig.securityLevel);
            workflowData.put("detection_sensitivity", livenessConfig.detectionSensitivity);
            workflowData.put("perform_construction", appConfig.faceEnabled);
            workflowData.put("timeout", this.timeout);
            // Rotation is always sent as 0, and the timestamp below is the current time in whole
            // seconds.
            workflowData.put("rotation", 0);
            workflowData.put("enable_face_liveness_fusion_score", livenessConfig.fusionScoreEnabled);
            workflowData.put("likely_to_be_live_threshold", livenessConfig.likelyToBeLiveThreshold);
            workflowData.put("timestamp", System.currentTimeMillis() / 1000L);
            // The same lists are encoded twice. The float form is kept for the sensor block, and
            // the double form goes into workflow_data. For example, ten values give 44 bytes as
            // floats and 84 bytes as doubles before Base64.
            this.sensorReading = encodeSensorLists(sensorValues, flags, true);
            workflowData.put("sensorReading", encodeSensorLists(sensorValues, flags, false));
        } catch (JSONException e) {
            e.getMessage();
        }

        try {
            // Must run after this.frames and sensorReading have been set above. A null result from
            // a JSON error removes the sensorBlock key.
            String sensorBlockData = this.buildSensorBlock(sensorLists, sensorReading);
            payload.put("meta_data", metaData);
            payload.put("workflow_data", workflowData);
            payload.put("sensorBlock", sensorBlockData);
        } catch (JSONException e) {
            e.getMessage();
        }
        return payload.toString();
    }


    /**
     * Builds the compact metadata packed into each frame under numbered keys. It strips the
     * client-version prefixes and converts the anchor timestamp from milliseconds to seconds, for
     * example 1 500 000 ms to 1500.
     */
    private byte[] buildMetaData(double firstFrameTimestamp, String emulatorDetectionBase64) {
        JSONObject metaData = new JSONObject();
        long firstFrameSeconds = new Double(firstFrameTimestamp).longValue() / 1000L;
        long timestamp = System.currentTimeMillis() / 1000L;
        String cameraFacing = LivenessConfig.getInstance().useBackCamera ? "back" : "front";
        String clientVersionCleaned = this.clientVersion.replace("Knomi-S-Face-", "");
        if (clientVersionCleaned.contains("KnomiDebugVersion-")) {
            clientVersionCleaned = clientVersionCleaned.replaceFirst("KnomiDebugVersion-", "");
        }
        String appVersionTag = "KSF-" + clientVersionCleaned;
        try {
            metaData.put("timestamp", timestamp);
            metaData.put("1", Build.VERSION.RELEASE);
            metaData.put("2", appVersionTag);
            metaData.put("3", cameraFacing);
            metaData.put("4", firstFrameSeconds);
            metaData.put("5", emulatorDetectionBase64);
            // brand and model are shortened when the metadata would reach 140 characters
            int over140 = metaData.toString().length() + Build.MODEL.length() + Build.BRAND.length() - 127;
            if (over140 < 0) {
                metaData.put("6", Build.BRAND);
                metaData.put("7", Build.MODEL);
            } else {
                // Math.max keeps the end index at zero or above, so a name shorter than the cut
                // becomes empty instead of throwing.
                metaData.put("6", Build.BRAND.substring(0, Math.max(0, Build.BRAND.length() - over140 / 2)));
                metaData.put("7", Build.MODEL.substring(0, Math.max(0, Build.MODEL.length() - over140 / 2)));
            }
            return metaData.toString().getBytes();
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Only CAMERA_DIRECT frames are converted; any other source is returned unchanged. For camera
     * frames the result is the buffer filled by packFrame, or null on failure. Three similarity
     * scores are checked on the way, and any score at or below 0.988 clears detectionValid.
     */
    private byte[] convertFrame(byte[] data, int width, int height, int cameraMode, FaceCaptureController.ImageSource source, double firstFrameTimestamp, String emulatorDetectionBase64) {
        // The RGB buffer takes three bytes per pixel; for example, 640 × 480 needs 921 600 bytes.
        int[] intArray = new int[width * height];
        byte[] rgbBuffer = new byte[width * height * 3];
        byte[][] tempFrameBufferArray = new byte[1][];
        int[] tempFrameLength = new int[1];

        if (source == FaceCaptureController.ImageSource.CAMERA_DIRECT) {
            if (this.isCameraOne) {
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
                CameraUtils.yuvToRgb(rgbBuffer, intArray, yuvImage.getYuvData(), width, height);
            } else {
                CameraUtils.yuvToRgb(rgbBuffer, intArray, data, width, height);
            }
            PrefaceJNI prefaceJNI;
            double rawSimilarity;
            try {
                prefaceJNI = new PrefaceJNI();
                // rawSimilarity starts at 1.0, so it passes the threshold if the comparison below
                // is never reached.
                rawSimilarity = 1.0D;
            } catch (NativeException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            byte[] jpegBuffer = null;
            Exception marker;
            try {
                prefaceJNI.setImageRaw(rgbBuffer, PixelFormat.BGR24, width, height, width * 3, cameraMode);

                // The same input is converted a second time, and comparing both outputs gives
                // rawSimilarity, which checks that the conversion repeats exactly.
                byte[] initData = new byte[width * height * 3];
                int[] initImage2 = new int[width * height];
                if (this.isCameraOne) {
                    CameraUtils.yuvToRgb(initData, initImage2, (new YuvImage(data, ImageFormat.NV21, width, height, null)).getYuvData(), width, height);
                } else {
                    CameraUtils.yuvToRgb(initData, initImage2, data, width, height);
                }
                rawSimilarity = new FrameComparator(initData, rgbBuffer, width, height).cosineSimilarity();
                prefaceJNI.setImageProperty(ExportOption.JPEG_QUALITY_LEVEL, jpegQualityLevel);
                jpegBuffer = prefaceJNI.getImageFormatted(ImageSource.JPEG, false);
                // "-999" marks that encoding went through
                throw new Exception("-999");
            } catch (Exception e) {
                // The marker is kept whether encoding finished or threw earlier. In the latter
                // case jpegBuffer may still be null, and the comparison or length read below then
                // throws, so the method returns null.
                marker = e;
            }

            double jpegSimilarity;
            Utility utility;
            byte[] left;
            byte[] right;
            byte[] localMetaData;
            try {
                if (marker.getMessage().equals("-999")) {
                    for (StackTraceElement st : marker.getStackTrace()) {
                    }
                }
                jpegSimilarity = new FrameComparator(rgbBuffer, jpegBuffer, cameraMode, width, height).cosineSimilarity();
                utility = new Utility();
                int bytesLen = jpegBuffer.length;
                // Example: a 1001-byte JPEG gives a 500-byte left half and a 501-byte right half;
                // the odd byte always goes to the right.
                left = new byte[bytesLen / 2];
                right = new byte[(bytesLen / 2) + (bytesLen % 2)];
                System.arraycopy(jpegBuffer, 0, left, 0, (jpegBuffer.length / 2));
                System.arraycopy(jpegBuffer, (jpegBuffer.length / 2), right, 0, (jpegBuffer.length / 2) + (jpegBuffer.length % 2));
                rotateAsciiBytes(right);
                rotateAsciiBytes(left);
                long timestamp = System.currentTimeMillis() / 1000L;
                localMetaData = buildMetaData(firstFrameTimestamp, emulatorDetectionBase64);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs both on success and on the null return, so the native object is released
                // before packing starts.
                destroyQuietly(prefaceJNI);
            }
            try {
                // Argument order matters: the right half goes first, then the left half, then the
                // metadata, and the result lands in tempFrameBufferArray[0].
                utility.packFrame(right, right.length, left, left.length, 0, localMetaData, localMetaData.length, tempFrameBufferArray, tempFrameLength);
            } catch (Exception e) {
                // a failed packing leaves the output empty
            }
            try {
                double packedSimilarity = new FrameComparator(rgbBuffer, tempFrameBufferArray[0], cameraMode, width, height).cosineSimilarity();
                // Any of the three scores at or below 0.988 clears detectionValid, but the packed
                // frame is still returned.
                if (jpegSimilarity <= 0.988D || packedSimilarity <= 0.988D || rawSimilarity <= 0.988D) {
                    this.detectionValid = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return tempFrameBufferArray[0];
        } else {
            return data;
        }
    }


    // ROT47 over the printable ASCII range
    private static void rotateAsciiBytes(byte[] bytes) {
        // Each byte from 33 to 126 moves 47 places within that range. For example, '!' (33) gives
        // (33 + 14) % 94 + 33 = 80, 'P', and '~' (126) gives 79, 'O'. Other bytes, including
        // negative ones above 127, are unchanged.
        for (int charIndex = 0; charIndex < bytes.length; charIndex++) {
            if ((bytes[charIndex] >= 33) && (bytes[charIndex] <= 126)) {
                int codeTemp1 = bytes[charIndex] + 14;
                bytes[charIndex] = ((byte) (codeTemp1 % 94 + 33));
            } else {
                bytes[charIndex] = Byte.valueOf(bytes[charIndex]);
            }
        }
    }

    private static void destroyQuietly(PrefaceJNI prefaceJNI) {
        try {
            // A failure while releasing is only printed, so it never replaces the caller's result.
            prefaceJNI.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LivenessRequestBuilder(Context context, int cameraMode) {
        LivenessConfig livenessConfig = LivenessConfig.getInstance();
        this.username = LivenessConfig.getConfigPath();
        this.cameraMode = cameraMode;
        this.detectionValid = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo statistics = new ActivityManager.MemoryInfo();
        // When the service is unavailable, MemoryInfo keeps its zero defaults and both RAM values
        // become 0.
        if (am != null)
            am.getMemoryInfo(statistics);
        this.packageManager = context.getPackageManager();

        // Bytes become MiB by dividing by 1048576; for example, 4294967296 bytes give 4096.
        this.totalRam = statistics.totalMem / 1048576;
        this.availableRam = statistics.availMem / 1048576;

        this.appVersion = getAppVersion(context);
        // Both fields hold the same text, which is empty when the package cannot be found.
        this.clientVersion = this.appVersion;
    }

    /**
     * The metaData argument here is the sensor_lists object from buildPayload. this.frames must
     * already be set, which buildPayload does before calling; a null array throws outside the
     * JSONException handler.
     */
    private String buildSensorBlock(JSONObject metaData, String sensorReading) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", this.username);
            jsonObject.put("client_version", this.clientVersion);
            jsonObject.put("client_device_brand", Build.BRAND);
            jsonObject.put("client_device_model", Build.MODEL);
            JSONArray framesArray = new JSONArray();
            for (int i = 0; i < this.frames.length(); i++) {
                // getLong truncates the double timestamp stored in the frame entry.
                long timestampValue = this.frames.getJSONObject(i).getLong("timestamp");
                JSONObject frameJson = new JSONObject();
                frameJson.put("timestamp", timestampValue);
                if (this.frames.getJSONObject(i).has("tags")) {
                    // Only the first tag of each frame is copied.
                    String tagValue = this.frames.getJSONObject(i).getJSONArray("tags").getString(0);
                    JSONArray tagArray = new JSONArray();
                    tagArray.put(tagValue);
                    frameJson.put("tags", tagArray);
                }
                framesArray.put(frameJson);
            }

            jsonObject.put("frames", framesArray);
            jsonObject.put("emulator_data", sensorReading);
            jsonObject.put("sensor_data", metaData);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version name and code are joined by a hyphen; a missing package leaves the empty
            // string.
            version = pInfo.versionName + "-" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
