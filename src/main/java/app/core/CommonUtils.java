/*
 * Static helpers for an Android app: they turn pattern-lock point paths into Base64 strings,
 * scale, crop, round and encode bitmaps, parse and format dates and durations, serialize and
 * deep-copy objects, build and show themed dialogs, and convert profile records into post objects.
 * Most UI and asset helpers read BookingSession.context and create BookingSession.instance when it
 * is missing, so that context has to be set before they run. One loading dialog is kept in a
 * static field that showLoadingDialog sets and dismissDialog clears. Logo and flag lookups pick an
 * asset folder from the session's flow tag or, failing that, the single configured default image
 * name, and then fall back to the usa folder.
 */
package app.core;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.widget.AppCompatEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Declared final with only static members, so it is used without an instance; state shared between
 * calls lives in static fields here and in BookingSession.
 */
public final class CommonUtils {

    /**
     * Each point becomes one byte through packBytes and the bytes are Base64-encoded with NO_WRAP,
     * so the result has no line breaks; for points (0,0), (1,2), (2,1) the bytes are 0, 5, 7.
     * decodeToPointList reverses this.
     */
    public static String encodeBase64(List<PatternView.Point2> path) {
        byte[] bytes = packBytes(path);
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return encoded;
    }

    /**
     * Reverses encodeBase64: byte b gives x = b / 3 and y = b % 3, so 5 yields (1,2) and 7 yields
     * (2,1). DEFAULT decoding also accepts the NO_WRAP output. The round trip holds only while
     * every coordinate stays in 0..2, and the new list keeps the byte order.
     */
    public static List<PatternView.Point2> decodeToPointList(String base64) {
        byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
        List<PatternView.Point2> path = new ArrayList();
        for (byte b : decoded) {
            PatternView.Point2 point2 = PatternView.Point2.create(b / 3, b % 3);
            path.add(point2);
        }
        return path;
    }

