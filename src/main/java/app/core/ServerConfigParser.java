/*
 * Loads liveness-capture settings from a JSON payload into the shared LivenessConfig singleton and
 * resolves the client and server profile texts, either from extra sections of the payload or from
 * bundled assets read by readAsset. parseConfig is the entry point: it builds some JSON key names
 * at run time through decodeChars, and readAsset builds its charset name through decodeInts. The
 * decoders and readAsset reach helper methods by reflection and cache each Method in
 * ReflectionCache.methods under a fixed integer id, so each lookup runs once per process. The
 * static block must set scrambleKeys and the four key chars before any decoder runs, and checked
 * exceptions from reflected calls leave through sneakyThrow unchanged.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.belvaza.video.FaceDetectionMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfigParser {
    /**
     * Key words for decodeInts, set by initKeys from the static block; each word goes through a
     * reflected int-to-int helper before use, so the raw values are never used directly as the
     * block key.
     */
    private static int[] scrambleKeys;
    /**
     * Source of the byte increments that decodeBytes adds one by one to build each output byte
     * after the first.
     */
    private static final byte[] encodedBytes = {};
    /**
     * Only the low four bits are read, in decodeInts, where they become the base argument for
     * decodeBytes.
     */
    private static final int keyLength = 18;
    /**
     * keyA and keyC go to the reflected round helper in decodeChars as plain ints; keyB and keyD
     * are XORed with a long constant and cut to their low 16 bits inside the round mixing terms.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        // initKeys runs first so scrambleKeys is in place before the key chars are set and before
        // any decoder can read it.
        initKeys();
        keyA = '\u059b';
        keyB = '\u8307';
        keyC = '\u53a6';
        keyD = '\u0ecd';
    }

    /**
     * Returns true once every required field has been read, and false on a JSONException or
     * IllegalArgumentException; licenseStatus must be non-null, since equals is called on it.
     * Fields are written directly into the singleton as they are parsed, so a false return leaves
     * the fields set before the failure in place.
     */
    public static boolean parseConfig(Context context, String jsonString, String licenseStatus) {
        String serverProfile = null;
        String licenseJson = null;

        String configJson;
        String[] parts;
        LivenessConfig config;
        // Server payloads carry the client and server profiles after "####" separators
        if (licenseStatus.equals("Server")) {
            // String.split drops trailing empty pieces, so "cfg####client" gives two parts and the
            // server profile is then read from assets instead.
            String[] splitString = jsonString.split("####");
            configJson = splitString[0];
            parts = splitString;
        } else {
            configJson = jsonString;
            parts = null;
        }
        config = LivenessConfig.getInstance();
        config.licenseStatus = licenseStatus;
        try {
            JSONObject rootObject = new JSONObject(configJson);

            JSONObject jSONObject = null;
            // For "Server" the whole first section is the settings object; otherwise the settings
            // sit under a key equal to licenseStatus, and a missing key throws JSONException,
            // which makes the method return false.
            if (licenseStatus.equals("Server")) {
                jSONObject = rootObject;
            } else {
                jSONObject = rootObject.getJSONObject(licenseStatus);
            }
            try {
                // These first four fields fall back to fixed defaults when absent or of the wrong
                // type; most later optional fields instead keep whatever value an earlier call
                // left.
                config.timeoutSeconds = jSONObject.getInt("collection_duration");
            } catch (Exception e) {
                config.timeoutSeconds = 0;
                e.getMessage();
            }
            try {
                config.imageInterval = jSONObject.getDouble("image_interval");
            } catch (Exception e) {
                config.imageInterval = 0.0d;
                e.getMessage();
            }
            try {
                config.prefaceEnabled = jSONObject.getBoolean("preface_enabled");
            } catch (Exception e) {
                config.prefaceEnabled = true;
                e.getMessage();
            }
            try {
                config.lastResult = jSONObject.getString("direction");
            } catch (Exception e) {
                config.lastResult = "";
                e.getMessage();
            }
            try {
                // Built from the data_category_* keys; the first missing key throws and skips the
                // remaining puts.
                JSONObject groupObj = new JSONObject();
                char[] encodedKey = {};
                // The shift by 16 contributes 0 while the double-tap timeout is below 65536 ms,
                // which gives a key length of 16.
                int categoryKeyLength = 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                Object[] decodedKey = new Object[1];
                decodeChars(encodedKey, categoryKeyLength, decodedKey);
                groupObj.put((String) decodedKey[0], jSONObject.getString("data_category_capture_workflow"));
                groupObj.put("lighting_color", jSONObject.getString("data_category_lighting_color"));
                groupObj.put("lighting_intensity", jSONObject.getString("data_category_lighting_intensity"));
                groupObj.put("live", jSONObject.getString("data_category_live"));
                groupObj.put("spoof_type", jSONObject.getString("data_category_spoof_type"));
            } catch (Exception e) {
                e.getMessage();
            }
            // Duplicates are dropped and first-seen order is kept: ["blink", "smile", "blink"]
            // becomes ["blink", "smile"].
            try {
                JSONArray gestureArray = jSONObject.getJSONArray("client_face_events");
                // The list is cleared only after the array is found, so a missing key keeps the
                // previous list.
                config.actionSequence.clear();
                for (int i = 0; i < gestureArray.length(); i++) {
                    String gesture = gestureArray.getString(i);
                    if (!config.actionSequence.contains(gesture)) {
                        config.actionSequence.add(gesture);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                // Each entry needs a messages object holding the three message strings, plus an
                // algorithm name; a missing piece aborts the loop, and entries added before it
                // remain.
                JSONArray fusionAlgos = jSONObject.getJSONArray("client_algorithms_threshold");
                config.supportedActions.clear();
                config.actionDescriptors.clear();
                config.overlayItems.clear();
                for (int i = 0; i < fusionAlgos.length(); i++) {
                    JSONObject algoObj = fusionAlgos.getJSONObject(i);
                    JSONObject message = algoObj.getJSONObject("messages");
                    String actionName = algoObj.getString("algorithm");
                    message.getString("");
                    message.getString("high");
                    message.getString("minus1");
                    algoObj.optInt("threshold", 0);
                    // Only the first entry for a name registers it; later duplicates leave
                    // supportedActions and the stored ActionConfig unchanged.
                    if (!config.actionDescriptors.containsKey(actionName)) {
                        config.supportedActions.add(actionName);
                        config.actionDescriptors.put(actionName, new LivenessConfig.ActionConfig());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                // overlayItems is emptied again here, so only the entries from this second array
                // survive in it.
                config.overlayItems.clear();
                char[] encodedName = {};
                int nameLength = (android.os.Process.myTid() >> 22) + 16;
                Object[] decodedName = new Object[1];
                decodeChars(encodedName, nameLength, decodedName);
                JSONArray algoArray = jSONObject.getJSONArray((String) decodedName[0]);
                for (int i = 0; i < algoArray.length(); i++) {
                    JSONObject algoObj2 = algoArray.getJSONObject(i);
                    String algoName = algoObj2.getString("name");
                    int threshold2 = algoObj2.optInt("threshold", 0);
                    // A name already registered as an action by the threshold array is skipped, so
                    // a name present in both arrays gets only an ActionConfig and no overlay item.
                    if (!config.actionDescriptors.containsKey(algoName)) {
                        config.supportedActions.add(algoName);
                        config.overlayItems.add(new LivenessConfig.OverlayItem(algoName, threshold2));
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                jSONObject.getBoolean("enable_liveness_on_device");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.sensorDataCollection = jSONObject.getBoolean("sensor_data_collection");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                // Regions are not deduplicated; each entry appends one RegionConfig, and the
                // threshold defaults to 0 when absent.
                JSONArray algoArray2 = jSONObject.getJSONArray("realtime_algorithms");
                config.regions.clear();
                for (int i = 0; i < algoArray2.length(); i++) {
                    JSONObject algoObj3 = algoArray2.getJSONObject(i);
                    String algoName2 = algoObj3.getString("name");
                    int threshold3 = algoObj3.optInt("threshold", 0);
                    config.regions.add(new LivenessConfig.RegionConfig(algoName2, threshold3));
                }
            } catch (JSONException e) {
                e.getMessage();
            }
            // These reads are required: a missing key throws JSONException, and an unknown mode
            // name makes valueOf throw IllegalArgumentException; both end in a false return.
            config.faceDetectionMinSize = jSONObject.getDouble("face_detection_min_size");
            config.faceDetectionMaxSize = jSONObject.getDouble("face_detection_max_size");
            config.faceDetectionGranularity = jSONObject.getDouble("face_detection_granularity");
            config.faceDetectionSensitivity = jSONObject.getDouble("face_detection_sensitivity");
            config.detectionMode = FaceDetectionMode.valueOf(jSONObject.getString("face_detection_mode"));
            jSONObject.getString("client_preface_mode");
            config.clientProfileName = jSONObject.getString("client_profile_name");
            // The client profile comes from the second payload section when there is one,
            // otherwise from the asset "profiles/<client_profile_name>".
            if (parts == null || parts.length <= 1) {
                serverProfile = readAsset(context, "profiles/" + config.clientProfileName);
            } else {
                serverProfile = parts[1];
            }
            config.licenseKey = serverProfile;
            config.serverProfileName = jSONObject.getString("server_profile_name");
            // The server profile follows the same rule with the third section and
            // server_profile_name.
            if (parts == null || parts.length <= 2) {
                licenseJson = readAsset(context, "profiles/" + config.serverProfileName);
            } else {
                licenseJson = parts[2];
            }
            config.serverProfileXml = licenseJson;
            try {
                jSONObject.getBoolean("show_algorithm_feedback");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.streamDuration = jSONObject.getDouble("stream_duration");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.compliantFramesBeforeCollection = jSONObject.getInt("compliant_frames_before_collection");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.maxTransmittedFrames = jSONObject.getInt("max_transmitted_frames");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.autocaptureMinimumFrameCount = jSONObject.getInt("server_autocapture_minimum_frame_count");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.jpegQuality = jSONObject.getInt("jpeg_quality_level");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                // Read as a pair: if the evaluation time is missing, the compliance time is not
                // read in this call.
                config.evaluationTimeBeforeCollection = jSONObject.getDouble("evaluation_time_before_collection");
                config.complianceTimeBeforeCollection = jSONObject.getDouble("compliance_time_before_collection");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.securityLevel = jSONObject.getDouble("security_level");
                config.detectionSensitivity = jSONObject.getDouble("detection_sensitivity");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                // Read in order, so one missing key stops the rest; for example, use_back_camera
                // true with no camera_zoom leaves clientZoom and useBackCamera set and falls into
                // the catch below.
                config.clientZoom = (float) jSONObject.getDouble("client_zoom");
                config.useBackCamera = jSONObject.getBoolean("use_back_camera");
                config.cameraZoom = (float) jSONObject.getDouble("camera_zoom");
            } catch (JSONException e) {
                // The check uses the current useBackCamera, which may come from an earlier call if
                // client_zoom was missing; with a back camera the zoom becomes 1.75.
                if (config.useBackCamera) {
                    config.cameraZoom = 1.75f;
                }
            }
            try {
                // This list is never cleared here, so entries build up across calls and only new
                // names are appended.
                JSONArray algoXy = jSONObject.getJSONArray("algorithms_do_not_fuse");
                int xyIndex = 0;
                while (xyIndex < algoXy.length()) {
                    String unfusedAlgo = algoXy.getString(xyIndex);
                    if (!config.unfusedAlgorithms.contains(unfusedAlgo)) {
                        config.unfusedAlgorithms.add(unfusedAlgo);
                    }
                    xyIndex++;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                char[] encodedErrorKey = {};
                int errorKeyLength = TextUtils.getCapsMode("", 0, 0) + 16;
                Object[] decodedErrorKey = new Object[1];
                decodeChars(encodedErrorKey, errorKeyLength, decodedErrorKey);
                JSONArray errorArray = jSONObject.getJSONArray((String) decodedErrorKey[0]);
                // Cleared only after the array is found; as with the gestures, repeated entries
                // keep only their first position.
                config.errorMessages.clear();
                int errorIndex = 0;
                while (errorIndex < errorArray.length()) {
                    String errorEntry = errorArray.getString(errorIndex);
                    if (!config.errorMessages.contains(errorEntry)) {
                        config.errorMessages.add(errorEntry);
                    }
                    errorIndex++;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                config.fusionScoreEnabled = jSONObject.getBoolean("enable_face_liveness_fusion_score");
            } catch (JSONException e) {
                e.getMessage();
            }
            try {
                config.likelyToBeLiveThreshold = jSONObject.getDouble("likely_to_be_live_threshold");
            } catch (JSONException e) {
                e.getMessage();
            }
            // True means only the required fields were read; any optional field may have been
            // skipped without notice.
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Decodes cipherText two chars at a time with 16 rounds of a two-half mixing step, writes the
     * output into decrypted[0] and keeps only the first length chars. Each round updates one half
     * from the other using the running delta, the shifted value and a key char, then swaps roles.
     */
    private static void decodeChars(char[] cipherText, int length, Object[] decrypted) {
        try {
            DecodeContext ctx = new DecodeContext();
            char[] result = new char[cipherText.length];
            ctx.index = 0;
            char[] temp = new char[2];
            // Blocks are pairs, so cipherText must have an even length, or reading index + 1 goes
            // past the end.
            while (ctx.index < cipherText.length) {
                temp[0] = cipherText[ctx.index];
                temp[1] = cipherText[ctx.index + 1];
                // delta starts at 58224 and drops by 0x9E37 (40503) each round: 58224, 17721,
                // -22782, and so on.
                int delta = 58224, k = 0;
                while (k < 16) {
                    char left = temp[0];
                    // The long XOR is cast to int and then to char, so only its low 16 bits enter
                    // the sum.
                    int mixed = (left + delta) ^ ((left << 4) + (char) (int) (keyB ^ 0x65ad41a248a997a0L));
                    int shifted = left >>> 5;
                    char right;
                    try {
                        // The helper is looked up once and cached under its id; later rounds and
                        // calls reuse the cached Method.
                        Object method = ReflectionCache.methods.get(990813885);
                        if (method == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            method = ((Class<?>) ReflectionCache.loadClass(
                                    (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 35,
                                    (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 26738),
                                    4 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methods.put(990813885, method);
                        }
                        // The helper gets the old right half, the mixing term, the shifted left
                        // half and keyC, and its result becomes the new right half.
                        right = (Character) ((Method) method).invoke(null, (int) temp[1], mixed, shifted, (int) keyC);
                    } catch (Throwable e) {
                        // Reflection wraps exceptions in InvocationTargetException; rethrowing the
                        // cause lets the helper's own exception reach sneakyThrow.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    temp[1] = right;
                    int mixed2 = (right + delta) ^ ((right << 4) + (char) (int) (keyD ^ 0x65ad41a248a997a0L));
                    int shifted2 = right >>> 5;
                    char newLeft;
                    try {
                        Object method = ReflectionCache.methods.get(990813885);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            method = ((Class<?>) ReflectionCache.loadClass(
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 35,
                                    (char) (26739 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                    ExpandableListView.getPackedPositionGroup(0L) + 4))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methods.put(990813885, method);
                        }
                        newLeft = (Character) ((Method) method).invoke(null, (int) temp[0], mixed2, shifted2, (int) keyA);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    temp[0] = newLeft;
                    delta -= 0x9E37;
                    k++;
                }
                // Both halves are written back at the block's position before the index moves.
                result[ctx.index] = temp[0];
                result[ctx.index + 1] = temp[1];
                // Advances ctx.index to the next block
                try {
                    // The reflected helper updates ctx.index in place; the outer loop ends only
                    // once that moves the index to or past the end.
                    Object method = ReflectionCache.methods.get(-1175592799);
                    if (method == null) {
                        int classId = TextUtils.lastIndexOf("", '0', 0, 0) + 99;
                        char classKey = (char) (33488 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 5);
                        byte base = (byte) 5;
                        byte start = (byte) (base - 5);
                        Object[] methodName = new Object[1];
                        decodeBytes(base, start, (byte) (start - 1), methodName);
                        method = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1175592799, method);
                    }
                    ((Method) method).invoke(null, ctx, ctx);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Padding beyond length is dropped; length must not exceed cipherText.length.
            decrypted[0] = new String(result, 0, length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes ints, each holding two 16-bit chars, by processing two ints at a time through 16
     * rounds keyed by words derived from scrambleKeys; the output has twice as many chars as there
     * are ints and is cut to originalLength.
     */
    private static void decodeInts(int[] cipherText, int originalLength, Object[] decrypted) {
        try {
            BlockCipher ctx = new BlockCipher();
            char[] temp = new char[4];
            char[] result = new char[cipherText.length * 2];

            // This first transformed copy is used only for its length, which sets the size of
            // currentKey.
            int[] sourceKey = scrambleKeys;
            if (sourceKey != null) {
                int count = sourceKey.length;
                int[] unscrambled = new int[count];
                for (int i = 0; i < count; i++) {
                    int value;
                    try {
                        Object method = ReflectionCache.methods.get(1960455571);
                        if (method == null) {
                            int classId = (ViewConfiguration.getEdgeSlop() >> 16) + 318;
                            char classKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class<?> keyClass = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                    5 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                            byte base = (byte) 0;
                            byte start = base;
                            Object[] methodName = new Object[1];
                            decodeBytes(base, start, (byte) (start - 1), methodName);
                            method = keyClass.getMethod((String) methodName[0], int.class);
                            ReflectionCache.methods.put(1960455571, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, sourceKey[i]);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    unscrambled[i] = value;
                }
                sourceKey = unscrambled;
            }
            int keyCount = sourceKey.length;
            int[] currentKey = new int[keyCount];

            // The second transformed copy supplies the key words copied into currentKey.
            int[] copySource = scrambleKeys;
            if (copySource != null) {
                int count = copySource.length;
                int[] unscrambled = new int[count];
                for (int i = 0; i < count; i++) {
                    int value;
                    try {
                        Object method = ReflectionCache.methods.get(1960455571);
                        if (method == null) {
                            Class<?> keyClass = (Class<?>) ReflectionCache.loadClass(318 - View.MeasureSpec.getMode(0),
                                    (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    TextUtils.indexOf("", '0') + 5);
                            byte base = (byte) 0;
                            byte start = base;
                            Object[] methodName = new Object[1];
                            decodeBytes(base, start, (byte) (start - 1), methodName);
                            method = keyClass.getMethod((String) methodName[0], int.class);
                            ReflectionCache.methods.put(1960455571, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, copySource[i]);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    unscrambled[i] = value;
                }
                copySource = unscrambled;
            }
            // keySchedule works on currentKey, a separate array, so the static scrambleKeys is
            // never handed to it.
            System.arraycopy(copySource, 0, currentKey, 0, keyCount);

            ctx.blockIndex = 0;
            while (ctx.blockIndex < cipherText.length) {
                // Splits each int into high and low chars, then rebuilds it: 0x12345678 gives
                // 0x1234 and 0x5678, and left becomes 0x12345678 again.
                temp[0] = (char) (cipherText[ctx.blockIndex] >> 16);
                temp[1] = (char) cipherText[ctx.blockIndex];
                temp[2] = (char) (cipherText[ctx.blockIndex + 1] >> 16);
                temp[3] = (char) cipherText[ctx.blockIndex + 1];

                ctx.left = (temp[0] << 16) + temp[1];
                ctx.right = (temp[2] << 16) + temp[3];

                // keySchedule runs on currentKey before the rounds and again after each block, so
                // it is called twice per block.
                BlockCipher.keySchedule(currentKey);

                for (int i = 0; i < 16; i++) {
                    // Each round XORs key word i into left, passes it through BlockCipher.round,
                    // lets the reflected helper combine that with the context, then shifts the
                    // halves.
                    ctx.left ^= currentKey[i];
                    int roundResult = BlockCipher.round(ctx.left);
                    int mixed;
                    try {
                        Object method = ReflectionCache.methods.get(-873394597);
                        if (method == null) {
                            int classId = 214 - KeyEvent.keyCodeFromString("");
                            char classKey = (char) (1140 - TextUtils.lastIndexOf("", '0'));
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> roundClass = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                    (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3);
                            byte base = (byte) (keyLength & 0xf);
                            byte start = (byte) (base - 2);
                            Object[] methodName = new Object[1];
                            decodeBytes(base, start, (byte) (start - 1), methodName);
                            method = roundClass.getMethod((String) methodName[0], Object.class, int.class,
                                    Object.class, Object.class);
                            ReflectionCache.methods.put(-873394597, method);
                        }
                        mixed = (Integer) ((Method) method).invoke(null, ctx, roundResult, ctx, ctx);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ctx.left = ctx.right;
                    ctx.right = mixed;
                }

                // The swap cancels the half exchange done by the last round; words 16 and 17 are
                // then XORed in, so currentKey needs at least 18 entries.
                int temp_lr = ctx.left;
                ctx.left = ctx.right;
                ctx.right = temp_lr;

                ctx.right ^= currentKey[16];
                ctx.left ^= currentKey[17];

                temp[0] = (char) (ctx.left >>> 16);
                temp[1] = (char) ctx.left;
                temp[2] = (char) (ctx.right >>> 16);
                temp[3] = (char) ctx.right;

                BlockCipher.keySchedule(currentKey);

                // blockIndex counts ints, so the block starting at int i fills chars 2i through 2i
                // + 3, which is two ints per block.
                result[ctx.blockIndex * 2] = temp[0];
                result[ctx.blockIndex * 2 + 1] = temp[1];
                result[ctx.blockIndex * 2 + 2] = temp[2];
                result[ctx.blockIndex * 2 + 3] = temp[3];
                // Advances ctx.blockIndex to the next block
                try {
                    // The reflected helper advances ctx.blockIndex; the loop ends only when that
                    // moves the index to or past the end.
                    Object method = ReflectionCache.methods.get(-378512108);
                    if (method == null) {
                        int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 160;
                        char classKey = (char) (5361 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class<?> advanceClass = (Class<?>) ReflectionCache.loadClass(classId, classKey,
                                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 3);
                        byte base = (byte) 1;
                        byte start = (byte) (base - 1);
                        Object[] methodName = new Object[1];
                        decodeBytes(base, start, (byte) (start - 1), methodName);
                        method = advanceClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-378512108, method);
                    }
                    ((Method) method).invoke(null, ctx, ctx);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Chars past originalLength are dropped; originalLength must not exceed twice the int
            // count.
            decrypted[0] = new String(result, 0, originalLength);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the key words that decodeInts reads; the static block calls it before anything else.
     */
    static void initKeys() {
        scrambleKeys = new int[]{};
    }

    /**
     * Returns the asset's text as one string with line breaks removed. An IOException is printed
     * and ends reading early, returning what was read so far; any other throwable is rethrown
     * unchanged through sneakyThrow.
     */
    public static String readAsset(Context context, String filename) {
        try {
            StringBuilder payloadBuilder = new StringBuilder();
            try {
                AssetManager assetManager = context.getApplicationContext().getAssets();
                InputStream inStream;
                try {
                    Object method = ReflectionCache.methods.get(-878396417);
                    if (method == null) {
                        float minVolume = AudioTrack.getMinVolume();
                        method = ((Class<?>) ReflectionCache.loadClass(
                                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 4,
                                (char) (48758 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 4))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methods.put(-878396417, method);
                    }
                    // The stream comes from a reflected helper that takes the AssetManager and the
                    // file name; it is cached after the first call.
                    inStream = (InputStream) ((Method) method).invoke(null, assetManager, filename);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int[] encodedCharset = {};
                int charsetLength = TextUtils.indexOf("", '0', 0, 0) + 6;
                Object[] decodedCharset = new Object[1];
                // The charset name for the reader is produced by decodeInts and interned before
                // use.
                decodeInts(encodedCharset, charsetLength, decodedCharset);
                String charsetName = ((String) decodedCharset[0]).intern();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, charsetName));
                String currentLine;
                // readLine strips line terminators and nothing is put back, so "a\nb" becomes
                // "ab".
                while ((currentLine = reader.readLine()) != null) {
                    payloadBuilder.append(currentLine);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return payloadBuilder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds 1 - 3*start bytes, so start must be 0 or below. The first byte is base + 103, and
     * each later byte adds the next entry of encodedBytes, read from index step + 5 onward,
     * wrapping to 8 bits.
     */
    private static void decodeBytes(int base, short start, byte step, Object[] decoded) {
        int value = base + 103;
        int readPos = step + 4;
        int scaled = start * 3;
        byte[] source = encodedBytes;
        byte[] result = new byte[1 - scaled];
        int lastIndex = 0 - scaled;
        int index;
        // With no source array the first byte is shifted by readPos; the loop then reads source
        // only when more than one byte is requested.
        if (source == null) {
            value += readPos;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            readPos++;
            result[index] = (byte) value;
            if (index == lastIndex) {
                // With a high byte of 0 this String constructor maps each byte to the char of its
                // unsigned value.
                decoded[0] = new String(result, 0);
                return;
            }
            index++;
            value += source[readPos];
        }
    }

    /**
     * The cast to T is unchecked, so any Throwable, checked or not, is thrown as-is without
     * wrapping; the RuntimeException return type only lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
