/*
 * Looks up a table of native-method bindings by an integer key and hands it to a loader class, and
 * reads keyed resources into memory for a second loader method. registerNatives chooses one of six
 * fill methods, which writes class, name, signature and symbol entries into an array sized to hold
 * them exactly. It then passes the array and a caller string to a static method found by
 * reflection. loadResource turns a key into resource names, opens each one from a file, a jar URL
 * or a class loader, wraps the stream through another reflective method, and passes the path and
 * bytes on. Each reflective Method is stored in ReflectionCache.cache under its own integer key,
 * so the lookup happens once. Failures are rethrown unchecked through sneakyThrow, usually with
 * the reflective wrapper removed.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.belvaza.face_liveness.component.Utility;
import com.belvaza.preface.PrefaceJNI;
import com.belvaza.security.SecurityInterface;
import com.belvaza.video.VideoJNI;
import com.ralnevio.core.NativeWrapper;
import com.ralnevio.documentreader.api.internal.helpers.Adb;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * JNI native-method binding tables and loading of the resources they depend on.
 *
 * <p>Each binding takes four consecutive entries: declaring class, method name, JNI signature
 * and native symbol name.
 */
public final class JniRegistry {

    /**
     * Registers one table of natives. key1 picks the table and key2 is passed on unchanged as the
     * first argument of the reflective call. A key that no case matches leaves bindings null, so
     * the call returns without error and registers nothing. The array length is always four times
     * the number of bindings: 212 slots hold the 53 video bindings, and 8 slots hold the 2
     * bootstrap bindings. If a binding is added to a fill method, the size here must grow by four,
     * or the fill method throws ArrayIndexOutOfBoundsException.
     */
    public static void registerNatives(int key1, String key2) {
        Object[] bindings;
        // The case constants must match the values callers pass. A value that matches none of them
        // falls to default without any signal. Two of these keys, 440336345 and 943048126, are
        // also accepted by loadResource.
        switch (key1) {
            case -1112382603:
                bindings = new Object[8];
                fillBootstrapEntries(bindings);
                break;
            case 452994874:
                bindings = new Object[4];
                fillAdbNatives(bindings);
                break;
            case -1873308369:
                bindings = new Object[20];
                fillSecurityNatives(bindings);
                break;
            case 440336345:
                bindings = new Object[212];
                fillVideoNatives(bindings);
                break;
            case -1803145824:
                bindings = new Object[36];
                fillNativeWrapperNatives(bindings);
                break;
            case 943048126:
                bindings = new Object[80];
                fillPrefaceNatives(bindings);
                break;
            default:
                bindings = null;
                break;
        }

        // Only a known key reaches the reflective call. Everything inside it is resolved lazily on
        // that first call.
        if (bindings != null) {
            try {
                // Cache key 1250583459 holds the resolved Method. A miss resolves it and stores
                // it, and later calls reuse the stored Method without looking it up again.
                // loadResource uses the same cache with other keys, so each integer key must stay
                // unique to one Method.
                Object cached = ReflectionCache.cache.get(1250583459);
                Method registerMethod;
                if (cached == null) {
                    // These three values come from framework calls and go straight into
                    // ReflectionCache.load, which returns the host class. The class selected
                    // depends on these exact expressions, so they must not be simplified or
                    // reordered.
                    int m = Color.red(0);
                    int s = android.os.Process.myPid() >> 22;
                    int f = 4 - ExpandableListView.getPackedPositionType(0L);
                    Class<?> host = (Class<?>) ReflectionCache.load(m, (char) s, f);
                    // getMethod finds only public methods, so the host must declare a public
                    // a(String, Object[]). The bootstrap table declares a native with this same
                    // name and signature.
                    registerMethod = host.getMethod("a", String.class, Object[].class);
                    ReflectionCache.cache.put(1250583459, registerMethod);
                } else {
                    registerMethod = (Method) cached;
                }
                // The null receiver makes this a static call. The table is passed as a single
                // Object[] argument, not spread into varargs.
                registerMethod.invoke(null, key2, bindings);
            } catch (Throwable t) {
                // Reflective failures surface as their underlying cause
                Throwable cause = t.getCause();
                // A failing invoke throws InvocationTargetException, and unwrapping its cause lets
                // callers see the loader's own exception. The rule applies to any caught throwable
                // that has a cause, not only reflective ones. A throwable without a cause is
                // rethrown as it is.
                throw sneakyThrow(cause != null ? cause : t);
            }
        }

    }

