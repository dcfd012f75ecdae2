/*
 * Wraps a native face-capture engine behind IFaceCapture. The constructor loads native code,
 * either through loadLibraryFrom or System.loadLibrary, then asks createNative for an engine
 * handle kept in mFaceCaptureJNI. Each public method turns enums and wrapper objects into ints and
 * handles, calls a static native function with the engine handle, maps the returned code through
 * ErrorCode, and throws FaceCaptureException when that value is positive; results come back
 * through one-element arrays. The nested Workflow, Resolution, Camera and CaptureState classes
 * each pair their own handle with the engine handle copied when they were built, and free it
 * through their own destroy native. Child wrappers skip their native release once the parent's
 * handle is zero, so they need to be destroyed before the engine.
 */
package com.belvaza.facecapture;

import android.graphics.drawable.Drawable;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.zip.ZipFile;

import app.core.CharPairCursor;
import app.core.NativeLoader;
import app.core.ReflectionCache;

public class FaceCaptureJNI implements IFaceCapture {
/**
 * branchSeed and branchMix are each set from the other plus a constant, modulo 128, so both stay
 * in 0..127; starting from branchSeed 0, the first pass through the archive-resource branch sets
 * branchMix to 35.
 */
private static int branchSeed;
private static int branchMix = 1;
/**
 * The four key chars feed decodeString; after XOR with the long constant and the casts to int and
 * char, only the low 16 bits of each take part.
 */
private static char keyWord0 = '\u3050';
private static char keyWord1 = '\u36ac';
private static char keyWord2 = '\u6bf8';
private static char keyWord3 = '\u0ccc';
/**
 * Native engine handle from createNative; zero means none was created or destroy has run, and each
 * child wrapper copies this value in its constructor.
 */
private long mFaceCaptureJNI = 0;
/**
 * destroy releases the native engine only while this is true; nothing here sets it false, so every
 * instance built by the constructor owns its handle.
 */
private boolean mOwner = true;

// Decodes pairs of chars and stores a string of the given length in result[0].
private static void decodeString(char[] encoded, int length, Object[] result) {
CharPairCursor cursor = new CharPairCursor();
char[] decoded = new char[encoded.length];
cursor.position = 0;
char[] pair = new char[2];
// Reads two chars per step, so encoded must have an even length or the read of position + 1 runs
// past the end.
while (cursor.position < encoded.length) {
pair[0] = encoded[cursor.position];
pair[1] = encoded[cursor.position + 1];
// The running sum starts at 58224 and drops by 40503 after each of the 16 rounds, using plain int
// arithmetic with no masking.
int sum = 58224;
for (int round = 0; round < 16; round++) {
char high = pair[1];
char low = pair[0];
// Since + binds tighter than ^, this subtracts ((low + sum) ^ ((low << 4) + k1) ^ ((low >>> 5) +
// k0)) from the second char, using the key chars at indices 1 and 0.
char newHigh = (char) (high - (low + sum ^ (low << 4) + (char) (int) (keyWord1 ^ 0x214ebf5e90743f59L)
^ (low >>> 5) + (char) (int) (keyWord0 ^ 0x214ebf5e90743f59L)));
pair[1] = newHigh;
int mixed = newHigh + sum ^ (newHigh << 4) + (char) (int) (keyWord3 ^ 0x214ebf5e90743f59L);
// The first char is then undone the same way from the new second char, using key chars 2 and 3, so
// the second char must be updated first in each round.
pair[0] = (char) (low - ((newHigh >>> 5) + (char) (int) (keyWord2 ^ 0x214ebf5e90743f59L) ^ mixed));
sum -= 40503;
}
decoded[cursor.position] = pair[0];
decoded[cursor.position + 1] = pair[1];
cursor.position += 2;
}
// Only the first length chars are kept, so length must not exceed encoded.length or the String
// constructor throws.
result[0] = new String(decoded, 0, length);
}

// Loads the native library at the given path, either from a jar entry or from a plain file.
private static void loadLibraryFrom(String libPath) {
// The whole body sits in one try, so any Throwable, checked or not, leaves through sneakyThrow at
// the bottom without being wrapped.
try {
int ignored = 2 % 2;
char[] sliceNameChars = {};
// Each decoded-name length is a constant shifted by a library call with a fixed result;
// TextUtils.lastIndexOf on an empty string gives -1, so this length is 9.
int sliceNameLength = 8 - TextUtils.lastIndexOf("", '0', 0);
Object[] sliceNameOut = new Object[1];
decodeString(sliceNameChars, sliceNameLength, sliceNameOut);
String sliceMethod = (String) sliceNameOut[0];
char[] searchNameChars = {};
int searchNameLength = 11 - TextUtils.indexOf("", "");
Object[] searchNameOut = new Object[1];
decodeString(searchNameChars, searchNameLength, searchNameOut);
String searchMethod = (String) searchNameOut[0];
Throwable error;
// Every failing reflective step stores its Throwable in error and breaks out of this block; the
// code after the block rethrows that Throwable's cause when there is one, otherwise the Throwable
// itself.
failed: {
Object fileName;
try {
Object[] slashArgs = {47};
// The range starts 4 past the index the search returns for char 47 ('/') and ends 3 before the
// length; with '/' at index 1 of an 11-char path, the range is 5 to 8.
int start = ((Integer) String.class.getMethod(searchMethod, int.class).invoke(libPath, slashArgs)).intValue() + 4;
int end = ((Integer) String.class.getMethod("length", null).invoke(libPath, null)).intValue() - 3;
Object[] rangeArgs = new Object[2];
rangeArgs[1] = end;
rangeArgs[0] = start;
fileName = String.class.getMethod(sliceMethod, int.class, int.class).invoke(libPath, rangeArgs);
} catch (Throwable e) {
error = e;
break failed;
}
char[] charsetChars = {};
// getEdgeSlop is far below 65536, so the shift yields 0 and this length is 5.
int charsetLength = (ViewConfiguration.getEdgeSlop() >> 16) + 5;
Object[] charsetOut = new Object[1];
decodeString(charsetChars, charsetLength, charsetOut);
String charsetName = (String) charsetOut[0];
byte[] nameBytes;
try {
Object[] charsetArgs = {charsetName};
nameBytes = (byte[]) String.class.getMethod("getBytes", String.class).invoke(fileName, charsetArgs);
} catch (Throwable e) {
error = e;
break failed;
}
// NativeLoader.extractResources gets a hash of the name bytes before any library data is read.
NativeLoader.extractResources(FaceCaptureJNI.class, NativeLoader.fnv1aHash(nameBytes));
if (libPath != null) {
// Whether the class loader can find libPath as a resource decides which of the two archive
// branches below supplies the stream.
URL resource = FaceCaptureJNI.class.getClassLoader().getResource(libPath);
InputStream stream;
opened: {
// When no resource exists, libPath is tested against "!" with a decoded method; a false result
// opens libPath directly as a plain file.
if (resource == null) {
try {
Object[] markerArgs = {"!"};
char[] testNameChars = {};
double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
// The sign of convertQuartSecToDecDegrees(0), which is 0.0, counts as 0, so this length is 8.
int testNameLength = (degrees > 0.0 ? 1
: degrees == 0.0 ? 0 : -1) + 8;
Object[] testNameOut = new Object[1];
decodeString(testNameChars, testNameLength, testNameOut);
if (!(Boolean) String.class.getMethod((String) testNameOut[0], CharSequence.class)
.invoke(libPath, markerArgs)) {
Object[] pathArgs = {libPath};
stream = (InputStream) FileInputStream.class.getDeclaredConstructor(String.class)
.newInstance(pathArgs);
break opened;
}
} catch (Throwable e) {
error = e;
break failed;
}
// Otherwise a URL is built from a decoded prefix plus libPath, and its path is split at the first
// "!/" the search finds.
StringBuilder builder = new StringBuilder();
char[] prefixChars = {};
int prefixLength = Drawable.resolveOpacity(0, 0) + 9;
Object[] prefixOut = new Object[1];
decodeString(prefixChars, prefixLength, prefixOut);
String jarUrl = builder.append((String) prefixOut[0]).append(libPath).toString();
String jarPath = new URL(jarUrl).getPath();
String archivePath;
try {
Object[] separatorArgs = {"!/"};
int separatorIndex = ((Integer) String.class.getMethod(searchMethod, String.class).invoke(jarPath, separatorArgs))
.intValue();
Object[] rangeArgs = new Object[2];
rangeArgs[1] = separatorIndex;
// The archive path is the slice from index 5 up to the "!/" index in the URL path.
rangeArgs[0] = 5;
archivePath = (String) String.class.getMethod(sliceMethod, int.class, int.class).invoke(jarPath, rangeArgs);
} catch (Throwable e) {
error = e;
break failed;
}
ZipFile archive = new ZipFile(archivePath);
String entryName;
try {
Object[] separatorArgs = {"!/"};
// The entry name slices libPath from its "!/" index, then drops 2 more chars, the length of that
// separator; for "a.jar!/lib/x.so" this gives "lib/x.so".
Object[] startArgs = {((Integer) String.class.getMethod(searchMethod, String.class).invoke(libPath, separatorArgs))
.intValue()};
Object tail = String.class.getMethod(sliceMethod, int.class).invoke(libPath, startArgs);
Object[] skipArgs = {2};
entryName = (String) String.class.getMethod(sliceMethod, int.class).invoke(tail, skipArgs);
} catch (Throwable e) {
error = e;
break failed;
}
stream = archive.getInputStream(archive.getEntry(entryName));
} else {
// When the resource exists, the archive path is cut from the resource's URL path up to "!/"
// followed by libPath, and the entry is looked up under libPath itself.
String resourcePath = resource.getPath();
String entrySuffix = "!/".concat(String.valueOf(libPath));
String archivePath;
try {
Object[] suffixArgs = {entrySuffix};
int suffixIndex = ((Integer) String.class.getMethod(searchMethod, String.class).invoke(resourcePath, suffixArgs))
.intValue();
Object[] rangeArgs = new Object[2];
rangeArgs[1] = suffixIndex;
rangeArgs[0] = 5;
archivePath = (String) String.class.getMethod(sliceMethod, int.class, int.class).invoke(resourcePath, rangeArgs);
} catch (Throwable e) {
error = e;
break failed;
}
ZipFile archive = new ZipFile(archivePath);
stream = archive.getInputStream(archive.getEntry(libPath));
// Same counter step as below, in the other direction: branchSeed plus 35, modulo 128.
int next = branchSeed + 35;
branchMix = next % 128;
int parity = next % 2;
}
}
BufferedInputStream buffered = new BufferedInputStream(stream);
Throwable innerError;
// Failures in the two cached reflective calls land in this block and rethrow innerError's cause or
// innerError itself; failures after them break to the outer failed label instead.
unwrapFailed: {
InputStream decoded;
try {
Object[] streamArgs = {buffered};
// Methods are cached in ReflectionCache.methodCache under fixed int keys, so
// ReflectionCache.resolveClass and getMethod run only while the cache lacks that key.
Object method = ReflectionCache.methodCache.get(-1776655717);
if (method == null) {
// Each argument to resolveClass is again a constant adjusted by a library call that yields 0 here
// (a timeout shifted right by 16, or resolveSizeAndState of zeros).
method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getJumpTapTimeout() >> 16) + 5,
(char) (9630 - (ViewConfiguration.getTapTimeout() >> 16)),
5 - View.resolveSizeAndState(0, 0, 0))).getMethod("", InputStream.class);
ReflectionCache.methodCache.put(-1776655717, method);
}
// The cached method is static (invoked with a null receiver); it takes the buffered stream and
// returns the InputStream that is read to its end below.
decoded = (InputStream) ((Method) method).invoke(null, streamArgs);
} catch (Throwable e) {
innerError = e;
break unwrapFailed;
}
ByteArrayOutputStream buffer = new ByteArrayOutputStream();
byte[] chunk = new byte[8192];
// Copies the stream in chunks of up to 8192 bytes until read returns -1, so data holds every byte
// regardless of size.
while (true) {
int read = decoded.read(chunk, 0, 8192);
if (read == -1) {
break;
}
buffer.write(chunk, 0, read);
}
byte[] data = buffer.toByteArray();
decoded.close();
storeFailed: {
try {
// The second cached static method receives libPath together with the full byte array.
Object[] storeArgs = {libPath, data};
Object method = ReflectionCache.methodCache.get(-720093327);
if (method == null) {
method = ((Class) ReflectionCache.resolveClass(TextUtils.getTrimmedLength("") + 5,
(char) (46653 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
-1 - TextUtils.indexOf("", '0', 0, 0)))
.getMethod("", String.class, byte[].class);
ReflectionCache.methodCache.put(-720093327, method);
}
((Method) method).invoke(null, storeArgs);
} catch (Throwable e) {
innerError = e;
break storeFailed;
}
// The library name is cut from libPath with the same range rule as fileName above.
Object libraryName;
try {
Object[] slashArgs = {47};
int start = ((Integer) String.class.getMethod(searchMethod, int.class).invoke(libPath, slashArgs)).intValue() + 4;
int end = ((Integer) String.class.getMethod("length", null).invoke(libPath, null)).intValue()
- 3;
Object[] rangeArgs = new Object[2];
rangeArgs[1] = end;
rangeArgs[0] = start;
libraryName = String.class.getMethod(sliceMethod, int.class, int.class).invoke(libPath, rangeArgs);
} catch (Throwable e) {
error = e;
break failed;
}
char[] secondCharsetChars = {};
long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
// getZoomControlsTimeout is positive, so its sign is 1 and this length is 5, matching the first
// charset name's length.
int secondCharsetLength = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 4;
Object[] secondCharsetOut = new Object[1];
decodeString(secondCharsetChars, secondCharsetLength, secondCharsetOut);
String secondCharsetName = (String) secondCharsetOut[0];
byte[] libraryNameBytes;
try {
Object[] charsetArgs = {secondCharsetName};
libraryNameBytes = (byte[]) String.class.getMethod("getBytes", String.class).invoke(libraryName, charsetArgs);
} catch (Throwable e) {
error = e;
break failed;
}
// NativeLoader.callNativeBridge gets the hash of the library name bytes and libPath; returning
// here skips the Runtime path below.
NativeLoader.callNativeBridge(NativeLoader.fnv1aHash(libraryNameBytes), libPath);
return;
}
}
// Reflection wraps exceptions thrown by an invoked method, so the cause is rethrown first when
// there is one.
Throwable innerCause = innerError.getCause();
if (innerCause != null) {
throw innerCause;
}
throw innerError;
}
// Control can arrive here only when the null check on libPath above did not pass, because every
// branch inside it returns, throws or breaks to failed.
int next = branchMix + 59;
branchSeed = next % 128;
int parity = next % 2;
try {
char[] runtimeGetterChars = {};
// getJumpTapTimeout shifted right by 16 is 0, so this length is 10.
int runtimeGetterLength = 10 - (ViewConfiguration.getJumpTapTimeout() >> 16);
Object[] runtimeGetterOut = new Object[1];
decodeString(runtimeGetterChars, runtimeGetterLength, runtimeGetterOut);
// A decoded static no-argument Runtime method supplies the receiver that the next call invokes
// with libPath.
Object runtime = Runtime.class.getMethod((String) runtimeGetterOut[0], null).invoke(null, null);
Object[] loadArgs = {libPath};
char[] loadNameChars = {};
// normalizeMetaState(0) returns 0, so this length is 11.
int loadNameLength = 11 - KeyEvent.normalizeMetaState(0);
Object[] loadNameOut = new Object[1];
decodeString(loadNameChars, loadNameLength, loadNameOut);
Runtime.class.getMethod((String) loadNameOut[0], String.class).invoke(runtime, loadArgs);
return;
} catch (Throwable e) {
error = e;
}
}
// Shared exit for every failure stored in error: its cause is thrown when present, otherwise the
// stored Throwable.
Throwable cause = error.getCause();
if (cause != null) {
throw cause;
}
throw error;
} catch (Throwable undeclared) {
// sneakyThrow always throws, so this throw statement only satisfies the compiler.
throw sneakyThrow(undeclared);
}
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
throw (T) thrown;
}