    /**
     * Packs a cell of a three-wide grid as x * 3 + y, one byte per point in path order; an empty
     * path gives an empty array. Both encodeBase64 and encodeHashedBase64 start from these bytes,
     * so changing the formula changes the reversible form and every hash built from it.
     */
    private static byte[] packBytes(List<PatternView.Point2> path) {
        int count = path.size();
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            PatternView.Point2 mark = path.get(i);
            bytes[i] = (byte) (mark.x * 3 + mark.y);
        }
        return bytes;
    }

    /**
     * SHA-1 support is required of every Java platform, so the checked NoSuchAlgorithmException is
     * rewrapped as unchecked rather than declared. The digest is 20 bytes whatever the input
     * length.
     */
    private static byte[] sha1(byte[] input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(input);
        } catch(final NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Hashes the packed bytes before encoding, so the 20-byte digest becomes a 28-character string
     * that cannot be turned back into points; two paths give the same string when their packed
     * bytes match exactly, order included.
     */
    public static String encodeHashedBase64(List<PatternView.Point2> path) {
        byte[] bytes = packBytes(path);
        byte[] hashed = sha1(bytes);
        String encoded = Base64.encodeToString(hashed, Base64.NO_WRAP);
        return encoded;
    }


    /**
     * Three-way compare returning only -1, 0 or 1, the same results as Integer.compare: compare(3,
     * 5) is -1 and compare(5, 5) is 0. It compares instead of subtracting, so extreme values such
     * as Integer.MIN_VALUE do not overflow.
     */
    public static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Maps only the three pure rotation tags to degrees; every other value, including the flip and
     * transpose tags and the undefined tag, yields 0, so any mirroring in the tag is not reflected
     * in the result.
     */
    public static int exifOrientationToDegrees(int exifOrientation)
    {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }

        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }

        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }

        return 0;
    }

    public static String getTimeFormatSuffix(Context context)
    {
        if(DateFormat.is24HourFormat(context))
        {
            return "";
        }

        return "";
    }

    /**
     * Asks the content resolver for the orientation column of the image row and reads only the
     * first row. It returns 0 when the query yields no cursor, the cursor has no rows, or the
     * stored value is null; the cursor is closed before returning.
     */
    public static int getImageOrientation(FragmentActivity ref, Uri imageUri) {
        String[] projection = new String[] {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = ref.getContentResolver().query(imageUri, projection, null, null, null);
        int orientation = 0;

        if(cursor != null)
        {
            int orientationColumnIndex = cursor.getColumnIndex(
                    MediaStore.Images.ImageColumns.ORIENTATION);

            if(cursor.moveToFirst() && !cursor.isNull(orientationColumnIndex))
            {
                orientation = cursor.getInt(orientationColumnIndex);
            }

            cursor.close();
        }

        return orientation;
    }

    private final static byte[] keyTable = {};
    private final static int keySeed = -816879471;

    private static boolean useBytes = true;
    private final static int keyLength = 14;
    private static boolean useChars = true;

    private static char[] keyChars = {};

    // Builds a short string from the key table, used as a reflective method name
    private final static void decodeString(byte clen, short sl, byte dataIndex, Object[] states)
    {
        byte[] data_orig = keyTable;
        int ind = 111 - sl;
        int doubled = clen * 2;
        int indChar = 4 - dataIndex * 4;
        byte[] data_ret = new byte[1 - doubled];
        int limit = 0 - doubled;
        int pos;

        if(data_orig == null)
        {
            ind += -indChar;
            indChar++;
            pos = 0;
        }

        else
        {
            pos = 0;
        }

        while(true)
        {
            data_ret[pos] = (byte) ind;
            if(pos == limit)
            {
                states[0] = new String(data_ret, 0);
                return;
            }
            pos++;
            ind += -data_orig[indChar];
            indChar++;
        }
    }

    // Rebuilds a string from one of the encoded arrays; the key transforms are looked up reflectively
    private final static void decryptString(byte[] localKeys, char[] serverKeys, int[] serverSeeds, int clen, Object[] strs)
    {
        try
        {
            DecodeState4 state = new DecodeState4();
            char[] ckey = keyChars;

            if(ckey != null)
            {
                int length = ckey.length;
                char[] keys2 = new char[length];

                for(int ten = 0; ten < length; ++ten)
                {
                    Object[] args = {(int) ckey[ten]};
                    Object method = ReflectionCache.methods.get(1717773828);
                    if(method == null)
                    {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class<?> owner = (Class<?>) ReflectionCache.lookupClass(91 - (byte) KeyEvent.getModifierMetaStateMask(),
                                (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                (android.os.Process.myPid() >> 22) + 6);
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 0, (byte) 0, name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methods.put(1717773828, method);
                    }
                    keys2[ten] = (Character) ((Method) method).invoke(null, args);
                }

                ckey = keys2;
            }

            int key = keySeed;
            Object[] keyArgs = {key};
            Object keyMethod = ReflectionCache.methods.get(-1017362242);
            if(keyMethod == null)
            {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Class<?> owner = (Class<?>) ReflectionCache.lookupClass(342 - TextUtils.getTrimmedLength(""),
                        (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 5126),
                        3 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                Object[] name = new Object[1];
                decodeString((byte) 0, (byte) 1, (byte) 0, name);
                keyMethod = owner.getMethod((String) name[0], int.class);
                ReflectionCache.methods.put(-1017362242, keyMethod);
            }
            int mkey = (Integer) ((Method) keyMethod).invoke(null, keyArgs);

            if(useBytes == true) {
                state.length = localKeys.length;

                char[] finalString = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    finalString[state.index] = (char) (ckey[localKeys[(state.length - 1) - state.index] + clen] - mkey);

                    Object[] stepArgs = {state, state};
                    Object step = ReflectionCache.methods.get(-1915575590);
                    if(step == null)
                    {
                        Class<?> owner = (Class<?>) ReflectionCache.lookupClass(TextUtils.indexOf("", "", 0) + 168,
                                (char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                                4 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 2, (byte) 0, name);
                        step = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1915575590, step);
                    }
                    ((Method) step).invoke(null, stepArgs);
                }

                strs[0] = new String(finalString);
                return;
            }

            if(useChars == true)
            {
                state.length = serverKeys.length;

                char[] finalString = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    finalString[state.index] = (char) (ckey[serverKeys[(state.length - 1) - state.index] - clen] - mkey);

                    Object[] stepArgs = {state, state};
                    Object step = ReflectionCache.methods.get(-1915575590);
                    if(step == null)
                    {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class<?> owner = (Class<?>) ReflectionCache.lookupClass((elapsedRealtimeNanos < 0L ? -1
                                : elapsedRealtimeNanos == 0L ? 0 : 1) + 167,
                                (char) (-1
                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                3 - TextUtils.lastIndexOf("", '0'));
                        Object[] name = new Object[1];
                        decodeString((byte) 0, (byte) 2, (byte) 0, name);
                        step = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-1915575590, step);
                    }
                    ((Method) step).invoke(null, stepArgs);
                }

                strs[0] = new String(finalString);
                return;
            }

            state.length = serverSeeds.length;

            char[] finalString = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
                finalString[state.index] = (char) (ckey[serverSeeds[(state.length - 1) - state.index] - clen] - mkey);
                state.index++;
            }

            strs[0] = new String(finalString);
        }

        catch(Throwable ex)
        {
            Throwable cause = ex.getCause();
            throw sneakyThrow(cause != null ? cause : ex);
        }
    }

    /**
     * Loading dialog used by showLoadingDialog, refreshDialogImage and dismissDialog. Each
     * showLoadingDialog call replaces the reference without dismissing the dialog it held, and
     * dismissDialog sets it back to null, so only the most recent dialog can be reached through
     * these methods.
     */
    private static Dialog sharedDialog;

    /**
     * Shrinks the image so its longer side is at most 500 pixels, then PNG-encodes it into
     * one-line Base64. The result is null when encodeBitmapPng fails twice; a null bitmap passes
     * scaleBitmap unchanged and then fails inside compress.
     */
    public static String bitmapToBase64(Bitmap img) 
	{
        img = scaleBitmap(img, 500);
        System.gc();
        return encodeBitmapPng(img);
	}

    /**
     * Shrinks only, keeping the aspect ratio with integer division: 1000x2000 with maxSize 500 is
     * portrait, giving width 1000 * 500 / 2000 = 250 and height 500, while 800x800 takes the else
     * branch and becomes 500x500. Images already within maxSize, and null, come back as the same
     * reference. The false flag turns off filtering while scaling.
     */
    public static Bitmap scaleBitmap(Bitmap img, int maxSize)
    {
        if (img != null) {
            // Resize the image if too large
            if (img.getWidth() > maxSize || img.getHeight() > maxSize) {
                // Check if it's portrait
                if (img.getHeight() > img.getWidth()) {
                    // Scale the width/height proportionally
                    img = Bitmap.createScaledBitmap(img, (img.getWidth() * maxSize) / img.getHeight(), maxSize, false);
                } else {
                    // Scale the width/height proportionally
                    img = Bitmap.createScaledBitmap(img, maxSize, (img.getHeight() * maxSize) / img.getWidth(), false);
                }
            }
        }

        return img;
    }

    /**
     * Compresses to PNG and Base64-encodes the bytes. If encoding runs out of memory it compresses
     * again into a new stream at quality 70 and retries once; an Exception in that retry gives
     * null, while a second OutOfMemoryError is an Error and propagates. The System.gc calls are
     * only hints to the runtime.
     */
    private static String encodeBitmapPng(Bitmap img)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imagePng = stream.toByteArray();
        String encoded = null;

        try
        {
            System.gc();
            encoded = Base64.encodeToString(imagePng, Base64.NO_WRAP);
        }

        catch(OutOfMemoryError ex)
        {
            System.gc();
            stream = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 70, stream);
            imagePng = stream.toByteArray();

            try
            {
                encoded = Base64.encodeToString(imagePng, Base64.NO_WRAP);
            }

            catch(Exception ex2)
            {
            }
        }

        return encoded;
    }

	/**
	 * The Scanner is not closed, so the caller keeps ownership of the stream and must close it; an
	 * empty stream yields the empty string.
	 */
	public static String readStreamToString(InputStream in) 
	{
	    Scanner scanner = new Scanner(in).useDelimiter("");
	    String ret = scanner.hasNext() ? scanner.next() : "";
	    return ret;
	}

    /**
     * Null input and any text the formatter rejects give null, since the exception is caught and
     * dropped. A new SimpleDateFormat is built per call because that class keeps mutable parse
     * state and cannot be shared across threads.
     */
    public static Date parseDate(String str)
    {
        if(str != null)
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("", new Locale(""));
            Date date = null;

            try
            {
                date = sdf1.parse(str);
                return date;
            }

            catch(Exception ex)
            {
                ex.getMessage();
            }
        }

        return null;
    }

    /**
     * Same as parseDate but with the caller's pattern. SimpleDateFormat parses from the start and
     * may stop before the end, so trailing text is ignored, and it is lenient by default, so an
     * out-of-range day rolls into the next month instead of failing. A malformed pattern throws
     * IllegalArgumentException from the constructor, which sits outside the try and so reaches the
     * caller.
     */
    public static Date parseDateWithPattern(String str, String pattern)
    {
        if(str != null)
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat(pattern, new Locale(""));
            Date date = null;

            try
            {
                date = sdf1.parse(str);
                return date;
            }

            catch(Exception ex)
            {
                ex.getMessage();
            }
        }

        return null;
    }

    /**
     * Formats with a fresh formatter per call; a null date gives null rather than an empty string,
     * and an invalid pattern throws IllegalArgumentException to the caller.
     */
    public static String formatDateWithPattern(Date date, String pattern)
    {
        if(date != null)
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat(pattern, new Locale(""));
            return sdf1.format(date);
        }

        return null;
    }

    /**
     * Uses standard Java serialization; null input and any IOException, such as one for a field
     * that is not serializable, give null. Closing the object stream before toByteArray flushes
     * its buffered block data, so taking the bytes earlier would give a truncated stream.
     */
    public static byte[] serialize(Object obj)
    {
        if(obj == null)
        {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutput oos;

        try
        {
            oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
            oos.close();

            return out.toByteArray();
        }

        catch(IOException ex)
        {
            ex.getMessage();
        }

        return null;
    }

    /**
     * Reverses serialize: null or empty input gives null, and class or stream errors are logged
     * and also give null, so callers cannot tell corrupt bytes from a missing value. Runtime
     * exceptions raised while reading propagate. Classes resolve through the default
     * ObjectInputStream lookup, not the loader chain clone uses.
     */
    public static Object deserialize(byte[] data)
    {
        if(data != null && data.length > 0)
        {
            Object o = null;

            try
            {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(in);
                o = ois.readObject();
                ois.close();

                return o;
            }

            catch(ClassNotFoundException ex)
            {
                Log.e("CommonUtils", "Failed to deserialize stored bytes", ex);
            }

            catch(IOException ex)
            {
                Log.e("CommonUtils", "Failed to deserialize stored bytes", ex);
            }
        }

        return null;
    }

    /**
     * Builds a fresh title-less dialog with a transparent window from the dialog layout, puts the
     * current logo from getLogo in it, shows the text view only when showLoader is true and passes
     * cancel to setCancelable. A failed show, for example when the owning window is gone, is
     * swallowed and the unshown dialog is still returned. With a null context nothing is built and
     * the previously stored dialog, possibly null, is returned.
     */
    public static Dialog showLoadingDialog(Context context, boolean showLoader, boolean cancel)
    {
        if(context != null)
        {
            sharedDialog = null;
            sharedDialog = new Dialog(context);
            sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sharedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            sharedDialog.setContentView(R.layout.dialog_layout);

            TextView dialogText = sharedDialog.findViewById(R.id.progress_dialog_text);

            CircleImageView logoImgView = sharedDialog.findViewById(R.id.dialog_logo);
            logoImgView.setImageDrawable(getLogo());

            if(showLoader)
            {
                dialogText.setVisibility(View.VISIBLE);
            }

            else
            {
                dialogText.setVisibility(View.GONE);
            }

            sharedDialog.setCancelable(cancel);
            try
            {
                sharedDialog.show();
            }

            catch(Exception ex)
            {
                ex.getMessage();
            }
        }

        return sharedDialog;
    }

    /**
     * Reloads the logo into the stored dialog, so it follows a flow tag that changed after the
     * dialog was shown; without a stored dialog it does nothing.
     */
    public static void refreshDialogImage()
    {
        if(sharedDialog != null)
        {
            CircleImageView logoImgView = sharedDialog.findViewById(R.id.dialog_logo);
            logoImgView.setImageDrawable(getLogo());
        }
    }

    /**
     * Dismisses and forgets the stored dialog. If dismiss throws, the exception is swallowed
     * before the reference is cleared, so the field keeps pointing at that dialog.
     */
    public static void dismissDialog()
    {
        try
        {
            if(sharedDialog != null)
            {
                sharedDialog.dismiss();
                sharedDialog = null;
            }
        }

        catch(Exception ex)
        {
            ex.getMessage();
        }
    }

    /**
     * Hides the keyboard through a posted task, then removes any fragment registered under tagName
     * in its own committed transaction before showing the new dialog under that tag, the two
     * transactions running in commit order. The Handler binds to the calling thread's looper, so
     * this has to run on a thread that has one, normally the main thread. Style 0 is
     * DialogFragment.STYLE_NORMAL paired with the app dialog theme, and a dialog already visible
     * is not shown again.
     */
    public static void showFragmentDialog(DialogFragment customDialog, FragmentActivity onlyActivity, String tagName)
    {
        if(onlyActivity != null)
        {
            new Handler().post(new HideKeyboardTask(onlyActivity));

            FragmentManager myFragmentMan = onlyActivity.getSupportFragmentManager();
            FragmentTransaction ft = myFragmentMan.beginTransaction();

            Fragment existingDialog = myFragmentMan.findFragmentByTag(tagName);
            if(existingDialog != null)
            {
                ft.remove(existingDialog);
                ft.commit();
            }

            customDialog.setStyle(0, R.style.apptheme_dialog);
            if(!customDialog.isVisible())
            {
                customDialog.show(myFragmentMan, tagName);
            }
        }
    }

    /**
     * Posting instead of running directly lets messages already queued, such as a focus change,
     * finish before the focused view's window token is read.
     */
    public static void hideKeyboard(FragmentActivity activity)
    {
        new Handler().post(new HideKeyboardTask(activity));
    }


    /**
     * Same sequence as showFragmentDialog with the fixed tag custom_date_time_dialog and no style
     * call, so showing a second date-time dialog in the same activity removes the first.
     */
    public static void showDateTimeDialog(DialogFragment dialog, FragmentActivity activity)
    {
        if(activity != null)
        {
            new Handler().post(new HideKeyboardTask(activity));

            final String tagName = "custom_date_time_dialog";
            final FragmentManager myFragmentMan = activity.getSupportFragmentManager();
            final FragmentTransaction fragTrans = myFragmentMan.beginTransaction();
            Fragment existingDialog = myFragmentMan.findFragmentByTag(tagName);
            if(existingDialog != null)
            {
                fragTrans.remove(existingDialog);
                fragTrans.commit();
            }

            if(!dialog.isVisible())
            {
                dialog.show(myFragmentMan, tagName);
            }
        }
    }

    /**
     * True only when both values are non-null and equal, so two nulls give false. compareTo
     * compares numeric values, avoiding the reference comparison that == would do on boxed Longs.
     */
    public static boolean equalsLong(Long longOne, Long longTwo){

        return  (longOne != null && longTwo != null && longOne.compareTo(longTwo) == 0);
    }

    /**
     * Converts a duration string with a date part and a time part into seconds, returned as a
     * float. A month counts as 365.25 / 12 days and a year as 365.25 days, so MONTH_DAYS holds
     * 2629800 and YEAR_DAYS 31557600, both in seconds whatever their names say. Each part is
     * optional, and a field whose number fails to parse stays 0.
     */
    public static float parseDuration(String input)
    {
        int DAY_SECONDS = 60 * 60 * 24;
        int HOUR_SECONDS = 60 * 60;
        int MINUTE_SECONDS = 60;

        // 365.25f / 12 is exactly 30.4375 in float and times 86400 gives 2629800 with no rounding;
        // 365.25f times 86400 gives 31557600, which float also holds exactly.
        int MONTH_DAYS = (int) (((365.25f)/12) * DAY_SECONDS);
        int YEAR_DAYS = (int) ((365.25f) * DAY_SECONDS);

        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        if(input != null && !input.isEmpty())
        {
            String[] split = input.split(""); 
            String before = null;
            String after = null;
            if(input.contains("") && input.contains(""))
            {
                before = split[0];
                after = split[1];
            }
            else if(input.contains(""))
            {
                after = split[0];
            }
            else if(input.contains(""))
            {
                before = split[0];
            }

            // In the date part the number before each of Y, M and D is read in that order, and the
            // text up to and including that letter is then removed. For 1Y2M3D this reads years 1,
            // leaves 2M3D, reads months 2, leaves 3D, then reads days 3.
            if(before != null && !before.isEmpty())
            {
                if(before.contains(""))
                {
                    before = before.replace("", "");
                }

                if(before.contains(""))
                {
                    String yes = before.substring(0, before.indexOf('Y'));

                    try
                    {
                        years = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    before = before.replace(before.substring(0, before.indexOf('Y') + 1), "");
                }

                if(before.contains(""))
                {
                    String yes = before.substring(0, before.indexOf('M'));

                    try
                    {
                        months = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    before = before.replace(before.substring(0, before.indexOf('M') + 1), "");
                }

                if(before.contains(""))
                {
                    String yes = before.substring(0, before.indexOf('D'));

                    try
                    {
                        days = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    before = before.replace(before.substring(0, before.indexOf('D') + 1), "");
                }
            }

            // The time part repeats the steps for hours before H, minutes before M and seconds
            // before S, so M means months in the date part but minutes here; 4H5M6S gives hours 4,
            // minutes 5 and seconds 6.
            if(after != null && !after.isEmpty())
            {
                if(after.contains(""))
                {
                    String yes = after.substring(0, after.indexOf('H'));

                    try
                    {
                        hours = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    after = after.replace(after.substring(0, after.indexOf('H') + 1), "");
                }

                if(after.contains(""))
                {
                    String yes = after.substring(0, after.indexOf('M'));

                    try
                    {
                        minutes = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    after = after.replace(after.substring(0, after.indexOf('M') + 1), "");
                }

                if(after.contains(""))
                {
                    String yes = after.substring(0, after.indexOf('S'));

                    try
                    {
                        seconds = Integer.parseInt(yes);
                    }

                    catch(NumberFormatException ex)
                    {
                        ex.getMessage();
                    }

                    after = after.replace(after.substring(0, after.indexOf('S') + 1), "");
                }

            }
        }

        // The sum is computed in int: 1Y2M3D gives 31557600 + 2 * 2629800 + 3 * 86400 = 37076400.
        // From 69 years on the product exceeds Integer.MAX_VALUE and wraps before the float
        // conversion.
        int total = (years * YEAR_DAYS) + (months * MONTH_DAYS) + (days * DAY_SECONDS) + (hours * HOUR_SECONDS) + (minutes * MINUTE_SECONDS) + seconds;

        return total;
    }

    /**
     * Reads of the session's error flag that the flows make before and after each request; the
     * value is not used (the other engine reads AppSession.flagR in the same places).
     */
    public static boolean loadGbFlag() {
        return AppSession.instance != null && AppSession.instance.flagR;
    }

    /**
     * Returns the same value as loadGbFlag, which is false while AppSession.instance is null.
     */
    public static boolean loadGbFlagAgain() {
        return loadGbFlag();
    }

    /**
     * Only null and the empty string count as empty; whitespace such as a single space returns
     * true.
     */
    public static boolean isNotEmpty(String input)
    {
        return !(input == null || input.isEmpty());
    }

    /**
     * Null input, or bytes BitmapFactory cannot read as an image, give null. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static Bitmap base64ToBitmap(String input)
    {
        Bitmap image = null;
        if(input != null)
        {
            byte[] decoded = Base64.decode(input.getBytes(), Base64.DEFAULT);

            if(decoded != null)
            {
                image = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            }
        }

        return image;
    }

    /**
     * Shrinks the source to at most 500 pixels, draws an opaque circle centered on it with radius
     * half the width, then draws the source with SRC_IN so only pixels inside the circle keep the
     * image and the rest stays transparent. For a 400x300 image the radius is 200 around
     * (200,150), so the circle runs past the top and bottom edges and those edges stay straight. A
     * null source throws NullPointerException at getWidth.
     */
    public static Bitmap toCircleBitmap(Bitmap source) {

        source = scaleBitmap(source, 500);

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the full alpha of this color matters, because SRC_IN uses the circle as a mask; its
        // RGB value does not reach the output.
        int color = 0xff424242;
        paint.setColor(color);

        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2,
                source.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    /**
     * Takes the first letter of the first and last space-separated words: Ana Maria Lopez gives
     * AL, a single word gives its first letter and null gives the empty string. A trailing space
     * makes split drop the empty tail, so Ana followed by a space gives AA. An empty name, or one
     * starting with a space, calls substring on an empty string and throws
     * StringIndexOutOfBoundsException.
     */
    public static String getInitials(String name)
    {
        if(name != null)
        {
            String first = "";
            String last = "";

            if(name.contains(" "))
            {
                String[] split = name.split(" ");
                first = split[0].substring(0, 1);
                last = split[split.length - 1].substring(0, 1);

                return first + last;
            }

            else
            {
                return name.substring(0, 1);
            }
        }

        return "";
    }

    /**
     * Sets the message through setMessage and, when the message view already exists, directly as
     * well. With dismissOnBackPressOutside true, the cancel, dismiss and back-key listeners each
     * dismiss the dialog, and the key listener returns false so normal back handling still runs.
     * The one positive button, labelled from R.string.ok_button_text, dismisses it, and
     * showDialogThemed shows it before coloring the buttons.
     */
    public static void showAlert(Context context, String inMessage, boolean dismissOnBackPressOutside)
    {
        final AlertDialog alertBuilder = new AlertDialog.Builder(context, R.style.apptheme_alert_dialog).create();

        alertBuilder.setMessage(inMessage);
        TextView messageView = alertBuilder.findViewById(android.R.id.message);
        if(messageView != null)
        {
            messageView.setText(inMessage);
        }

        if(dismissOnBackPressOutside)
        {
            alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });

            alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });

            alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                    return false;
                }
            });
        }

        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok_button_text), new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                alertBuilder.dismiss();
            }
        });

        showDialogThemed(alertBuilder);
    }

    /**
     * Two-button confirm: the caller's listener handles the positive button and the negative
     * button only dismisses. A null customTitle leaves the dialog without a title, and both
     * buttons take the form primary color after show.
     */
    public static void showConfirmDialog(Context context, String positive, String negative, String message, DialogInterface.OnClickListener positiveListener, String customTitle)
    {
        AlertDialog alertBuilder = new AlertDialog.Builder(context, R.style.apptheme_alert_dialog).create();
        if(customTitle != null)
        {
            alertBuilder.setTitle(customTitle);
        }
        alertBuilder.setMessage(message);
        TextView messageView = alertBuilder.findViewById(android.R.id.message);
        if(messageView != null)
        {
            messageView.setText(message);
        }

        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        };
        alertBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);

        showDialogThemed(alertBuilder);
    }

    /**
     * Identical to showConfirmDialog except that showDialogRed colors the positive button red and
     * the negative one black.
     */
    public static void showConfirmDialogAndShow(Context context, String positive, String negative, String message, DialogInterface.OnClickListener positiveListener, String customTitle)
    {
        AlertDialog alertBuilder = new AlertDialog.Builder(context, R.style.apptheme_alert_dialog).create();
        if(customTitle != null)
        {
            alertBuilder.setTitle(customTitle);
        }
        alertBuilder.setMessage(message);
        TextView messageView = alertBuilder.findViewById(android.R.id.message);
        if(messageView != null)
        {
            messageView.setText(message);
        }

        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        };
        alertBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);

        showDialogRed(alertBuilder);
    }

    /**
     * Like showConfirmDialogAndShow without a title, with red and black buttons, plus cancel,
     * dismiss and back-key listeners that dismiss the dialog; the key listener returns false so
     * the back key is still handled normally.
     */
    public static void showCancelableDialog(Context context, String positive, String negative, String message, DialogInterface.OnClickListener positiveListener)
    {
        AlertDialog alertBuilder= new AlertDialog.Builder(context, R.style.apptheme_alert_dialog).create();
        alertBuilder.setMessage(message);
        TextView messageView = alertBuilder.findViewById(android.R.id.message);
        if(messageView != null)
        {
            messageView.setText(message);
        }

        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        };
        alertBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);

        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });

        alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });

        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if(dialog != null)
                    {
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });

        showDialogRed(alertBuilder);
    }

    /**
     * Same buttons and listeners as showCancelableDialog, but shown through showDialogThemed, so
     * both buttons take the form primary color.
     */
    public static void showCancelableDialogAndShow(Context context, String positive, String negative, String message, DialogInterface.OnClickListener positiveListener)
    {
        AlertDialog alertBuilder= new AlertDialog.Builder(context, R.style.apptheme_alert_dialog).create();
        alertBuilder.setMessage(message);
        TextView messageView = alertBuilder.findViewById(android.R.id.message);
        if(messageView != null)
        {
            messageView.setText(message);
        }

        alertBuilder.setButton(DialogInterface.BUTTON_POSITIVE, positive, positiveListener);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        };
        alertBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, negative, negativeListener);

        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });

        alertBuilder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });

        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if(dialog != null)
                    {
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });


        showDialogThemed(alertBuilder);
    }

    /**
     * Chooses a message resource in a fixed order: a socket timeout gives error_timeout when retry
     * is true and error_form_timeout otherwise; an unknown host gives error_server_animated; for
     * any other or null throwable a connected active network also gives error_server_animated;
     * otherwise retry picks error_no_internet and no retry error_generic_retry. So an IOException
     * while connected yields error_server_animated, and the same error offline with retry false
     * yields error_generic_retry. A null activity skips the network check.
     */
    public static int getErrorMessageResId(Activity onlyAct, boolean retry, Throwable throwable)
    {
        if(throwable instanceof SocketTimeoutException)
        {
            if(retry)
            {
                return R.string.error_timeout;
            }

            return R.string.error_form_timeout;
        }

        else if(throwable instanceof UnknownHostException)
        {
            return R.string.error_server_animated;
        }

        if(onlyAct != null)
        {
            ConnectivityManager cm = (ConnectivityManager) onlyAct.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if(cm != null)
            {
                networkInfo = cm.getActiveNetworkInfo();
            }

            if(networkInfo != null && networkInfo.isConnected())
            {
                return R.string.error_server_animated;
            }
        }

        if(retry)
        {
            return R.string.error_no_internet;
        }

        else
        {
            return R.string.error_generic_retry;
        }
    }

    /**
     * Rebuilds a broadcast PendingIntent for LaunchReceiver with request code 0; AlarmManager
     * cancels any alarm whose PendingIntent matches it, and matching compares the Intent's action,
     * data, type, component and categories but not extras. BookingSession.context must be set.
     */
    public static void cancelAlarm()
    {
        Intent intent = new Intent(BookingSession.context, LaunchReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BookingSession.context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) BookingSession.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * A null date gives null. A date on the same calendar day as now, checked by year and day of
     * year, gets R.string.today, a space and the time pattern; any other date uses a month
     * abbreviation, a two-digit day, the quoted word at and the same time pattern, all through
     * formatDateWithPattern.
     */
    public static String formatDateForDisplay(Date transactionDate, Context context)
    {
        String resultStr = null;
        if(transactionDate != null)
        {
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, +1);

            String timeFormat = "";
            if(DateFormat.is24HourFormat(context))
            {
                timeFormat = "";
            }

            Calendar todayTmp = Calendar.getInstance();
            todayTmp.setTime(transactionDate);

            if(today.get(Calendar.YEAR) == todayTmp.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == todayTmp.get(Calendar.DAY_OF_YEAR))
            {
                resultStr = context.getString(R.string.today);
                resultStr = resultStr + " " + CommonUtils.formatDateWithPattern(transactionDate, timeFormat);
            }

            else
            {
                String dateWithFormat = "MMM dd";
                dateWithFormat = dateWithFormat + (" 'at' " + timeFormat);

                resultStr = CommonUtils.formatDateWithPattern(transactionDate, dateWithFormat);
            }
        }

        return resultStr;
    }

    /**
     * Flag 0 is Base64.DEFAULT. A null string throws NullPointerException at getBytes; bytes that
     * are not an image make decodeByteArray return null, which scaleBitmap passes through.
     */
    public static Bitmap decodeScaledBitmap(int size, String imgBase64)
    {
        byte [] icon = Base64.decode(imgBase64.getBytes(), 0);
        return scaleBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), size);
    }


    /**
     * Encodes barcodeData into a size-by-size bit matrix, crops it to the box around its dark
     * modules, and paints set modules black and the rest with 0, which is fully transparent rather
     * than white. A WriterException from the encoder reaches the caller.
     */
    public static Bitmap encodeBarcodeBitmap(int size, String barcodeData, BarcodeFormat format) throws WriterException
    {
        Bitmap bitmap = null;
        BitMatrix bitMatrix = new MultiFormatWriter().encode(barcodeData, format, size, size);

        //crop white edges

        int height = bitMatrix.getHeight();
        int width = bitMatrix.getWidth();
        int leftMax = 0;
        int rightMax = 0;
        int topMax = 0;
        int bottomMax = 0;

        // Scanning columns left to right, leftMax takes the index of a column holding a dark
        // module while it is still 0; the other three loops do the same from the right edge and
        // over rows from top and bottom. The encoder's margin keeps the first dark column past 0,
        // so for modules in columns 20 through 279 leftMax is 20 and rightMax 279.
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                if (leftMax == 0 && bitMatrix.get(i, j))
                {
                    leftMax = i;
                }
            }
        }

        for (int i = width - 1; i >= 0; i--)
        {
            for (int j = 0; j < height; j++)
            {
                if (rightMax == 0 && bitMatrix.get(i, j))
                {
                    rightMax = i;
                }
            }
        }

        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                if (topMax == 0 && bitMatrix.get(j, i))
                {
                    topMax = i;
                }
            }
        }

        for (int i = height - 1; i >= 0; i--)
        {
            for (int j = 0; j < width; j++)
            {
                if (bottomMax == 0 && bitMatrix.get(j, i))
                {
                    bottomMax = i;
                }
            }
        }

        // Bounds are inclusive, hence the + 1: columns 20 through 279 give a cropped width of 260.
        int croppedWidth = rightMax - leftMax + 1;
        int croppedHeight = bottomMax - topMax + 1;
        int[] pixels = new int[croppedWidth * croppedHeight];

        for (int y = topMax; y <= bottomMax; y++)
        {
            for (int x = leftMax; x <= rightMax; x++)
            {
                // Row-major index matching the stride croppedWidth passed to setPixels: module (x,
                // y) lands at croppedWidth * (y - topMax) + (x - leftMax).
                int pixel = croppedWidth * (y - topMax) + (x - leftMax);
                pixels[pixel] = 0;
                if (bitMatrix.get(x, y))
                {
                    pixels[pixel] = Color.BLACK;
                }
            }
        }

        bitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight);

        // scaleBitmap only shrinks, and the crop is never larger than size, so the cropped
        // dimensions are kept and the output is smaller than size whenever edges were removed.
        bitmap = scaleBitmap(bitmap, size);

        return bitmap;
    }

    /**
     * From Jelly Bean the view makes the announcement itself. Earlier releases get an equivalent
     * notification-state event sent through the accessibility manager, and nothing is sent while
     * accessibility is off.
     */
    public static void announceForAccessibility(View view, CharSequence text)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.announceForAccessibility(text);
            return;
        }

        Context context = view.getContext();
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(!manager.isEnabled())
        {
            return;
        }

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setSource(view);
        event.setClassName(view.getClass().getName());
        event.setPackageName(context.getPackageName());
        event.setEnabled(view.isEnabled());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /**
     * Does nothing for a null activity. Otherwise it makes sure a session exists, sets its ready
     * flag and, when a first-activity class name is stored in the FirstActivityLaunch preferences,
     * starts that activity with FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above an
     * existing instance of it. An unknown class name returns without starting or finishing
     * anything; with no stored name the current activity just finishes.
     */
    public static void restartFromFirstActivity(Activity activity)
    {
        if(activity != null)
        {
            if(BookingSession.instance == null)
            {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }

            BookingSession.instance.ready = true;

            if(BookingSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE).getString("className", null) != null)
            {
                try
                {
                    Intent intent = new Intent(activity,
                            Class.forName(BookingSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE)
                            .getString("className", null)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    return;
                }

                catch(ClassNotFoundException ex)
                {
                    ex.getMessage();
                    return;
                }
            }

            activity.finish();
        }
    }

    /**
     * The label is a CharSequence cast to String; a styled label that is not a String throws
     * ClassCastException, which the broad catch turns into the empty string, as it does for a
     * package lookup failure.
     */
    public static String getApplicationName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();

        try
        {
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        }

        catch(Exception ex)
        {
            ex.getMessage();
            return "";
        }
    }

    /**
     * Returns the icon resource id from the manifest, 0 when none is declared, and -1 when the
     * lookup throws.
     */
    public static int getApplicationIconResId(Context context)
    {
        PackageManager packageManager = context.getPackageManager();

        try
        {
            return packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        }

        catch(Exception ex)
        {
            ex.getMessage();
            return -1;
        }
    }

    /**
     * Deep-copies through a serialization round trip; null gives null, and a write or read failure
     * gives null. Reading uses ClassResolvingInputStream with the loader of the object's own
     * class, so classes that loader can see resolve even where the default lookup cannot. The
     * output buffer starts at 512 bytes and grows as needed.
     */
    public static <T extends Serializable> T clone(T obj)
    {
        if(obj == null)
        {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        ObjectOutputStream objectOutputStream = null;
        ClassResolvingInputStream objectInputStream = null;

        try
        {
            objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(obj);
        }

        catch(IOException ex)
        {
            ex.getMessage();
        }

        finally
        {
            if(objectOutputStream != null)
            {
                try
                {
                    objectOutputStream.close();
                }

                catch(IOException e)
                {
                    e.getMessage();
                }
            }
        }

        // After a failed write these bytes hold only what was written before the failure; reading
        // them back throws an IOException, caught below, so the method returns null.
        byte[] out2 = out.toByteArray();

        ByteArrayInputStream in = new ByteArrayInputStream(out2);
        try
        {
            objectInputStream = new ClassResolvingInputStream(in, obj.getClass().getClassLoader());

            @SuppressWarnings("unchecked")
            T cloned = (T) objectInputStream.readObject();

            return cloned;
        }

        catch(ClassNotFoundException ex)
        {
            ex.getMessage();
        }

        catch(IOException ex)
        {
            ex.getMessage();
        }

        finally
        {
            if(objectInputStream != null)
            {
                try
                {
                    objectInputStream.close();
                }

                catch(IOException ex)
                {
                    ex.getMessage();
                }
            }
        }

        return null;
    }

    /**
     * Builds one PaxPost per profile in list order, with ids numbered from 1: PROFILE1 for the
     * post and address, PASS1 for the passport document, VISA1 for a visa document, and 1 for the
     * MRZ and biometric ids. A null list gives an empty result and a null element throws
     * NullPointerException. Each iteration creates new objects, so no two posts share documents,
     * biometrics or addresses.
     */
    public static List<PaxPost> convertProfiles(List<PaxDict> profiles)
    {
        List<PaxPost> profilePosts = new ArrayList();

        if(profiles == null)
        {
            profiles = new ArrayList();
        }

        PaxDict profileDict = null;
        PaxPost paxPost = null;
        TravelDocument2 travelDoc = null;
        List<TravelDocument2> documents = null;
        MrzData mrzData = null;

        Biometric biometric = null;
        AddressData2 address = null;

        for(int i = 0; i < profiles.size(); i++)
        {
            profileDict = profiles.get(i);

            paxPost = new PaxPost();
            paxPost.id = "PROFILE" + (i + 1);


            documents = new ArrayList<TravelDocument2>();

            travelDoc = new TravelDocument2();

            travelDoc.docType = "";
            travelDoc.viz = profileDict.viz;
            travelDoc.supplemental = profileDict.supplemental;

            travelDoc.id = "PASS" + (i + 1);

            // Only non-null, non-empty fields are copied, so an absent value leaves the document
            // field at its initial value.
            if(profileDict.citizenCountry != null && !profileDict.citizenCountry.isEmpty())
            {
                travelDoc.nationality = profileDict.citizenCountry;
            }

            if(profileDict.issuingAuthority != null && !profileDict.issuingAuthority.isEmpty())
            {
                travelDoc.issuer =  profileDict.issuingAuthority;
                travelDoc.authority =  profileDict.issuingAuthority;
            }

            if(profileDict.passportNumber != null && !profileDict.passportNumber.isEmpty())
            {
                travelDoc.docNumber = profileDict.passportNumber;
            }

            if(profileDict.gender != null && !profileDict.gender.isEmpty())
            {
                travelDoc.gender = profileDict.gender;
            }

            if(profileDict.givenName != null && !profileDict.givenName.isEmpty())
            {
                travelDoc.givenNames = profileDict.givenName;
            }

            if(profileDict.surName != null && !profileDict.surName.isEmpty())
            {
                travelDoc.familyName = profileDict.surName;
            }

            // Birth and expiry dates are reparsed from the pattern MMM dd, yyyy into yyyy-MM-dd;
            // text that does not parse leaves the field null rather than holding the original
            // text.
            if(profileDict.dateOfBirth != null && !profileDict.dateOfBirth.isEmpty())
            {
                Date dobDate = CommonUtils.parseDateWithPattern(profileDict.dateOfBirth, "MMM dd, yyyy");

                String formattedDob = null;
                if(dobDate != null)
                {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale(""));
                    formattedDob = sdf1.format(dobDate);
                }

                travelDoc.birthDate = formattedDob;
            }

            if(profileDict.ExpDate != null && !profileDict.ExpDate.isEmpty())
            {
                Date expDate = CommonUtils.parseDateWithPattern(profileDict.ExpDate, "MMM dd, yyyy");

                String formattedExp = null;
                if(expDate != null)
                {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale(""));
                    formattedExp = sdf1.format(expDate);
                }

                travelDoc.expiryDate = formattedExp;
            }

            if(profileDict.mrz != null && !profileDict.mrz.isEmpty())
            {
                mrzData = new MrzData();
                mrzData.id = "" + (i + 1);
                mrzData.value = profileDict.mrz;

                travelDoc.mrz = mrzData;
            }

            documents.add(travelDoc);

            // A second document is added only when the profile variant equals PROFILE3, ignoring
            // case, and a visa number is present. It copies the same personal fields and the visa
            // MRZ, but not ExpDate, viz or supplemental.
            if(FormConfigUtil.getProfileVariant().equalsIgnoreCase("PROFILE3"))
            {
                if(profileDict.visaNumber != null && !profileDict.visaNumber.isEmpty())
                {
                    travelDoc = new TravelDocument2();

                    travelDoc.docType = "";
                    travelDoc.id = "VISA" + (i + 1);

                    if(profileDict.citizenCountry != null && !profileDict.citizenCountry.isEmpty())
                    {
                        travelDoc.nationality = profileDict.citizenCountry;
                    }

                    if(profileDict.issuingAuthority != null && !profileDict.issuingAuthority.isEmpty())
                    {
                        travelDoc.issuer =  profileDict.issuingAuthority;
                        travelDoc.authority =  profileDict.issuingAuthority;
                    }

                    if(profileDict.visaNumber != null && !profileDict.visaNumber.isEmpty())
                    {
                        travelDoc.docNumber = profileDict.visaNumber;
                    }

                    if(profileDict.gender != null && !profileDict.gender.isEmpty())
                    {
                        travelDoc.gender = profileDict.gender;
                    }

                    if(profileDict.givenName != null && !profileDict.givenName.isEmpty())
                    {
                        travelDoc.givenNames = profileDict.givenName;
                    }

                    if(profileDict.surName != null && !profileDict.surName.isEmpty())
                    {
                        travelDoc.familyName = profileDict.surName;
                    }

                    if(profileDict.dateOfBirth != null && !profileDict.dateOfBirth.isEmpty())
                    {
                        Date dobDate = CommonUtils.parseDateWithPattern(profileDict.dateOfBirth, "MMM dd, yyyy");

                        String formattedDob = null;
                        if(dobDate != null)
                        {
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale(""));
                            formattedDob = sdf1.format(dobDate);
                        }

                        travelDoc.birthDate = formattedDob;
                    }

                    if(profileDict.visaMrz != null && !profileDict.visaMrz.isEmpty())
                    {
                        mrzData = new MrzData();
                        mrzData.id = "" + (i + 1);
                        mrzData.value = profileDict.visaMrz;

                        travelDoc.mrz = mrzData;
                    }

                    documents.add(travelDoc);
                }
            }

            paxPost.travelDocument = documents;

            // The passport image is decoded only to read its pixel size; face width and height are
            // its dimensions as strings, or null when there is no image or it does not decode, and
            // the face value keeps the original Base64 text.
            Bitmap image = null;
            if(profileDict.passportImg != null)
            {
                byte[] data = Base64.decode(profileDict.passportImg.getBytes(), Base64.DEFAULT);

                if(data != null)
                {
                    image = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }

            String duration = "";
            if(profileDict.duration != null && !profileDict.duration.isEmpty())
            {
                duration = profileDict.duration;
            }

            // The face timestamp is the current time formatted with the built-in pattern unless
            // the profile carries its own non-empty timestamp, which then wins.
            Date dateNow = Calendar.getInstance().getTime();

            String formattedDate = null;
            if(dateNow != null)
            {
                SimpleDateFormat sdf1 = new SimpleDateFormat("", new Locale(""));
                formattedDate = sdf1.format(dateNow);
            }

            if(profileDict.timestamp != null && !profileDict.timestamp.isEmpty())
            {
                formattedDate = profileDict.timestamp;
            }


            biometric = new Biometric();
            biometric.id = "" + (i + 1);
            biometric.responseType = "face";

            FaceInfo face = new FaceInfo();
            face.duration = duration;
            face.height = image != null ? "" + image.getHeight() : null;
            face.timestamp = formattedDate;
            face.value = profileDict.passportImg;
            face.width = image != null ? "" + image.getWidth() : null;

            biometric.face = face;

            paxPost.biometric = biometric;


            // The address reuses the PROFILE id and copies its fields as they are, nulls included.
            address = new AddressData2();
            address.id = "PROFILE" + (i + 1);
            address.city = profileDict.city;

            address.country = profileDict.home_country;
            address.line1 = profileDict.address1;
            address.line2 = profileDict.address2;

            address.stateProvinceCounty = profileDict.state;
            address.zipPostcode = profileDict.zipPostcode;

            paxPost.address = address;

            profilePosts.add(paxPost);
        }

        return profilePosts;
    }

    /**
     * Puts the delimiter between items only: a, b, c joined with a comma and space gives a, b, c;
     * an empty list gives the empty string, a null item appears as the text null, and a null list
     * throws NullPointerException.
     */
    public static String joinStrings(List<String> list, String delimiter)
    {
        StringBuilder sb = new StringBuilder();

        for(int i = 0, z = list.size(); i < z; i++)
        {
            if(i != 0)
            {
                sb.append(delimiter);
            }

            sb.append(list.get(i));
        }

        return sb.toString();
    }

    /**
     * mutate gives this drawable its own state, so the filter does not tint other drawables loaded
     * from the same resource. SRC_IN keeps the drawable's alpha and replaces its color with
     * intColor; the drawable passed in is changed and returned rather than copied.
     */
    public static Drawable tintDrawable(Drawable inputDrawable, int intColor)
    {
        Drawable mutableDrawable = inputDrawable.mutate();

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(intColor, PorterDuff.Mode.SRC_IN);
        mutableDrawable.setColorFilter(colorFilter);

        return mutableDrawable;
    }

    /**
     * Same tinting as tintDrawable, applied to the ic_aleft drawable with the form primary color.
     */
    public static Drawable getTintedDefaultDrawable()
    {
        int color = FormConfigUtil.getPrimaryColor();

        Context context = BookingSession.context;
        Drawable markerDrawable = context.getResources().getDrawable(R.drawable.ic_aleft).mutate();

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        markerDrawable.setColorFilter(colorFilter);

        return markerDrawable;
    }


    /**
     * Sets toolbar titles from the session. The airport label is the city when present, else the
     * airport code. With a label and a selected airline the airline subtitle is used, and the
     * FLIFO_2 and FLIFO_3 variants switch to the alternate airport title and, when the first
     * flight has a flight number, append its airline code and number, so airline X, code AB and
     * number 123 read X AB 123. Otherwise the template's section title is used with a null
     * subtitle, and with neither the titles stay unchanged.
     */
    public static void showAirportInfo(final ToolbarActivity act, ParsedTemplate template)
    {
        String airTitle = null;
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        if(BookingSession.instance.airportDict != null && BookingSession.instance.airportDict.city != null && !BookingSession.instance.airportDict.city.isEmpty())
        {
            airTitle = BookingSession.instance.airportDict.city;
        }

        else if(BookingSession.instance.airportDict != null)
        {
            airTitle = BookingSession.instance.airportDict.code;
        }

        if(airTitle != null && !airTitle.isEmpty())
        {
            if(BookingSession.instance == null)
            {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }

            if(BookingSession.instance.airlineSelected != null && !BookingSession.instance.airlineSelected.isEmpty())
            {
                FlightFormActivity.FlightType variant = FormConfigUtil.getFlightInfoVariant();

                String title = BookingSession.context.getString(R.string.flight_info_airport_title, airTitle);
                String subTitle = BookingSession.context.getString(R.string.flight_info_airline_title, BookingSession.instance.airlineSelected);

                if(variant == FlightFormActivity.FlightType.FLIFO_2 || variant == FlightFormActivity.FlightType.FLIFO_3)
                {
                    title = BookingSession.context.getString(R.string.flight_info_airport_title_alt, airTitle);

                    //check if a flight number is populated
                    if(BookingSession.instance == null)
                    {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }

                    PostData curPost = BookingSession.instance.postDict;
                    if(curPost == null)
                    {
                        // The empty PostData is stored in the session, so later readers of
                        // postDict see a non-null object after this call.
                        curPost = new PostData();
                        BookingSession.instance.postDict = curPost;
                    }

                    if(curPost.flightinfo != null && !curPost.flightinfo.isEmpty())
                    {
                        FlightInfo flight = curPost.flightinfo.get(0);
                        if(flight != null && flight.flightNumber != null && !flight.flightNumber.isEmpty())
                        {
                            String code = flight.airline;
                            String number = flight.flightNumber;
                            subTitle = BookingSession.context.getString(R.string.flight_info_airline_title, BookingSession.instance.airlineSelected + " " + code + " " + number);
                        }
                    }
                }

                act.setTitles(title, subTitle);
                return;
            }
        }

        if(template != null)
        {
            String templateTitle = template.sectionTitle;
            if(templateTitle != null && !templateTitle.isEmpty())
            {
                act.setTitles(template.sectionTitle, null);
            }
        }
    }

    /**
     * Returns an unshown dialog with the app alert theme; the caller adds content and then shows
     * it with showDialogRed or showDialogThemed, which color the buttons after showing.
     */
    public static AlertDialog createAlertBuilder(Context c)
    {
        AlertDialog alertBuilder = new AlertDialog.Builder(c, R.style.apptheme_alert_dialog).create();
        return alertBuilder;
    }

    /**
     * Buttons exist only once the dialog is shown, so getButton is called after show; before it
     * the calls return null and no color would apply. The positive text turns red and the negative
     * black, and a null dialog is ignored.
     */
    public static void showDialogRed(AlertDialog alertBuilder)
    {
        if(alertBuilder != null)
        {
            alertBuilder.show();

            TextView posText = alertBuilder.getButton(DialogInterface.BUTTON_POSITIVE);

            if(posText != null)
            {
                posText.setTextColor(Color.RED);
            }
            TextView negativeText = alertBuilder.getButton(DialogInterface.BUTTON_NEGATIVE);

            if(negativeText != null)
            {
                negativeText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Same order as showDialogRed, with both buttons taking FormConfigUtil.getPrimaryColor().
     */
    public static void showDialogThemed(AlertDialog alertBuilder)
    {
        if(alertBuilder != null)
        {
            alertBuilder.show();

            TextView posText = alertBuilder.getButton(DialogInterface.BUTTON_POSITIVE);

            if(posText != null)
            {
                posText.setTextColor(FormConfigUtil.getPrimaryColor());
            }
            TextView negativeText = alertBuilder.getButton(DialogInterface.BUTTON_NEGATIVE);

            if(negativeText != null)
            {
                negativeText.setTextColor(FormConfigUtil.getPrimaryColor());
            }
        }
    }

    /**
     * Picks an asset folder: the session flow tag or, when that is empty and exactly one default
     * image name is configured, that name, lower-cased. It opens folder/receipt_logo.png and
     * returns the drawable; any failure, or no folder at all, falls back to usa/receipt_logo.png,
     * and null is returned if that fails too.
     */
    public static Drawable getReceiptLogo()
    {
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        String country = BookingSession.instance.flowTag;

        if(country == null || country.isEmpty())
        {
            List<String> defaultNames = null;
            defaultNames = getDefaultImageNames();

            if(defaultNames.size() == 1)
            {
                country = defaultNames.get(0);
            }
        }

        if(country != null && !country.isEmpty())
        {
            try
            {
                country = country.toLowerCase();

                AssetManager assets = BookingSession.context.getResources().getAssets();
                Drawable drawable;
                InputStream stream;

                try
                {
                    // The method that opens the asset takes an AssetManager and a path; it is
                    // resolved reflectively once and cached in ReflectionCache.methods under a key
                    // shared with getLogo and getFlagDrawable, so whichever runs first fills the
                    // cache for all three. A reflective failure is rethrown as its cause, so an
                    // IOException for a missing asset reaches the outer catch and triggers the
                    // fallback.
                    Object[] args = {assets, country + "/receipt_logo.png"};
                    Object method = ReflectionCache.methods.get(-878396417);
                    if(method == null)
                    {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class<?>) ReflectionCache.lookupClass((android.os.Process.myTid() >> 22) + 4,
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 48757),
                                3 - TextUtils.lastIndexOf("", '0', 0, 0)))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methods.put(-878396417, method);
                    }
                    stream = (InputStream) ((Method) method).invoke(null, args);
                }

                catch(Throwable ex)
                {
                    Throwable cause = ex.getCause();
                    throw sneakyThrow(cause != null ? cause : ex);
                }

                // createFromStream returns null for data it cannot decode, which also falls
                // through to the generic logo.
                drawable = Drawable.createFromStream(stream, null);

                if(drawable != null)
                {
                    return drawable;
                }
            }

            catch(Exception e)
            {
                e.getMessage();
            }
        }

        try
        {
            //generic logo is in usa directory
            AssetManager assets = BookingSession.context.getResources().getAssets();
            Drawable drawable;

            InputStream stream = assets.open("usa" + "/receipt_logo.png");
            drawable = Drawable.createFromStream(stream, null);
            stream.close();
            return drawable;
        }

        catch(Exception e)
        {
            e.getMessage();
        }

        return null;
    }
	
	/**
	 * Collects folder names from stored configurations: for every parameter of type options,
	 * ignoring case, each key value containing defaultImages= has that text removed and the rest
	 * added once, in first-seen order, so defaultImages=abc adds abc. The three callers in this
	 * class use the list only when it has exactly one entry. The session and database session are
	 * created on first use, and a parameter with a null type throws NullPointerException.
	 */
	private static List<String> getDefaultImageNames()
	{
	    if(BookingSession.instance == null)
	    {
	        BookingSession.instance = new BookingSession(BookingSession.context);
	    }

        if(BookingSession.dbHelper == null)
        {
            BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
        }

        List<ConfigEntry> countryConfigs = null;
        countryConfigs = BookingSession.dbHelper.configDao.loadAll();

        List<String> names = new ArrayList();
        if(countryConfigs != null)
        {
            for(ConfigEntry configDb : countryConfigs)
            {
                if(configDb != null)
                {
                    Configuration config = null;
                    config = configDb.configData;

                    if(config != null && config.parameters != null)
                    {
                        for(Parameter param : config.parameters)
                        {
                            if(param.type.equalsIgnoreCase("options") && param.items != null)
                            {
                                LookupItem item = null;
                                for(LookupItem curItem : param.items)
                                {
                                    item = curItem;
                                    if(item != null && item.keyvalues != null)
                                    {
                                        String curVal = null;
                                        for(String str : item.keyvalues)
                                        {
                                            curVal = str;

                                            if(curVal != null && curVal.contains("defaultImages="))
                                            {
                                                curVal = curVal.replace("defaultImages=", "");
                                                if(curVal != null && !curVal.isEmpty() && !names.contains(curVal))
                                                {
                                                    names.add(curVal);
                                                }
                                            }
                                        }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
		
	    }
	    return names;
	}

    /**
     * Same folder choice and reflective asset opening as getReceiptLogo, for folder/logo.png. The
     * usa/logo.png fallback is tried only when the session has a selected form; without one a
     * missing logo gives null.
     */
    public static Drawable getLogo()
    {
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        String country = BookingSession.instance.flowTag;

        if(country == null || country.isEmpty())
        {
            List<String> defaultNames = null;
            defaultNames = getDefaultImageNames();

            if(defaultNames.size() == 1)
            {
                country = defaultNames.get(0);
            }
        }

        if(country != null && !country.isEmpty())
        {
            try
            {
                country = country.toLowerCase();

                AssetManager assets = BookingSession.context.getResources().getAssets();
                Drawable drawable;
                InputStream stream;

                try
                {
                    Object[] args = {assets, country + "/logo.png"};
                    Object method = ReflectionCache.methods.get(-878396417);
                    if(method == null)
                    {
                        float length = PointF.length(0.0F, 0.0F);
                        method = ((Class<?>) ReflectionCache.lookupClass((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 4,
                                (char) (Color.green(0) + 48758),
                                4 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                .getMethod("", AssetManager.class, String.class);
                        ReflectionCache.methods.put(-878396417, method);
                    }
                    stream = (InputStream) ((Method) method).invoke(null, args);
                }

                catch(Throwable ex)
                {
                    Throwable cause = ex.getCause();
                    throw sneakyThrow(cause != null ? cause : ex);
                }

                drawable = Drawable.createFromStream(stream, null);

                if(drawable != null)
                {
                    return drawable;
                }
            }

            catch(Exception e)
            {
                e.getMessage();
            }
        }

        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        //generic logo is in usa directory
        if (BookingSession.instance.selectedFormDict != null) {
            try
            {
                AssetManager assets = BookingSession.context.getResources().getAssets();
                InputStream stream = assets.open("usa" + "/logo.png");
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                return drawable;
            }

            catch(Exception e)
            {
                e.getMessage();
                return null;
            }
        }

        return null;
    }

    /**
     * Resolves a flag asset in three steps: folder/country_flag.png with the country lower-cased,
     * then folder/default_flag.png, then usa/default_flag.png. The folder is chosen as in getLogo;
     * without a folder, or when useGenericFlag is set, only the usa asset is tried, and a null
     * country skips the first step.
     */
    public static Drawable getFlagDrawable(String country)
    {
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        String folder = BookingSession.instance.flowTag;

        if(folder == null || folder.isEmpty())
        {
            List<String> defaultNames = null;
            defaultNames = getDefaultImageNames();

            if(defaultNames.size() == 1)
            {
                folder = defaultNames.get(0);
            }
        }

        if(folder != null && !folder.isEmpty())
        {
            folder = folder.toLowerCase();

            // when this check on the country passes, only the generic flag is used
            boolean useGenericFlag = false;
            if(country != null)
            {
                try
                {
                    // A String method whose name is rebuilt at run time is invoked on country with
                    // one String argument, and its Boolean result sets useGenericFlag; a failure
                    // is rethrown as its cause and propagates to the caller, since no catch
                    // surrounds this step.
                    Object[] compareArgs = {""};
                    byte[] encodedName = {};
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int nameOffset = 126 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                    Object[] methodName = new Object[1];
                    decryptString(encodedName, null, null, nameOffset, methodName);
                    useGenericFlag = (Boolean) String.class.getMethod((String) methodName[0], String.class).invoke(country, compareArgs);
                }

                catch(Throwable ex)
                {
                    Throwable cause = ex.getCause();
                    throw sneakyThrow(cause != null ? cause : ex);
                }
            }

            if(!useGenericFlag)
            {
                if(country != null)
                {
                    try
                    {
                        AssetManager assets = BookingSession.context.getResources().getAssets();
                        Drawable drawable;
                        InputStream stream;

                        try
                        {
                            Object[] args = {assets, folder + "/" + country.toLowerCase() + "_flag.png"};
                            Object method = ReflectionCache.methods.get(-878396417);
                            if(method == null)
                            {
                                method = ((Class<?>) ReflectionCache.lookupClass(4 - Color.green(0), (char) (48758 - Color.green(0)),
                                        3 - ExpandableListView.getPackedPositionChild(0L)))
                                        .getMethod("", AssetManager.class, String.class);
                                ReflectionCache.methods.put(-878396417, method);
                            }
                            stream = (InputStream) ((Method) method).invoke(null, args);
                        }

                        catch(Throwable ex)
                        {
                            Throwable cause = ex.getCause();
                            throw sneakyThrow(cause != null ? cause : ex);
                        }

                        drawable = Drawable.createFromStream(stream, null);

                        if(drawable != null)
                        {
                            return drawable;
                        }
                    }

                    catch(Exception e)
                    {
                        e.getMessage();
                    }
                }

                try
                {
                    AssetManager assets = BookingSession.context.getResources().getAssets();
                    Drawable drawable;
                    InputStream stream;

                    try
                    {
                        Object[] args = {assets, folder + "/default_flag.png"};
                        Object method = ReflectionCache.methods.get(-878396417);
                        if(method == null)
                        {
                            method = ((Class<?>) ReflectionCache.lookupClass(ImageFormat.getBitsPerPixel(0) + 5,
                                    (char) (48758 - (ViewConfiguration.getEdgeSlop() >> 16)),
                                    4 - Drawable.resolveOpacity(0, 0)))
                                    .getMethod("", AssetManager.class, String.class);
                            ReflectionCache.methods.put(-878396417, method);
                        }
                        stream = (InputStream) ((Method) method).invoke(null, args);
                    }

                    catch(Throwable ex)
                    {
                        Throwable cause = ex.getCause();
                        throw sneakyThrow(cause != null ? cause : ex);
                    }

                    drawable = Drawable.createFromStream(stream, null);

                    if(drawable != null)
                    {
                        return drawable;
                    }
                }

                catch(Exception e)
                {
                    e.getMessage();
                }
            }
        }

        //generic flag is default
        try
        {
            AssetManager assets = BookingSession.context.getResources().getAssets();
            Drawable drawable;

            InputStream stream = assets.open("usa" + "/default_flag.png");
            drawable = Drawable.createFromStream(stream, null);
            stream.close();

            if(drawable != null)
            {
                return drawable;
            }
        }

        catch(Exception e)
        {
            e.getMessage();
        }

        return null;
    }

    /**
     * Null and empty input return false; otherwise the whole string must match the pattern, which
     * is compiled again on every call.
     */
    public static boolean matchesPattern(String inputString)
    {
        if(inputString != null && !inputString.isEmpty())
        {
            String pattern = "";
            Pattern regexPattern = Pattern.compile(pattern);

            if(regexPattern.matcher(inputString).matches())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The whole input must match; a null input throws NullPointerException and an invalid pattern
     * throws PatternSyntaxException.
     */
    public static boolean matchesRegex(String input, String pattern)
    {
        Pattern regex = Pattern.compile(pattern);

        if(regex.matcher(input).matches())
        {
            return true;
        }

        return false;
    }

    /**
     * When value fails a full match of pattern, drops its last character, writes the result back
     * and moves the cursor to the end; with pattern [0-9]* the value 12a becomes 12, and a single
     * invalid character becomes empty. Only one character goes per call; inside a TextWatcher,
     * setText fires the watcher again with the shorter text, repeating until it matches. A null or
     * empty value or pattern leaves the field unchanged.
     */
    public static void applyInputFilter(AppCompatEditText sourceEditText, String pattern, String value)
    {
        String currentValue = value;
        if(currentValue != null && currentValue.length() > 0)
        {
            if(pattern != null && !pattern.isEmpty())
            {
                Pattern regex = Pattern.compile(pattern);

                if(!regex.matcher(currentValue).matches())
                {
                    String newVal = "";
                    if(currentValue.length() > 1)
                    {
                        newVal = currentValue.substring(0, currentValue.length() - 1);
                    }
                    sourceEditText.setText(newVal);
                    sourceEditText.setSelection(newVal.length());
                }
            }
        }
    }

    /**
     * Returns a builder in the app bottom-sheet style with the title set only when non-null; the
     * caller adds items and shows it.
     */
    public static BottomSheet.Builder createBottomSheet(Context context, CharSequence title)
    {
        BottomSheet.Builder builder =  new BottomSheet.Builder(context, R.style.BottomSheet_StyleDialog);

        if(title != null)
        {
            return builder.title(title);
        }

        return builder;
    }

    /**
     * Uses the device's short date format from user settings, so the text varies by locale and
     * preference; null gives null.
     */
    public static String formatLocaleDate(Date date)
    {
        String formattedDate = null;

        if(date != null)
        {
            java.text.DateFormat format = DateFormat.getDateFormat(BookingSession.context);
            formattedDate = format.format(date);
        }

        return formattedDate;
    }

    /**
     * Mutated before tinting so the shared resource stays untinted elsewhere; the fixed opaque
     * color does not follow the form theme.
     */
    public static Drawable getWarningIcon()
    {
        Drawable drawable = BookingSession.context.getResources().getDrawable(R.drawable.ic_warning).mutate();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xfff44336, PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(filter);

        return drawable;
    }

    /**
     * Same steps as getWarningIcon with its own fixed opaque color.
     */
    public static Drawable getBlueIcon()
    {
        Drawable drawable = BookingSession.context.getResources().getDrawable(R.drawable.ic_info_blue).mutate();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xff4caf50, PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(filter);

        return drawable;
    }

    /**
     * General form of the two icon helpers: any drawable resource, mutated and tinted with SRC_IN
     * in the given ARGB color.
     */
    public static Drawable getTintedIcon(int resource, int color)
    {
        Drawable drawable = BookingSession.context.getResources().getDrawable(resource).mutate();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(filter);

        return drawable;
    }

    public static void readForceReload()
    {
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        boolean forceReload = BookingSession.instance.forceReload;
    }
    
    public static void readForceReloadAgain()
    {
        if(BookingSession.instance == null)
        {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }

        boolean forceReload = BookingSession.instance.forceReload;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure makes the cast unchecked, so a checked exception leaves unwrapped though no
        // throws clause names it; callers write throw sneakyThrow(...) so the compiler treats that
        // line as ending the block.
        throw (T) thrown;
    }

    /**
     * ObjectInputStream that resolves classes through a chosen loader, used by clone so copies of
     * classes from that loader deserialize. Lookup tries the given loader, then the thread context
     * loader, then the primitive-name table. The table is static, and each construction puts the
     * same nine entries into it again.
     */
    static final class ClassResolvingInputStream extends ObjectInputStream
    {
        private static final Map<String, Class<?>> primitiveTypes = new HashMap<>();
        private final ClassLoader classLoader;

        public ClassResolvingInputStream(InputStream in, ClassLoader classLoader) throws IOException
        {
            super(in);
            this.classLoader = classLoader;
            Map<String, Class<?>> map = primitiveTypes;
            map.put("byte", byte.class);
            map.put("short", short.class);
            map.put("int", int.class);
            map.put("long", long.class);
            map.put("float", float.class);
            map.put("double", double.class);
            map.put("boolean", boolean.class);
            map.put("char", char.class);
            map.put("void", void.class);
        }

        /**
         * Passing false keeps static initializers from running just to resolve a class.
         * Class.forName cannot load names such as int, so those come from the table, and a name
         * found nowhere rethrows the second loader's exception.
         */
        @Override
        protected final Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException
        {
            String name = desc.getName();
            try
            {
                return Class.forName(name, false, classLoader);
            }

            catch(ClassNotFoundException ex)
            {
                try
                {
                    return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
                }

                catch(ClassNotFoundException ex2)
                {
                    Class<?> primitive = primitiveTypes.get(name);
                    if(primitive == null)
                    {
                        throw ex2;
                    }
                    return primitive;
                }
            }
        }
    }
}