    /**
     * Writes 20 bindings into 80 slots: 7 for PrefaceJNI.Face and PrefaceJNI.Profile, then 13 for
     * PrefaceJNI itself. Each symbol follows JNI short naming: Java_, then the package with dots
     * turned to underscores, then the class and the method name.
     */
    private static void fillPrefaceNatives(Object[] dst) {
        dst[0] = PrefaceJNI.Face.class;
        dst[1] = "faceDestroyNative";
        dst[2] = "(JJ)V";
        // A nested class's '$' separator is encoded as _00024 in JNI symbols. PrefaceJNI$Face
        // therefore appears as PrefaceJNI_00024Face, and the same pattern applies to every
        // nested-class entry here.
        dst[3] = "Java_com_belvaza_preface_PrefaceJNI_00024Face_faceDestroyNative";
        dst[4] = PrefaceJNI.Face.class;
        dst[5] = "faceGetImageNative";
        dst[6] = "(JJII)[B";
        dst[7] = "Java_com_belvaza_preface_PrefaceJNI_00024Face_faceGetImageNative";
        dst[8] = PrefaceJNI.Profile.class;
        dst[9] = "profileDestroyNative";
        dst[10] = "(JJ)V";
        dst[11] = "Java_com_belvaza_preface_PrefaceJNI_00024Profile_profileDestroyNative";
        dst[12] = PrefaceJNI.Profile.class;
        dst[13] = "profileGetRoiNative";
        // Decoded by JNI signature rules: two longs, two ints and four int arrays, returning an
        // int. The signature must match the Java native declaration exactly, or registration fails
        // for that method.
        dst[14] = "(JJII[I[I[I[I)I";
        dst[15] = "Java_com_belvaza_preface_PrefaceJNI_00024Profile_profileGetRoiNative";
        dst[16] = PrefaceJNI.Profile.class;
        dst[17] = "profileGetValueNative";
        dst[18] = "(JJII)D";
        dst[19] = "Java_com_belvaza_preface_PrefaceJNI_00024Profile_profileGetValueNative";
        dst[20] = PrefaceJNI.Profile.class;
        dst[21] = "profileSetValueNative";
        dst[22] = "(JJIID)[I";
        dst[23] = "Java_com_belvaza_preface_PrefaceJNI_00024Profile_profileSetValueNative";
        dst[24] = PrefaceJNI.Profile.class;
        dst[25] = "profileWriteNative";
        dst[26] = "(JJ)[B";
        dst[27] = "Java_com_belvaza_preface_PrefaceJNI_00024Profile_profileWriteNative";
        dst[28] = PrefaceJNI.class;
        dst[29] = "createInternalNative";
        // L...; marks an object type in a signature, so this method takes a long and an Object and
        // returns a long.
        dst[30] = "(JLjava/lang/Object;)J";
        dst[31] = "Java_com_belvaza_preface_PrefaceJNI_createInternalNative";
        dst[32] = PrefaceJNI.class;
        dst[33] = "createNative";
        dst[34] = "(Ljava/lang/Object;)J";
        dst[35] = "Java_com_belvaza_preface_PrefaceJNI_createNative";
        dst[36] = PrefaceJNI.class;
        dst[37] = "destroyNative";
        dst[38] = "(J)V";
        dst[39] = "Java_com_belvaza_preface_PrefaceJNI_destroyNative";
        dst[40] = PrefaceJNI.class;
        dst[41] = "getFaceCountNative";
        dst[42] = "(J)I";
        dst[43] = "Java_com_belvaza_preface_PrefaceJNI_getFaceCountNative";
        dst[44] = PrefaceJNI.class;
        dst[45] = "getFaceNative";
        dst[46] = "(JI)J";
        dst[47] = "Java_com_belvaza_preface_PrefaceJNI_getFaceNative";
        dst[48] = PrefaceJNI.class;
        dst[49] = "getImageFormattedNative";
        dst[50] = "(JII)[B";
        dst[51] = "Java_com_belvaza_preface_PrefaceJNI_getImageFormattedNative";
        dst[52] = PrefaceJNI.class;
        dst[53] = "getLastErrorNative";
        dst[54] = "(J)I";
        dst[55] = "Java_com_belvaza_preface_PrefaceJNI_getLastErrorNative";
        dst[56] = PrefaceJNI.class;
        dst[57] = "getVersionStringNative";
        dst[58] = "()Ljava/lang/String;";
        dst[59] = "Java_com_belvaza_preface_PrefaceJNI_getVersionStringNative";
        dst[60] = PrefaceJNI.class;
        dst[61] = "initClassifierPoolNative";
        dst[62] = "(I)I";
        dst[63] = "Java_com_belvaza_preface_PrefaceJNI_initClassifierPoolNative";
        dst[64] = PrefaceJNI.class;
        dst[65] = "readProfileNative";
        dst[66] = "(J[BI)J";
        dst[67] = "Java_com_belvaza_preface_PrefaceJNI_readProfileNative";
        dst[68] = PrefaceJNI.class;
        dst[69] = "setClassifierDataFileNative";
        dst[70] = "(Ljava/lang/String;)I";
        dst[71] = "Java_com_belvaza_preface_PrefaceJNI_setClassifierDataFileNative";
        dst[72] = PrefaceJNI.class;
        dst[73] = "setImagePropertyNative";
        dst[74] = "(JID)I";
        dst[75] = "Java_com_belvaza_preface_PrefaceJNI_setImagePropertyNative";
        dst[76] = PrefaceJNI.class;
        dst[77] = "setImageRawNative";
        dst[78] = "(J[BIIIID)I";
        dst[79] = "Java_com_belvaza_preface_PrefaceJNI_setImageRawNative";
    }