/**
 * Wraps one native workflow handle from workflowCreate; its properties are set by the int code of
 * a WorkflowProperty.
 */
public static class Workflow implements IFaceCapture.IWorkflow {
public static native int workflowSetPropertyDoubleNative(long mFaceCaptureJNI, long mHandle, int property, double value);
public static native int workflowSetPropertyStringNative(long mFaceCaptureJNI, long mHandle, int property, String value);
public static native int workflowDestroyNative(long mFaceCaptureJNI, long mHandle);
/**
 * parent_ is kept so destroy can tell whether the engine handle has since been zeroed.
 */
FaceCaptureJNI parent_;
/**
 * Copied from the parent at construction; property calls keep passing this copy even after the
 * parent's destroy has run.
 */
long mFaceCaptureJNI = 0;
long mHandle = 0;
boolean mOwner = true;
private Workflow(FaceCaptureJNI parent, long handle, boolean owner) {
parent_ = parent;
mHandle = handle;
mFaceCaptureJNI = parent_.mFaceCaptureJNI;
mOwner = owner;
}
@Override
public void setPropertyString(final WorkflowProperty property, final String value) throws FaceCaptureException {
final int property_ = property.getValue();
final ErrorCode err = ErrorCode.fromValue(workflowSetPropertyStringNative(mFaceCaptureJNI, mHandle, property_, value));
// Only positive codes throw; zero and negative codes are treated as success.
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public void setPropertyDouble(final WorkflowProperty property, final double value) throws FaceCaptureException {
final int property_ = property.getValue();
final ErrorCode err = ErrorCode.fromValue(workflowSetPropertyDoubleNative(mFaceCaptureJNI, mHandle, property_, value));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public void destroy() {
ErrorCode err;
// Skips the native release when the handle is already zero, the parent engine is gone, or this
// wrapper does not own the handle.
if (mHandle == 0 || parent_.mFaceCaptureJNI == 0 || !mOwner) {
return;
}
// The returned code is not checked; zeroing mHandle makes a second destroy and finalize do
// nothing.
err = ErrorCode.fromValue(workflowDestroyNative(mFaceCaptureJNI, mHandle));
mHandle = 0;
}
@Override
protected void finalize() throws Throwable {
try {
// The finalizer releases the handle only if destroy has not already zeroed it, then always runs
// Object.finalize.
if (mHandle != 0) {
destroy();
}
} finally {
super.finalize();
}
}
}
/**
 * Wraps a native resolution handle, from Camera.getResolutions or passed back into
 * Camera.setResolution.
 */
public static class Resolution implements IFaceCapture.IResolution {
public static native int resolutionWidthNative(long mFaceCaptureJNI, long mHandle, int[] /*OUT*/ width);
public static native int resolutionHeightNative(long mFaceCaptureJNI, long mHandle, int[] /*OUT*/ height);
public static native int resolutionDestroyNative(long mFaceCaptureJNI, long mHandle);
FaceCaptureJNI parent_;
long mFaceCaptureJNI = 0;
long mHandle = 0;
boolean mOwner = true;
private Resolution(FaceCaptureJNI parent, long handle, boolean owner) {
parent_ = parent;
mHandle = handle;
mFaceCaptureJNI = parent_.mFaceCaptureJNI;
mOwner = owner;
}
@Override
public int width() throws FaceCaptureException {
// The native call writes its result into this one-element array, which is read only after the
// error check.
final int[] out_result_ = new int[1];
final ErrorCode err = ErrorCode.fromValue(resolutionWidthNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
return out_result_[0];
}
@Override
public int height() throws FaceCaptureException {
final int[] out_result_ = new int[1];
final ErrorCode err = ErrorCode.fromValue(resolutionHeightNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
return out_result_[0];
}
@Override
public void destroy() {
ErrorCode err;
// Same release rule as Workflow.destroy: no native call once the parent engine handle is zero or
// the handle is not owned.
if (mHandle == 0 || parent_.mFaceCaptureJNI == 0 || !mOwner) {
return;
}
err = ErrorCode.fromValue(resolutionDestroyNative(mFaceCaptureJNI, mHandle));
mHandle = 0;
}
@Override
protected void finalize() throws Throwable {
try {
if (mHandle != 0) {
destroy();
}
} finally {
super.finalize();
}
}
}
/**
 * Wraps a native camera handle from getCameraList; startCaptureSession passes it to native code.
 */
public static class Camera implements IFaceCapture.ICamera {
public static native int cameraSetResolutionNative(long mFaceCaptureJNI, long mHandle, long resolution);
public static native int cameraSetOrientationNative(long mFaceCaptureJNI, long mHandle, int orientation);
public static native int cameraGetResolutionsNative(long mFaceCaptureJNI, long mHandle, long[][] /*OUT*/ resolutions);
public static native int cameraGetNameNative(long mFaceCaptureJNI, long mHandle, String[] /*OUT*/ name);
public static native int cameraDestroyNative(long mFaceCaptureJNI, long mHandle);
FaceCaptureJNI parent_;
long mFaceCaptureJNI = 0;
long mHandle = 0;
boolean mOwner = true;
private Camera(FaceCaptureJNI parent, long handle, boolean owner) {
parent_ = parent;
mHandle = handle;
mFaceCaptureJNI = parent_.mFaceCaptureJNI;
mOwner = owner;
}
@Override
public void setResolution(final IFaceCapture.IResolution resolution) throws FaceCaptureException {
// A null resolution is sent as handle 0; any other value must be a Resolution or the cast throws
// ClassCastException.
final long resolution_ = resolution != null ? ((Resolution) resolution).mHandle : 0;
final ErrorCode err = ErrorCode.fromValue(cameraSetResolutionNative(mFaceCaptureJNI, mHandle, resolution_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public void setOrientation(final CameraOrientation orientation) throws FaceCaptureException {
final int orientation_ = orientation.getValue();
final ErrorCode err = ErrorCode.fromValue(cameraSetOrientationNative(mFaceCaptureJNI, mHandle, orientation_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public IResolution[] getResolutions() throws FaceCaptureException {
final long[][] out_result_ = new long[1][];
final ErrorCode err = ErrorCode.fromValue(cameraGetResolutionsNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
Resolution[] result_;
// An empty native list yields null rather than an empty array; each handle becomes its own owning
// Resolution that frees it on destroy.
if (out_result_[0].length > 0) {
result_ = new Resolution[out_result_[0].length];
for (int i = 0; i < out_result_[0].length; i++) {
result_[i] = new Resolution(parent_, out_result_[0][i], true);
}
}
else {
result_ = null;
}
return result_;
}
@Override
public String getName() throws FaceCaptureException {
final String[] out_result_ = new String[1];
final ErrorCode err = ErrorCode.fromValue(cameraGetNameNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
return out_result_[0];
}
@Override
public void destroy() {
ErrorCode err;
if (mHandle == 0 || parent_.mFaceCaptureJNI == 0 || !mOwner) {
return;
}
err = ErrorCode.fromValue(cameraDestroyNative(mFaceCaptureJNI, mHandle));
mHandle = 0;
}
@Override
protected void finalize() throws Throwable {
try {
if (mHandle != 0) {
destroy();
}
} finally {
super.finalize();
}
}
}
/**
 * Wraps the handle returned by getCaptureSessionState and reads status, frame and feedback from
 * it.
 */
public static class CaptureState implements IFaceCapture.ICaptureState {
public static native int captureStateGetStatusNative(long mFaceCaptureJNI, long mHandle, int[] /*OUT*/ status);
public static native int captureStateGetFrameNative(long mFaceCaptureJNI, long mHandle, byte[][] /*OUT*/ frame);
public static native int captureStateGetFeedbackNative(long mFaceCaptureJNI, long mHandle, int[] /*OUT*/ feedback);
public static native int captureStateDestroyNative(long mFaceCaptureJNI, long mHandle);
FaceCaptureJNI parent_;
long mFaceCaptureJNI = 0;
long mHandle = 0;
boolean mOwner = true;
private CaptureState(FaceCaptureJNI parent, long handle, boolean owner) {
parent_ = parent;
mHandle = handle;
mFaceCaptureJNI = parent_.mFaceCaptureJNI;
mOwner = owner;
}
@Override
public CaptureSessionStatus getStatus() throws FaceCaptureException {
final int[] out_result_ = new int[1];
final ErrorCode err = ErrorCode.fromValue(captureStateGetStatusNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
// The native int status is turned into CaptureSessionStatus through fromValue.
final CaptureSessionStatus result = CaptureSessionStatus.fromValue(out_result_[0]);
return result;
}
@Override
public byte[] getFrame() throws FaceCaptureException {
final byte[][] out_result_ = new byte[1][];
final ErrorCode err = ErrorCode.fromValue(captureStateGetFrameNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
byte[] result;
// Copies the native bytes into a new array one by one; a zero-length frame returns null.
if (out_result_[0].length > 0) {
result = new byte[out_result_[0].length];
for (int i = 0; i < out_result_[0].length; i++) {
result[i] = out_result_[0][i];
}
}
else {
result = null;
}
return result;
}
@Override
public AutoCaptureFeedback getFeedback() throws FaceCaptureException {
final int[] out_result_ = new int[1];
final ErrorCode err = ErrorCode.fromValue(captureStateGetFeedbackNative(mFaceCaptureJNI, mHandle, out_result_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
// The feedback int is mapped through AutoCaptureFeedback.fromValue.
final AutoCaptureFeedback result = AutoCaptureFeedback.fromValue(out_result_[0]);
return result;
}
@Override
public void destroy() {
ErrorCode err;
if (mHandle == 0 || parent_.mFaceCaptureJNI == 0 || !mOwner) {
return;
}
err = ErrorCode.fromValue(captureStateDestroyNative(mFaceCaptureJNI, mHandle));
mHandle = 0;
}
@Override
protected void finalize() throws Throwable {
try {
if (mHandle != 0) {
destroy();
}
} finally {
super.finalize();
}
}
}
/**
 * Every engine-level native takes the engine handle first (except the version and error-detail
 * calls) and returns an int status; outputs come back in arrays of length 1.
 */
public static native int getServerPackageNative(long mFaceCaptureJNI, long __buffer_handle__, int type, String[] /*OUT*/ result);
public static native int workflowCreateNative(long mFaceCaptureJNI, String workflowName, long[] /*OUT*/ workflow);
public static native int startCaptureSessionNative(long mFaceCaptureJNI, long workflow, long camera);
public static native int stopCaptureSessionNative(long mFaceCaptureJNI);
public static native int getCaptureSessionStateNative(long mFaceCaptureJNI, long[] /*OUT*/ captureState);
public static native int getCameraListNative(long mFaceCaptureJNI, int position, long[][] /*OUT*/ cameras);
public static native int getVersionNative();
public static native String getVersionStringNative();
public static native int getRecordedVideoNative(long mFaceCaptureJNI, long __buffer_handle__, byte[][] /*OUT*/ video);
public static native int getEncryptedServerPackageNative(long mFaceCaptureJNI, int type, String serverKey, long __buffer_handle__, int operation, String[] /*OUT*/ filepath);
public static native int getCapturedImageNative(long mFaceCaptureJNI, long __buffer_handle__, byte[][] /*OUT*/ image);
public static native int getErrorDetailsNative(int status, String[] /*OUT*/ details);
public static native int captureSessionGetCaptureRegionNative(long mFaceCaptureJNI, int[] /*OUT*/ x, int[] /*OUT*/ y, int[] /*OUT*/ width, int[] /*OUT*/ height);
public static native int captureSessionEnableAutocaptureNative(long mFaceCaptureJNI, int enable);
/**
 * createNative writes the new engine handle into handle[0] and receives the caller's thread group
 * as callbackGroup.
 */
public static native int createNative(long[] /*OUT*/ handle, Object callbackGroup);
public static native void destroyNative(long mFaceCaptureJNI);
private static native void freeNative(long mFaceCaptureJNI);
@Override
protected void finalize() throws Throwable {
try {
// The engine is released on finalize only while mFaceCaptureJNI is nonzero; destroy zeroes it, so
// an explicit destroy makes this a no-op.
if (mFaceCaptureJNI != 0) {
destroy();
}
} finally {
super.finalize();
}
}
@Override
public IWorkflow workflowCreate(final String workflowName) throws FaceCaptureException {
final long[] out_workflow_ = new long[1];
final ErrorCode err = ErrorCode.fromValue(workflowCreateNative(mFaceCaptureJNI, workflowName, out_workflow_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
IWorkflow result = null;
// The new Workflow owns its handle and copies this engine's current handle.
result = new Workflow(this, out_workflow_[0], true);
return result;
}
@Override
public void startCaptureSession(final IWorkflow workflow, final ICamera camera) throws FaceCaptureException {
// A null workflow or camera is passed to native code as handle 0; non-null values must be this
// file's Workflow and Camera classes.
final long workflow_ = workflow != null ? ((Workflow) workflow).mHandle : 0;
final long camera_ = camera != null ? ((Camera) camera).mHandle : 0;
final ErrorCode err = ErrorCode.fromValue(startCaptureSessionNative(mFaceCaptureJNI, workflow_, camera_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public void stopCaptureSession() throws FaceCaptureException {
final ErrorCode err = ErrorCode.fromValue(stopCaptureSessionNative(mFaceCaptureJNI));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
@Override
public ICaptureState getCaptureSessionState() throws FaceCaptureException {
final long[] out_captureState_ = new long[1];
final ErrorCode err = ErrorCode.fromValue(getCaptureSessionStateNative(mFaceCaptureJNI, out_captureState_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
ICaptureState result = null;
// Each call wraps the returned handle in a new owning CaptureState, which callers release with
// destroy.
result = new CaptureState(this, out_captureState_[0], true);
return result;
}
@Override
public ICamera[] getCameraList(final CameraPosition position) throws FaceCaptureException {
final int position_ = position.getValue();
final long[][] out_cameras_ = new long[1][];
final ErrorCode err = ErrorCode.fromValue(getCameraListNative(mFaceCaptureJNI, position_, out_cameras_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
Camera[] cameras;
// As with resolutions, an empty camera list returns null, and each handle becomes an owning
// Camera.
if (out_cameras_[0].length > 0) {
cameras = new Camera[out_cameras_[0].length];
for (int i = 0; i < out_cameras_[0].length; i++) {
cameras[i] = new Camera(this, out_cameras_[0][i], true);
}
}
else {
cameras = null;
}
return cameras;
}
@Override
public String getVersionString() {
return getVersionStringNative();
}
@Override
public int getVersion() {
return getVersionNative();
}
@Override
public String getEncryptedServerPackage(final EncryptionType encryptionType, final String serverKey, final IWorkflow workflow, final PackageType type) throws FaceCaptureException {
final int encryptionType_ = encryptionType.getValue();
final long workflow_ = workflow != null ? ((Workflow) workflow).mHandle : 0;
final int type_ = type.getValue();
final String[] result = new String[1];
// Arguments map by position: the encryption type fills the native type slot, the workflow handle
// fills the buffer-handle slot, and the package type fills the operation slot.
final ErrorCode error = ErrorCode.fromValue(getEncryptedServerPackageNative(mFaceCaptureJNI, encryptionType_, serverKey, workflow_, type_, result));
if (error.getValue() > 0) {
throw new FaceCaptureException(error);
}
return result[0];
}
@Override
public byte[] getCapturedImage(final IWorkflow workflow) throws FaceCaptureException {
final long workflow_ = workflow != null ? ((Workflow) workflow).mHandle : 0;
final byte[][] out_image_ = new byte[1][];
final ErrorCode err = ErrorCode.fromValue(getCapturedImageNative(mFaceCaptureJNI, workflow_, out_image_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
byte[] image;
if (out_image_[0].length > 0) {
image = new byte[out_image_[0].length];
for (int i = 0; i < out_image_[0].length; i++) {
image[i] = out_image_[0][i];
}
}
else {
image = null;
}
return image;
}
@Override
public byte[] getRecordedVideo(final IWorkflow workflow) throws FaceCaptureException {
final long workflow_ = workflow != null ? ((Workflow) workflow).mHandle : 0;
final byte[][] out_video_ = new byte[1][];
final ErrorCode err = ErrorCode.fromValue(getRecordedVideoNative(mFaceCaptureJNI, workflow_, out_video_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
byte[] video;
if (out_video_[0].length > 0) {
video = new byte[out_video_[0].length];
for (int i = 0; i < out_video_[0].length; i++) {
video[i] = out_video_[0][i];
}
}
else {
video = null;
}
return video;
}
@Override
public String getServerPackage(final IWorkflow workflow, final PackageType type) throws FaceCaptureException {
final long workflow_ = workflow != null ? ((Workflow) workflow).mHandle : 0;
final int type_ = type.getValue();
final String[] result = new String[1];
// The workflow handle fills the buffer-handle slot and the package type fills the type slot.
final ErrorCode error = ErrorCode.fromValue(getServerPackageNative(mFaceCaptureJNI, workflow_, type_, result));
if (error.getValue() > 0) {
throw new FaceCaptureException(error);
}
return result[0];
}
@Override
public String getErrorDetails(final ErrorCode status) throws FaceCaptureException {
final String[] out_details_ = new String[1];
// No engine handle is passed, so error details can be looked up even after destroy.
final ErrorCode err = ErrorCode.fromValue(getErrorDetailsNative(status.getValue(), out_details_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
return out_details_[0];
}
@Override
public void destroy() {
// The handle is zeroed whether or not it was owned, so finalize skips its call and child wrappers'
// destroy calls stop releasing their handles.
long handle = mFaceCaptureJNI;
if (handle != 0 && mOwner) {
destroyNative(handle);
}
mFaceCaptureJNI = 0;
}
@Override
public Rectangle captureSessionGetCaptureRegion() throws FaceCaptureException {
final int[] out_x_ = new int[1];
final int[] out_y_ = new int[1];
final int[] out_width_ = new int[1];
final int[] out_height_ = new int[1];
final ErrorCode err = ErrorCode.fromValue(captureSessionGetCaptureRegionNative(mFaceCaptureJNI, out_x_, out_y_, out_width_, out_height_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
// Builds the Rectangle from the four separate out-arrays filled by the single native call.
Rectangle rect = new Rectangle();
rect.x = out_x_[0];
rect.y = out_y_[0];
rect.width = out_width_[0];
rect.height = out_height_[0];
return rect;
}
@Override
public void captureSessionEnableAutocapture(final boolean enable) throws FaceCaptureException {
// The boolean crosses JNI as an int, 1 for true and 0 for false.
final int enable_ = enable ? 1 : 0;
final ErrorCode err = ErrorCode.fromValue(captureSessionEnableAutocaptureNative(mFaceCaptureJNI, enable_));
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
}
public FaceCaptureJNI() throws FaceCaptureException {
// The current thread's group is captured before any loading and handed to createNative.
Object callbackGroup = Thread.currentThread().getThreadGroup();
// Two libraries load in order; each comes from loadLibraryFrom when its system property is set,
// otherwise from System.loadLibrary.
String libPath = System.getProperty("com.belvaza.facecapture.FaceCaptureJNI.libPath");
if (libPath != null) {
loadLibraryFrom(libPath);
} else {
System.loadLibrary("");
}
String jniLibPath = System.getProperty("com.belvaza.facecapture.FaceCaptureJNI.jniLibPath");
if (jniLibPath != null) {
loadLibraryFrom(jniLibPath);
} else {
System.loadLibrary("");
}
final long[] out_handle_ = new long[1];
final ErrorCode err = ErrorCode.fromValue(createNative(out_handle_, callbackGroup));
// The handle is stored before the error check, so a nonzero handle from a failed create stays in
// the field for destroy via finalize.
mFaceCaptureJNI = out_handle_[0];
if (err.getValue() > 0) {
throw new FaceCaptureException(err);
}
// A success code with a zero handle still fails construction, with an unchecked RuntimeException
// instead of FaceCaptureException.
if (mFaceCaptureJNI == 0) {
throw new RuntimeException("Could not create library object");
}
}
}
