/*
 * Builds tables that map Java native methods to exported JNI symbol names and passes each table,
 * with a library name, to a static c(String, Object[]) found by reflection. It also streams named
 * resources through a reflected static o(InputStream) and hands the bytes to a reflected static
 * b(String, byte[]). Both public entry points choose their work by an int hash in a switch, and a
 * hash with no case does nothing. Reflected Method objects are stored in
 * ReflectionCache.classCache under fixed keys, so each is looked up only once. Failures are
 * unwrapped to their cause and rethrown unchecked through rethrow.
 */
package app.core;

import android.graphics.PointF;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.belvaza.facecapture.FaceCaptureJNI;
import com.belvaza.watermark.WatermarkJNI;
import com.ralnevio.core.NativeWrapper;
import com.ralnevio.documentreader.api.internal.helpers.Adb;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public final class NativeLoader {
    /**
     * Picks a method table by hash, fills it, and invokes c with the library name and the table.
     * An unknown hash leaves the table null, so nothing is invoked and the call returns quietly.
     */
    public static void callNativeBridge(int hash, String libName) {
        try {
            Object[] methodData = null;

            // Each case allocates four slots per native method, one each for class, name,
            // descriptor and symbol; for example 124 slots hold 31 face-capture methods and 8
            // slots hold two core methods.
            switch (hash) {
                case 84294970: // Face Capture Native
                    methodData = new Object[124];
                    fillFaceCaptureMethods(methodData);
                    break;

                case -1259617384: // Watermark Native
                    methodData = new Object[24];
                    fillWatermarkMethods(methodData);
                    break;

                case -1803145824: // NativeWrapper Methods
                    methodData = new Object[36];
                    fillNativeWrapperMethods(methodData);
                    break;

                case 452994874: // Adb helper
                    methodData = new Object[4];
                    fillAdbMethods(methodData);
                    break;

                // This hash selects two methods whose signatures match the reflected b(String,
                // byte[]) and c(String, Object[]) that this class itself calls.
                case -1112382603:
                    methodData = new Object[8];
                    fillCoreMethods(methodData);
                    break;
            }

            if (methodData != null) {
                try {
                    Object[] args = {libName, methodData};
                    // A cache hit reuses the stored Method; on a miss the class is resolved
                    // through ReflectionCache.invokeMixed and the Method is stored under this
                    // fixed key.
                    Method buildNativeLibrary = (Method) ReflectionCache.classCache.get(1217917706);
                    if (buildNativeLibrary == null) {
                        Class<?> targetClass = (Class<?>) ReflectionCache.invokeMixed(4 + Long.signum(SystemClock.elapsedRealtimeNanos()), (char)(46652 - MotionEvent.axisFromString("")), 1 - Long.signum(SystemClock.elapsedRealtime()));
                        // getMethod finds only public methods, so c must be public on the resolved
                        // class and take exactly these parameter types, or NoSuchMethodException
                        // reaches the caller.
                        buildNativeLibrary = targetClass.getMethod("c", String.class, Object[].class);
                        ReflectionCache.classCache.put(1217917706, buildNativeLibrary);
                    }
                    // The null receiver means c must be static; args is the varargs array itself,
                    // so libName and methodData arrive as two separate parameters, not as one
                    // Object[].
                    buildNativeLibrary.invoke(null, args);
                } catch (Throwable t) {
                    // Reflection wraps whatever c throws in InvocationTargetException, so the
                    // cause is thrown in its place and callers see the original error; any other
                    // throwable that has a cause is unwrapped the same way.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Slots come in fours: declaring class, Java method name, JNI type descriptor, and exported
     * symbol. The symbol follows the JNI rule of Java_ plus the package and class with dots as
     * underscores, and a nested class's dollar sign written as _00024. Adding an entry needs four
     * more slots in callNativeBridge, or the writes fail with ArrayIndexOutOfBoundsException.
     */
    private static void fillFaceCaptureMethods(Object[] methods) {
        // Camera methods
        methods[0] = FaceCaptureJNI.Camera.class;
        methods[1] = "cameraDestroyNative";
        methods[2] = "(JJ)I";
        methods[3] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Camera_cameraDestroyNative";
        methods[4] = FaceCaptureJNI.Camera.class;
        methods[5] = "cameraGetNameNative";
        methods[6] = "(JJ[Ljava/lang/String;)I";
        methods[7] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Camera_cameraGetNameNative";
        methods[8] = FaceCaptureJNI.Camera.class;
        methods[9] = "cameraGetResolutionsNative";
        methods[10] = "(JJ[[J)I";
        methods[11] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Camera_cameraGetResolutionsNative";
        methods[12] = FaceCaptureJNI.Camera.class;
        methods[13] = "cameraSetOrientationNative";
        methods[14] = "(JJI)I";
        methods[15] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Camera_cameraSetOrientationNative";
        methods[16] = FaceCaptureJNI.Camera.class;
        methods[17] = "cameraSetResolutionNative";
        methods[18] = "(JJJ)I";
        methods[19] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Camera_cameraSetResolutionNative";
        
        // CaptureState methods
        methods[20] = FaceCaptureJNI.CaptureState.class;
        methods[21] = "captureStateDestroyNative";
        methods[22] = "(JJ)I";
        methods[23] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024CaptureState_captureStateDestroyNative";
        methods[24] = FaceCaptureJNI.CaptureState.class;
        methods[25] = "captureStateGetFeedbackNative";
        methods[26] = "(JJ[I)I";
        methods[27] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024CaptureState_captureStateGetFeedbackNative";
        methods[28] = FaceCaptureJNI.CaptureState.class;
        methods[29] = "captureStateGetFrameNative";
        methods[30] = "(JJ[[B)I";
        methods[31] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024CaptureState_captureStateGetFrameNative";
        methods[32] = FaceCaptureJNI.CaptureState.class;
        methods[33] = "captureStateGetStatusNative";
        methods[34] = "(JJ[I)I";
        methods[35] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024CaptureState_captureStateGetStatusNative";
        
        // Resolution methods
        methods[36] = FaceCaptureJNI.Resolution.class;
        methods[37] = "resolutionDestroyNative";
        methods[38] = "(JJ)I";
        methods[39] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Resolution_resolutionDestroyNative";
        methods[40] = FaceCaptureJNI.Resolution.class;
        methods[41] = "resolutionHeightNative";
        methods[42] = "(JJ[I)I";
        methods[43] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Resolution_resolutionHeightNative";
        methods[44] = FaceCaptureJNI.Resolution.class;
        methods[45] = "resolutionWidthNative";
        methods[46] = "(JJ[I)I";
        methods[47] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Resolution_resolutionWidthNative";
        
        // Workflow methods
        methods[48] = FaceCaptureJNI.Workflow.class;
        methods[49] = "workflowDestroyNative";
        methods[50] = "(JJ)I";
        methods[51] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Workflow_workflowDestroyNative";
        methods[52] = FaceCaptureJNI.Workflow.class;
        methods[53] = "workflowSetPropertyDoubleNative";
        methods[54] = "(JJID)I";
        methods[55] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Workflow_workflowSetPropertyDoubleNative";
        methods[56] = FaceCaptureJNI.Workflow.class;
        methods[57] = "workflowSetPropertyStringNative";
        methods[58] = "(JJILjava/lang/String;)I";
        methods[59] = "Java_com_belvaza_facecapture_FaceCaptureJNI_00024Workflow_workflowSetPropertyStringNative";
        
        // Main FaceCaptureJNI methods
        methods[60] = FaceCaptureJNI.class;
        methods[61] = "captureSessionEnableAutocaptureNative";
        methods[62] = "(JI)I";
        methods[63] = "Java_com_belvaza_facecapture_FaceCaptureJNI_captureSessionEnableAutocaptureNative";
        methods[64] = FaceCaptureJNI.class;
        methods[65] = "captureSessionGetCaptureRegionNative";
        methods[66] = "(J[I[I[I[I)I";
        methods[67] = "Java_com_belvaza_facecapture_FaceCaptureJNI_captureSessionGetCaptureRegionNative";
        methods[68] = FaceCaptureJNI.class;
        methods[69] = "createNative";
        methods[70] = "([JLjava/lang/Object;)I";
        methods[71] = "Java_com_belvaza_facecapture_FaceCaptureJNI_createNative";
        methods[72] = FaceCaptureJNI.class;
        methods[73] = "destroyNative";
        // (J)V returns nothing, unlike every other entry in this table, which returns int or
        // String.
        methods[74] = "(J)V";
        methods[75] = "Java_com_belvaza_facecapture_FaceCaptureJNI_destroyNative";
        methods[76] = FaceCaptureJNI.class;
        methods[77] = "getCameraListNative";
        methods[78] = "(JI[[J)I";
        methods[79] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getCameraListNative";
        methods[80] = FaceCaptureJNI.class;
        methods[81] = "getCaptureSessionStateNative";
        methods[82] = "(J[J)I";
        methods[83] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getCaptureSessionStateNative";
        methods[84] = FaceCaptureJNI.class;
        methods[85] = "getCapturedImageNative";
        methods[86] = "(JJ[[B)I";
        methods[87] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getCapturedImageNative";
        methods[88] = FaceCaptureJNI.class;
        methods[89] = "getEncryptedServerPackageNative";
        methods[90] = "(JILjava/lang/String;JI[Ljava/lang/String;)I";
        methods[91] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getEncryptedServerPackageNative";
        methods[92] = FaceCaptureJNI.class;
        methods[93] = "getErrorDetailsNative";
        methods[94] = "(I[Ljava/lang/String;)I";
        methods[95] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getErrorDetailsNative";
        methods[96] = FaceCaptureJNI.class;
        methods[97] = "getRecordedVideoNative";
        methods[98] = "(JJ[[B)I";
        methods[99] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getRecordedVideoNative";
        methods[100] = FaceCaptureJNI.class;
        methods[101] = "getServerPackageNative";
        methods[102] = "(JJI[Ljava/lang/String;)I";
        methods[103] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getServerPackageNative";
        methods[104] = FaceCaptureJNI.class;
        methods[105] = "getVersionNative";
        methods[106] = "()I";
        methods[107] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getVersionNative";
        methods[108] = FaceCaptureJNI.class;
        methods[109] = "getVersionStringNative";
        methods[110] = "()Ljava/lang/String;";
        methods[111] = "Java_com_belvaza_facecapture_FaceCaptureJNI_getVersionStringNative";
        methods[112] = FaceCaptureJNI.class;
        methods[113] = "startCaptureSessionNative";
        methods[114] = "(JJJ)I";
        methods[115] = "Java_com_belvaza_facecapture_FaceCaptureJNI_startCaptureSessionNative";
        methods[116] = FaceCaptureJNI.class;
        methods[117] = "stopCaptureSessionNative";
        methods[118] = "(J)I";
        methods[119] = "Java_com_belvaza_facecapture_FaceCaptureJNI_stopCaptureSessionNative";
        methods[120] = FaceCaptureJNI.class;
        methods[121] = "workflowCreateNative";
        methods[122] = "(JLjava/lang/String;[J)I";
        methods[123] = "Java_com_belvaza_facecapture_FaceCaptureJNI_workflowCreateNative";
    }
    
    /**
     * The six entries of four slots fill exactly the 24 slots allocated for this hash; the layout
     * is the same as the face-capture table.
     */
    private static void fillWatermarkMethods(Object[] methods) {
        methods[0] = WatermarkJNI.class;
        methods[1] = "createNative";
        methods[2] = "([JLjava/lang/Object;)I";
        methods[3] = "Java_com_belvaza_watermark_WatermarkJNI_createNative";
        methods[4] = WatermarkJNI.class;
        methods[5] = "decodeJpgNative";
        // The descriptor takes a long, a byte array and an array of byte arrays, and returns an
        // int.
        methods[6] = "(J[B[[B)I";
        methods[7] = "Java_com_belvaza_watermark_WatermarkJNI_decodeJpgNative";
        methods[8] = WatermarkJNI.class;
        methods[9] = "destroyNative";
        methods[10] = "(J)V";
        methods[11] = "Java_com_belvaza_watermark_WatermarkJNI_destroyNative";
        methods[12] = WatermarkJNI.class;
        methods[13] = "encodeJpgNative";
        methods[14] = "(J[BI[B[[B)I";
        methods[15] = "Java_com_belvaza_watermark_WatermarkJNI_encodeJpgNative";
        methods[16] = WatermarkJNI.class;
        methods[17] = "getVersionNative";
        methods[18] = "()I";
        methods[19] = "Java_com_belvaza_watermark_WatermarkJNI_getVersionNative";
        methods[20] = WatermarkJNI.class;
        methods[21] = "getVersionStringNative";
        methods[22] = "()Ljava/lang/String;";
        methods[23] = "Java_com_belvaza_watermark_WatermarkJNI_getVersionStringNative";
    }
    
    /**
     * The nine entries fill the 36 slots. Object types in these descriptors are written as L, then
     * the slash-separated name, then a semicolon; for example Landroid/content/Context; is a
     * Context argument.
     */
    private static void fillNativeWrapperMethods(Object[] methods) {
        methods[0] = NativeWrapper.class;
        methods[1] = "getDocumentImages";
        methods[2] = "(Landroid/content/Context;)[Landroid/graphics/Bitmap;";
        methods[3] = "Java_com_ralnevio_core_NativeWrapper_getDocumentImages";
        methods[4] = NativeWrapper.class;
        methods[5] = "getImageResults";
        methods[6] = "(Landroid/content/Context;)Landroid/graphics/Bitmap;";
        methods[7] = "Java_com_ralnevio_core_NativeWrapper_getImageResults";
        methods[8] = NativeWrapper.class;
        methods[9] = "getRichDocumentImages";
        methods[10] = "(Landroid/content/Context;)[Lcom/ralnevio/core/ImageResult;";
        methods[11] = "Java_com_ralnevio_core_NativeWrapper_getRichDocumentImages";
        methods[12] = NativeWrapper.class;
        methods[13] = "process";
        methods[14] = "(Landroid/content/Context;I[BLjava/lang/String;)Ljava/lang/String;";
        methods[15] = "Java_com_ralnevio_core_NativeWrapper_process";
        methods[16] = NativeWrapper.class;
        methods[17] = "processImgContainer";
        methods[18] = "(Landroid/content/Context;I[Lcom/ralnevio/core/ImageResult;Ljava/lang/String;[B)Ljava/lang/String;";
        methods[19] = "Java_com_ralnevio_core_NativeWrapper_processImgContainer";
        methods[20] = NativeWrapper.class;
        methods[21] = "addPKDCertificates";
        methods[22] = "([Lcom/ralnevio/core/PKDCertificate;)V";
        methods[23] = "Java_com_ralnevio_core_NativeWrapper_addPKDCertificates";
        methods[24] = NativeWrapper.class;
        methods[25] = "clearPKDCertificates";
        methods[26] = "()V";
        methods[27] = "Java_com_ralnevio_core_NativeWrapper_clearPKDCertificates";
        methods[28] = NativeWrapper.class;
        methods[29] = "readRfid";
        methods[30] = "(Ljava/lang/String;)Ljava/lang/String;";
        methods[31] = "Java_com_ralnevio_core_NativeWrapper_readRfid";
        methods[32] = NativeWrapper.class;
        methods[33] = "setSender";
        // In a descriptor a nested type keeps its dollar sign; only symbol names spell it as
        // _00024.
        methods[34] = "(Lcom/ralnevio/core/NativeWrapper$RequestResponseTransceiver;)V";
        methods[35] = "Java_com_ralnevio_core_NativeWrapper_setSender";
    }
    
    /**
     * The single entry fills all four slots, and the symbol keeps the method name zzd unchanged.
     */
    private static void fillAdbMethods(Object[] methods) {
        methods[0] = Adb.class;
        methods[1] = "zzd";
        methods[2] = "(J)Ljava/lang/String;";
        methods[3] = "Java_com_ralnevio_documentreader_api_internal_helpers_Adb_zzd";
    }
    
    /**
     * Unlike the other tables, the declaring classes here are resolved at run time through
     * ReflectionCache.invokeMixed, so building this table depends on that call yielding a Class
     * for both entries; anything else fails the cast with ClassCastException.
     */
    private static void fillCoreMethods(Object[] methods) {
        methods[0] = (Class<?>) ReflectionCache.invokeMixed(sign(PointF.length(0.0F, 0.0F)) + 5, (char)(46653 - (ViewConfiguration.getJumpTapTimeout() >> 16)), -1 - (byte) KeyEvent.getModifierMetaStateMask());
        methods[1] = "b";
        methods[2] = "(Ljava/lang/String;[B)V";
        methods[3] = "Java_o_aTb_b";
        methods[4] = (Class<?>) ReflectionCache.invokeMixed(5 - (KeyEvent.getMaxKeyCode() >> 16), (char)((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 46653), TextUtils.getOffsetBefore("", 0));
        methods[5] = "c";
        methods[6] = "(Ljava/lang/String;[Ljava/lang/Object;)V";
        methods[7] = "Java_o_aTb_c";
    }
    
    /**
     * For a known hash, each named resource is resolved to a path and opened. It is passed through
     * o, read into a large buffer, and the path plus buffer go to b. Resources are handled in list
     * order, and the first failure stops the rest.
     */
    public static void extractResources(Class<?> targetClass, int hash) {
        try {
            String[] resourceNames = null;

            // The first two hashes share one case; c8f9b4 comes first in every list, and a hash
            // not listed leaves resourceNames null so the method does nothing.
            switch (hash) {
                case -642830169:
                case -1994275760:
                    resourceNames = new String[]{"c8f9b4"};
                    break;

                case -1259617384:
                    resourceNames = new String[]{"c8f9b4", "h59c2a"};
                    break;

                case -1037649786:
                    resourceNames = new String[]{"c8f9b4", "e9a5e6"};
                    break;

                case 84294970:
                    resourceNames = new String[]{"c8f9b4", "e9a5e6", "de6b23"};
                    break;
            }

            if (resourceNames != null) {
                for (String resourceId : resourceNames) {
                    InputStream resourceStream = null;
                    InputStream sourceStream = null;
                    InputStream processedStream = null;

                    try {
                        String resourcePath = null;
                        try {
                            // ResourcePaths.resolve maps an id to a path; a null result skips only
                            // this resource and the loop moves on to the next id.
                            resourcePath = ResourcePaths.resolve(resourceId);
                        } catch (RuntimeException e) {
                            // A failed lookup is treated like a missing resource
                        }
                        if (resourcePath == null) {
                            continue;
                        }

                        // An absolute path containing '!' is read as an archive entry through a
                        // jar: URL, so /x/base.apk!/lib/a.so becomes
                        // jar:file:/x/base.apk!/lib/a.so. Other absolute paths are opened as plain
                        // files, and relative ones go to a class loader.
                        if (resourcePath.startsWith("/")) {
                            if (resourcePath.contains("!")) {
                                URL url = new URL("jar:file:" + resourcePath);
                                URLConnection conn = url.openConnection();
                                resourceStream = conn.getInputStream();
                            } else {
                                resourceStream = new FileInputStream(resourcePath);
                            }
                        } else {
                            // The class is resolved only to reach its class loader;
                            // getResourceAsStream then looks the path up relative to that loader.
                            Class<?> clazz = (Class<?>) ReflectionCache.invokeMixed((ViewConfiguration.getKeyRepeatDelay() >> 16) + 5, (char)(TextUtils.indexOf("", "", 0) + 9630), sign(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 5);
                            ClassLoader classLoader = clazz.getClassLoader();
                            resourceStream = classLoader.getResourceAsStream(resourcePath);
                        }

                        // From here the buffered wrapper owns resourceStream, and closing the
                        // wrapper in finally also closes the underlying stream, so resourceStream
                        // is never closed directly.
                        sourceStream = new BufferedInputStream(resourceStream);

                        Object[] args = new Object[] {sourceStream};
                        Object method = null;

                        try {
                            // This Method is cached under its own key, like the bridge method.
                            // Whatever o returns is later cast to InputStream, so a different type
                            // fails as ClassCastException, wrapped in RuntimeException.
                            Method methodArray = (Method) ReflectionCache.classCache.get(-1776655717);
                            if (methodArray == null) {
                                Class<?> classArray = (Class<?>) ReflectionCache.invokeMixed(5 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), (char)(KeyEvent.getDeadChar(0, 0) + 9630), 5 - TextUtils.indexOf("", ""));
                                methodArray = classArray.getMethod("o", InputStream.class);
                                ReflectionCache.classCache.put(-1776655717, methodArray);
                            }
                            method = methodArray.invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }

                        processedStream = (InputStream)method;
                        // The buffer is a fixed 41,573,680 bytes, allocated again for each
                        // resource. Reads repeat until it is full or the stream ends.
                        byte[] buffer = new byte[41573680];
                        int filled = 0;
                        int count;
                        // read may return fewer bytes than asked, so filled advances by each
                        // count. Stopping at buffer.length cuts off a longer stream, and a shorter
                        // one leaves the rest of the buffer zero.
                        while (filled < buffer.length && (count = processedStream.read(buffer, filled, buffer.length - filled)) != -1) {
                            filled += count;
                        }

                        try {
                            // The whole array goes to b, not only the filled bytes, so b always
                            // sees the full buffer length whatever the resource size.
                            Object[] argsArray = new Object[] {resourcePath, buffer};
                            Method methodArray = (Method) ReflectionCache.classCache.get(-720093327);
                            if (methodArray == null) {
                                Class<?> classArray = (Class<?>) ReflectionCache.invokeMixed(sign(TypedValue.complexToFraction(0, 0.0F, 0.0F)) + 5, (char)(46653 - TextUtils.indexOf("", "")), sign(CdmaCellLocation.convertQuartSecToDecDegrees(0)));
                                methodArray = classArray.getMethod("b", String.class, byte[].class);
                                ReflectionCache.classCache.put(-720093327, methodArray);
                            }
                            methodArray.invoke(null, argsArray);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    } finally {
                        // The processed stream closes before its source; if a close throws here,
                        // the exception escapes the loop through the outer catch.
                        if (processedStream != null) {
                            processedStream.close();
                        }
                        if (sourceStream != null) {
                            sourceStream.close();
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Computes a 32-bit FNV-1a: each byte is XORed in and then multiplied by the prime, with int
     * overflow wrapping mod 2^32. An empty array returns the offset basis, -2128831035. Java bytes
     * are signed, so the byte 0x80 XORs in 0xFFFFFF80.
     */
    public static int fnv1aHash(byte[] data) {
        int hash = -2128831035; // FNV offset basis
        for (byte b : data) {
            hash ^= b;
            hash *= 16777619; // FNV prime
        }
        return hash;
    }

    // -1, 0 or 1 by the sign of the value; NaN counts as -1
    private static int sign(double value) {
        return value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable leaves unchanged.
        // The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