    /**
     * Holds a single binding, which fills the 4-slot array that registerNatives allocates for key
     * 452994874.
     */
    private static void fillAdbNatives(Object[] dst) {
        dst[0] = Adb.class;
        dst[1] = "zzd";
        dst[2] = "(J)Ljava/lang/String;";
        dst[3] = "Java_com_ralnevio_documentreader_api_internal_helpers_Adb_zzd";
    }

    /**
     * Writes 53 bindings into 212 slots, grouped by declaring class. Slots 0–91 hold 23 Camera
     * bindings and 92–103 hold 3 ExternalCameraConfig bindings. Slots 104–119 hold 4 Results
     * bindings, and 120–211 hold 23 VideoJNI bindings.
     */
    private static void fillVideoNatives(Object[] dst) {
        dst[0] = VideoJNI.Camera.class;
        dst[1] = "cameraAnalyzeFrameNative";
        dst[2] = "(JJ[B)I";
        dst[3] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraAnalyzeFrameNative";
        dst[4] = VideoJNI.Camera.class;
        dst[5] = "cameraAnalyzeFrameRawNative";
        dst[6] = "(JJ[BIII)I";
        dst[7] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraAnalyzeFrameRawNative";
        dst[8] = VideoJNI.Camera.class;
        dst[9] = "cameraCloseNative";
        dst[10] = "(JJ)I";
        dst[11] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraCloseNative";
        dst[12] = VideoJNI.Camera.class;
        dst[13] = "cameraDestroyNative";
        dst[14] = "(JJ)V";
        dst[15] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraDestroyNative";
        dst[16] = VideoJNI.Camera.class;
        dst[17] = "cameraEndPreviewNative";
        dst[18] = "(JJ)I";
        dst[19] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraEndPreviewNative";
        dst[20] = VideoJNI.Camera.class;
        dst[21] = "cameraGetCaptureFrameNative";
        dst[22] = "(JJ)J";
        dst[23] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetCaptureFrameNative";
        dst[24] = VideoJNI.Camera.class;
        dst[25] = "cameraGetNameNative";
        dst[26] = "(JJ)Ljava/lang/String;";
        dst[27] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetNameNative";
        dst[28] = VideoJNI.Camera.class;
        dst[29] = "cameraGetPreviewFrameNative";
        dst[30] = "(JJ)J";
        dst[31] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetPreviewFrameNative";
        dst[32] = VideoJNI.Camera.class;
        dst[33] = "cameraGetPropertyIndexNative";
        dst[34] = "(JJI)I";
        dst[35] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetPropertyIndexNative";
        dst[36] = VideoJNI.Camera.class;
        dst[37] = "cameraGetPropertyValuesNative";
        dst[38] = "(JJI)[I";
        dst[39] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetPropertyValuesNative";
        dst[40] = VideoJNI.Camera.class;
        dst[41] = "cameraGetStatusNative";
        dst[42] = "(JJ)I";
        dst[43] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetStatusNative";
        dst[44] = VideoJNI.Camera.class;
        dst[45] = "cameraGetTypeNative";
        dst[46] = "(JJ)I";
        dst[47] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraGetTypeNative";
        dst[48] = VideoJNI.Camera.class;
        dst[49] = "cameraOpenNative";
        dst[50] = "(JJ)I";
        dst[51] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraOpenNative";
        dst[52] = VideoJNI.Camera.class;
        dst[53] = "cameraReadAutocaptureProfileNative";
        dst[54] = "(JJ[B)I";
        dst[55] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraReadAutocaptureProfileNative";
        dst[56] = VideoJNI.Camera.class;
        dst[57] = "cameraSetAutocaptureLenientFrameCountNative";
        dst[58] = "(JJI)I";
        dst[59] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetAutocaptureLenientFrameCountNative";
        dst[60] = VideoJNI.Camera.class;
        dst[61] = "cameraSetAutocaptureMinimumComplianceTimeNative";
        dst[62] = "(JJD)I";
        dst[63] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetAutocaptureMinimumComplianceTimeNative";
        dst[64] = VideoJNI.Camera.class;
        dst[65] = "cameraSetAutocaptureMinimumEvaluationTimeNative";
        dst[66] = "(JJD)I";
        dst[67] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetAutocaptureMinimumEvaluationTimeNative";
        dst[68] = VideoJNI.Camera.class;
        dst[69] = "cameraSetAutocaptureMinimumFrameCountNative";
        dst[70] = "(JJI)I";
        dst[71] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetAutocaptureMinimumFrameCountNative";
        dst[72] = VideoJNI.Camera.class;
        dst[73] = "cameraSetAutocaptureModeNative";
        dst[74] = "(JJI)I";
        dst[75] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetAutocaptureModeNative";
        dst[76] = VideoJNI.Camera.class;
        dst[77] = "cameraSetPropertyIndexNative";
        dst[78] = "(JJII)I";
        dst[79] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetPropertyIndexNative";
        dst[80] = VideoJNI.Camera.class;
        dst[81] = "cameraSetTimestampNative";
        dst[82] = "(JJD)I";
        dst[83] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraSetTimestampNative";
        dst[84] = VideoJNI.Camera.class;
        dst[85] = "cameraStartCaptureNative";
        dst[86] = "(JJ)V";
        dst[87] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraStartCaptureNative";
        dst[88] = VideoJNI.Camera.class;
        dst[89] = "cameraStartPreviewNative";
        dst[90] = "(JJ)I";
        dst[91] = "Java_com_belvaza_video_VideoJNI_00024Camera_cameraStartPreviewNative";
        dst[92] = VideoJNI.ExternalCameraConfig.class;
        dst[93] = "externalCameraConfigAddResolutionNative";
        dst[94] = "(JJII)I";
        dst[95] = "Java_com_belvaza_video_VideoJNI_00024ExternalCameraConfig_externalCameraConfigAddResolutionNative";
        dst[96] = VideoJNI.ExternalCameraConfig.class;
        dst[97] = "externalCameraConfigDestroyNative";
        dst[98] = "(JJ)V";
        dst[99] = "Java_com_belvaza_video_VideoJNI_00024ExternalCameraConfig_externalCameraConfigDestroyNative";
        dst[100] = VideoJNI.ExternalCameraConfig.class;
        dst[101] = "externalCameraConfigEnableSynchronousAnalysisNative";
        dst[102] = "(JJI)I";
        dst[103] = "Java_com_belvaza_video_VideoJNI_00024ExternalCameraConfig_externalCameraConfigEnableSynchronousAnalysisNative";
        dst[104] = VideoJNI.Results.class;
        dst[105] = "resultsDestroyNative";
        dst[106] = "(JJ)V";
        dst[107] = "Java_com_belvaza_video_VideoJNI_00024Results_resultsDestroyNative";
        dst[108] = VideoJNI.Results.class;
        dst[109] = "resultsGetAutocaptureFeedbackNative";
        dst[110] = "(JJ)[I";
        dst[111] = "Java_com_belvaza_video_VideoJNI_00024Results_resultsGetAutocaptureFeedbackNative";
        dst[112] = VideoJNI.Results.class;
        dst[113] = "resultsGetAutocaptureStatusNative";
        dst[114] = "(JJ)I";
        dst[115] = "Java_com_belvaza_video_VideoJNI_00024Results_resultsGetAutocaptureStatusNative";
        dst[116] = VideoJNI.Results.class;
        dst[117] = "resultsGetPrefaceNative";
        dst[118] = "(JJ)J";
        dst[119] = "Java_com_belvaza_video_VideoJNI_00024Results_resultsGetPrefaceNative";
        dst[120] = VideoJNI.class;
        dst[121] = "createExternalCameraConfigNative";
        dst[122] = "(J)J";
        dst[123] = "Java_com_belvaza_video_VideoJNI_createExternalCameraConfigNative";
        dst[124] = VideoJNI.class;
        dst[125] = "createExternalCameraFromConfigNative";
        dst[126] = "(JJ)J";
        dst[127] = "Java_com_belvaza_video_VideoJNI_createExternalCameraFromConfigNative";
        dst[128] = VideoJNI.class;
        dst[129] = "createNative";
        dst[130] = "(Ljava/lang/Object;)J";
        dst[131] = "Java_com_belvaza_video_VideoJNI_createNative";
        dst[132] = VideoJNI.class;
        dst[133] = "destroyNative";
        dst[134] = "(J)V";
        dst[135] = "Java_com_belvaza_video_VideoJNI_destroyNative";
        dst[136] = VideoJNI.class;
        dst[137] = "getAutocaptureFeedbackFromProfileNative";
        dst[138] = "(J[B)[I";
        dst[139] = "Java_com_belvaza_video_VideoJNI_getAutocaptureFeedbackFromProfileNative";
        dst[140] = VideoJNI.class;
        dst[141] = "getCameraListNative";
        dst[142] = "(J)[J";
        dst[143] = "Java_com_belvaza_video_VideoJNI_getCameraListNative";
        dst[144] = VideoJNI.class;
        dst[145] = "getFaceDetectionGranularityNative";
        dst[146] = "(J)D";
        dst[147] = "Java_com_belvaza_video_VideoJNI_getFaceDetectionGranularityNative";
        dst[148] = VideoJNI.class;
        dst[149] = "getFaceDetectionMaxSizeNative";
        dst[150] = "(J)D";
        dst[151] = "Java_com_belvaza_video_VideoJNI_getFaceDetectionMaxSizeNative";
        dst[152] = VideoJNI.class;
        dst[153] = "getFaceDetectionMinSizeNative";
        dst[154] = "(J)D";
        dst[155] = "Java_com_belvaza_video_VideoJNI_getFaceDetectionMinSizeNative";
        dst[156] = VideoJNI.class;
        dst[157] = "getFaceDetectionModeNative";
        dst[158] = "(J)I";
        dst[159] = "Java_com_belvaza_video_VideoJNI_getFaceDetectionModeNative";
        dst[160] = VideoJNI.class;
        dst[161] = "getFaceDetectionSensitivityNative";
        dst[162] = "(J)D";
        dst[163] = "Java_com_belvaza_video_VideoJNI_getFaceDetectionSensitivityNative";
        dst[164] = VideoJNI.class;
        dst[165] = "getLastErrorDetailsNative";
        dst[166] = "(J)Ljava/lang/String;";
        dst[167] = "Java_com_belvaza_video_VideoJNI_getLastErrorDetailsNative";
        dst[168] = VideoJNI.class;
        dst[169] = "getLastErrorNative";
        dst[170] = "(J)I";
        dst[171] = "Java_com_belvaza_video_VideoJNI_getLastErrorNative";
        dst[172] = VideoJNI.class;
        dst[173] = "getVersionNative";
        dst[174] = "()I";
        dst[175] = "Java_com_belvaza_video_VideoJNI_getVersionNative";
        dst[176] = VideoJNI.class;
        dst[177] = "getVersionStringNative";
        dst[178] = "()Ljava/lang/String;";
        dst[179] = "Java_com_belvaza_video_VideoJNI_getVersionStringNative";
        dst[180] = VideoJNI.class;
        dst[181] = "refreshCameraListNative";
        dst[182] = "(J)I";
        dst[183] = "Java_com_belvaza_video_VideoJNI_refreshCameraListNative";
        dst[184] = VideoJNI.class;
        dst[185] = "setCaptureCallbackNative";
        // The parameter type names the VideoJNI class itself, so renaming or moving that class
        // breaks this signature as well as the class literal.
        dst[186] = "(JLcom/belvaza/video/VideoJNI;)I";
        dst[187] = "Java_com_belvaza_video_VideoJNI_setCaptureCallbackNative";
        dst[188] = VideoJNI.class;
        dst[189] = "setDeviceStatusCallbackNative";
        dst[190] = "(JLcom/belvaza/video/VideoJNI;)I";
        dst[191] = "Java_com_belvaza_video_VideoJNI_setDeviceStatusCallbackNative";
        dst[192] = VideoJNI.class;
        dst[193] = "setFaceDetectionGranularityNative";
        dst[194] = "(JD)I";
        dst[195] = "Java_com_belvaza_video_VideoJNI_setFaceDetectionGranularityNative";
        dst[196] = VideoJNI.class;
        dst[197] = "setFaceDetectionModeNative";
        dst[198] = "(JI)I";
        dst[199] = "Java_com_belvaza_video_VideoJNI_setFaceDetectionModeNative";
        dst[200] = VideoJNI.class;
        dst[201] = "setFaceDetectionSensitivityNative";
        dst[202] = "(JD)I";
        dst[203] = "Java_com_belvaza_video_VideoJNI_setFaceDetectionSensitivityNative";
        dst[204] = VideoJNI.class;
        dst[205] = "setFaceDetectionSizeNative";
        dst[206] = "(JDD)I";
        dst[207] = "Java_com_belvaza_video_VideoJNI_setFaceDetectionSizeNative";
        dst[208] = VideoJNI.class;
        dst[209] = "setPreviewCallbackNative";
        dst[210] = "(JLcom/belvaza/video/VideoJNI;)I";
        dst[211] = "Java_com_belvaza_video_VideoJNI_setPreviewCallbackNative";
    }

    /**
     * Writes 9 bindings for NativeWrapper into 36 slots. Unlike the other tables, every entry here
     * uses the same declaring class.
     */
    private static void fillNativeWrapperNatives(Object[] out) {
        out[0] = NativeWrapper.class;
        out[1] = "getDocumentImages";
        // [Landroid/graphics/Bitmap; is a Bitmap array, so this native takes a Context and returns
        // Bitmap[].
        out[2] = "(Landroid/content/Context;)[Landroid/graphics/Bitmap;";
        out[3] = "Java_com_ralnevio_core_NativeWrapper_getDocumentImages";
        out[4] = NativeWrapper.class;
        out[5] = "getImageResults";
        out[6] = "(Landroid/content/Context;)Landroid/graphics/Bitmap;";
        out[7] = "Java_com_ralnevio_core_NativeWrapper_getImageResults";
        out[8] = NativeWrapper.class;
        out[9] = "getRichDocumentImages";
        out[10] = "(Landroid/content/Context;)[Lcom/ralnevio/core/ImageResult;";
        out[11] = "Java_com_ralnevio_core_NativeWrapper_getRichDocumentImages";
        out[12] = NativeWrapper.class;
        out[13] = "process";
        out[14] = "(Landroid/content/Context;I[BLjava/lang/String;)Ljava/lang/String;";
        out[15] = "Java_com_ralnevio_core_NativeWrapper_process";
        out[16] = NativeWrapper.class;
        out[17] = "processImgContainer";
        out[18] = "(Landroid/content/Context;I[Lcom/ralnevio/core/ImageResult;Ljava/lang/String;[B)Ljava/lang/String;";
        out[19] = "Java_com_ralnevio_core_NativeWrapper_processImgContainer";
        out[20] = NativeWrapper.class;
        out[21] = "addPKDCertificates";
        out[22] = "([Lcom/ralnevio/core/PKDCertificate;)V";
        out[23] = "Java_com_ralnevio_core_NativeWrapper_addPKDCertificates";
        out[24] = NativeWrapper.class;
        out[25] = "clearPKDCertificates";
        out[26] = "()V";
        out[27] = "Java_com_ralnevio_core_NativeWrapper_clearPKDCertificates";
        out[28] = NativeWrapper.class;
        out[29] = "readRfid";
        out[30] = "(Ljava/lang/String;)Ljava/lang/String;";
        out[31] = "Java_com_ralnevio_core_NativeWrapper_readRfid";
        out[32] = NativeWrapper.class;
        out[33] = "setSender";
        // Inside a signature a nested type keeps its '$' separator. Only the native symbol names
        // use the _00024 encoding.
        out[34] = "(Lcom/ralnevio/core/NativeWrapper$RequestResponseTransceiver;)V";
        out[35] = "Java_com_ralnevio_core_NativeWrapper_setSender";
    }

    /**
     * Writes 5 bindings into 20 slots. One binding is declared on SecurityInterface and the other
     * four on Utility.
     */
    private static void fillSecurityNatives(Object[] out) {
        out[0] = SecurityInterface.class;
        out[1] = "EncryptRSA";
        // [[B is an array of byte arrays. This native takes two Strings and three pairs of
        // byte[][] and int[], and returns an int.
        out[2] = "(Ljava/lang/String;Ljava/lang/String;[[B[I[[B[I[[B[I)I";
        out[3] = "Java_com_belvaza_security_SecurityInterface_EncryptRSA";
        out[4] = Utility.class;
        out[5] = "b";
        out[6] = "([[B[I)V";
        // JNI escapes an underscore inside a package name as _1, so face_liveness becomes
        // face_1liveness in the symbol.
        out[7] = "Java_com_belvaza_face_1liveness_component_Utility_b";
        out[8] = Utility.class;
        out[9] = "g";
        out[10] = "()V";
        out[11] = "Java_com_belvaza_face_1liveness_component_Utility_g";
        out[12] = Utility.class;
        out[13] = "initlib";
        out[14] = "()V";
        out[15] = "Java_com_belvaza_face_1liveness_component_Utility_initlib";
        out[16] = Utility.class;
        out[17] = "a";
        out[18] = "([BI[BII[BI[[B[I)V";
        out[19] = "Java_com_belvaza_face_1liveness_component_Utility_a";
    }

    /**
     * FNV-1a style 32-bit hash over the signed byte values of a byte array.
     */
    public static int hashFnv1a(byte[] data) {
        // Starts from the 32-bit FNV offset basis, and for each byte it xors the byte in and then
        // multiplies by the FNV prime 16777619. Arithmetic wraps modulo 2^32 through int overflow.
        // An empty array returns the basis 0x811c9dc5 unchanged. The single byte 0 gives
        // 0x811c9dc5 × 0x01000193, which reduces to 0x050C5D1F. A null array throws
        // NullPointerException from the loop.
        int hash = 0x811c9dc5;
        for (byte b : data) {
            // b is sign-extended before the xor, so a byte at or above 0x80 flips the upper 24
            // bits as well. For example, (byte) 0x80 xors in 0xFFFFFF80, which differs from
            // hashing the unsigned byte value.
            hash = (hash ^ b) * 0x01000193;
        }
        return hash;
    }

    /**
     * Fills two bindings whose declaring classes come from ReflectionCache.load, not from class
     * literals. Both symbol names share the prefix Java_o_Gw_, so under JNI naming they refer to
     * one class. Each load call must therefore return the class that prefix names.
     */
    private static void fillBootstrapEntries(Object[] dst) {
        int n = TextUtils.getOffsetBefore("", 0);
        long p = ExpandableListView.getPackedPositionForGroup(0);
        int q = android.os.Process.getThreadPriority(0) + 20 >> 6;
        Class<?> x = (Class<?>) ReflectionCache.load(n, (char) (p < 0L ? -1 : p == 0L ? 0 : 1), 4 - q);
        dst[0] = x;
        dst[1] = "e";
        // This native e(String, byte[]) has the same name and signature as the method that
        // loadResource resolves and invokes with each resource's path and bytes.
        dst[2] = "(Ljava/lang/String;[B)V";
        dst[3] = "Java_o_Gw_e";

        n = Drawable.resolveOpacity(0, 0);
        p = ViewConfiguration.getPressedStateDuration();
        q = ViewConfiguration.getKeyRepeatTimeout();
        // The shifts by 16 shape the arguments passed to ReflectionCache.load. As with the first
        // entry, the class this slot receives depends on these exact expressions.
        dst[4] = (Class<?>) ReflectionCache.load(n, (char) (p >> 16), 4 - (q >> 16));
        dst[5] = "a";
        // This native a(String, Object[]) has the same name and signature as the method that
        // registerNatives invokes to register each table.
        dst[6] = "(Ljava/lang/String;[Ljava/lang/Object;)V";
        dst[7] = "Java_o_Gw_a";
    }


    /**
     * Resolves the resources selected by {@code key1}, reads each through the host's stream
     * wrapper and passes its path and bytes on to the host's loader method.
     */
    public static void loadResource(Class<?> cls, int key1) {
        // Everything is wrapped so that any throwable, checked or not, leaves through sneakyThrow
        // at the end.
        try {
            String[] resourceNames;
            // A key that no case matches leaves the list null, and the method returns without
            // reading anything. Key 440336345 loads two resources, processed in array order. A
            // failure on the first one stops the second from being read.
            switch (key1) {
                case 943048126:
                    resourceNames = new String[]{"cd8efc"};
                    break;
                case -1213524847:
                    resourceNames = new String[]{"cd8efc"};
                    break;
                case 440336345:
                    resourceNames = new String[]{"cd8efc", "d6496e"};
                    break;
                default:
                    resourceNames = null;
                    break;
            }
            if (resourceNames != null) {
                for (String resName : resourceNames) {
                    InputStream underlying = null;
                    InputStream wrapped = null;
                    try {
                        String resourcePath = null;
                        try {
                            resourcePath = ResourcePaths.resolve(resName);
                        } catch (RuntimeException ignored) {
                            // a name that fails to resolve is skipped like a missing one
                        }
                        // A skipped name still runs the finally block, which has nothing to close
                        // because neither stream has been opened yet.
                        if (resourcePath == null) continue;

                        // Three sources are supported. An absolute path containing '!' is opened
                        // as a jar URL: /a/b.jar!/c becomes jar:file:/a/b.jar!/c, which reads
                        // entry c from archive /a/b.jar. Any other absolute path is opened as a
                        // file. A relative path is looked up through the class loader of a host
                        // class.
                        if (resourcePath.startsWith("/")) {
                            if (resourcePath.contains("!")) {
                                underlying = new URL("jar:file:" + resourcePath).openConnection().getInputStream();
                            } else {
                                underlying = new FileInputStream(resourcePath);
                            }
                        } else {
                            int m = ViewConfiguration.getScrollBarSize() >> 8;
                            long s = SystemClock.currentThreadTimeMillis();
                            int f = ViewConfiguration.getWindowTouchSlop() >> 8;
                            Class<?> host = (Class<?>) ReflectionCache.load(8 - m,
                                    (char) ((s < -1L ? -1 : s == -1L ? 0 : 1) - 1), 4 - f);
                            // The lookup goes through the host class's own class loader, so the
                            // relative path is resolved against that loader's resources.
                            underlying = host.getClassLoader().getResourceAsStream(resourcePath);
                        }
                        // Reassigning underlying lets the finally block close the buffered stream.
                        // BufferedInputStream.close also closes the stream it wraps.
                        underlying = new BufferedInputStream(underlying);

                        try {
                            // Cache key 595511614 holds the static method i(InputStream), which
                            // returns the stream that is actually read from.
                            Object traceHost = ReflectionCache.cache.get(595511614);
                            Method traceMethod;
                            if (traceHost == null) {
                                int m = 8 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                int s = ViewConfiguration.getScrollDefaultDelay() >> 16;
                                int f = 4 - View.MeasureSpec.getSize(0);
                                traceHost = ReflectionCache.load(m, (char) s, f);
                                traceMethod = ((Class<?>) traceHost).getMethod("i", InputStream.class);
                                ReflectionCache.cache.put(595511614, traceMethod);
                            } else {
                                traceMethod = (Method) traceHost;
                            }
                            // Both streams are kept so that the finally block can close the
                            // returned stream and the buffered stream separately.
                            wrapped = (InputStream) traceMethod.invoke(null, underlying);
                        } catch (Throwable t) {
                            // Only one level of wrapping is removed. An Exception then reaches the
                            // catch below and is rewrapped in RuntimeException, while an Error
                            // passes through to the outer catch unchanged.
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }

                        int readSize = 40046160;
                        byte[] buf = new byte[readSize];
                        wrapped.read(buf);

                        try {
                            // Cache key -237648195 holds the static method e(String, byte[]). Its
                            // name and signature match the second bootstrap native.
                            Object nativeHost = ReflectionCache.cache.get(-237648195);
                            Method registerMethod;
                            if (nativeHost == null) {
                                float ratio = TypedValue.complexToFloat(0);
                                long pkgComp = ExpandableListView.getPackedPositionForChild(0, 0);
                                int m = ratio > 0.0f ? 1 : (ratio == 0.0f ? 0 : -1);
                                int s = -1 - (pkgComp < 0L ? -1 : (pkgComp == 0L ? 0 : 1));
                                int f = ViewConfiguration.getScrollBarSize() >> 8;
                                nativeHost = ReflectionCache.load(m, (char) s, 4 + f);
                                registerMethod = ((Class<?>) nativeHost).getMethod("e", String.class, byte[].class);
                                ReflectionCache.cache.put(-237648195, registerMethod);
                            } else {
                                registerMethod = (Method) nativeHost;
                            }
                            // The loader receives the resolved path, not the short resource name,
                            // together with the buffer.
                            registerMethod.invoke(null, resourcePath, buf);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                    } catch (Exception e) {
                        // A checked or runtime exception from any step is wrapped in
                        // RuntimeException. Callers therefore see the original failure as the
                        // cause, not as the top-level type.
                        throw new RuntimeException(e);
                    } finally {
                        // Closing happens even after a failure. An IOException thrown by close
                        // replaces any exception already propagating and reaches sneakyThrow
                        // unwrapped.
                        if (wrapped != null) {
                            wrapped.close();
                        }
                        if (underlying != null) {
                            underlying.close();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Lets checked exceptions, such as those from close, leave a method that declares
            // none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable is thrown unchanged and unchecked.
        // The RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
        // sees the path end, but the method never returns normally.
        throw (T) thrown;
    }
}
