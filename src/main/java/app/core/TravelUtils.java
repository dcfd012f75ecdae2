/*
 * Static helpers used across screens: image scaling, circle masking and Base64 encoding,
 * serialization-based copying, date and ISO 8601 duration parsing, dialog building and styling,
 * asset lookups, and assembly of passenger profile payloads. Shared state lives in AppSession,
 * whose static instance and settings fields are created here on demand when null; several helpers
 * dereference AppSession.context directly, so it must be set first. Logo and flag lookups turn the
 * session label, or the single configured default image name, into a lowercased asset folder, then
 * try fixed usa assets as fallbacks. Each AlertDialog helper ends with styleDialog or
 * styleDialogRed, which shows the dialog before colouring its buttons.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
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

import org.apache.commons.lang3.time.DateUtils;

/**
 * All members are static; the only mutable field held here is the loading dialog.
 */
public final class TravelUtils {
    /**
     * Most recent loading dialog. Each showLoadingDialog call with a non-null context replaces it,
     * and a call with a null context returns whatever it still holds.
     */
    static Dialog dialog;

    /**
     * Queries uri for its orientation column and returns the first row's value. It returns 0 when
     * there is no cursor, no row or a null value, and it closes the cursor once read.
     */
    public static int getImageOrientation(FragmentActivity hostActivity, Uri uri) {
        int orientation = 0;
        String[] projection = new String[]{"orientation"};
        Cursor cursor = hostActivity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("orientation");
            if (cursor.moveToFirst() && !cursor.isNull(columnIndex)) {
                orientation = cursor.getInt(columnIndex);
            }
            cursor.close();
        }
        return orientation;
    }

    /**
     * Shrinks the image so its longer side equals maxSize and keeps the aspect ratio, using
     * integer division: a 1000x500 image with maxSize 500 becomes 500x250. A null bitmap, or one
     * within maxSize on both sides, is returned unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap != null && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize)) {
            bitmap = bitmap.getHeight() > bitmap.getWidth() ? Bitmap.createScaledBitmap(bitmap, maxSize * bitmap.getWidth() / bitmap.getHeight(), maxSize, false) : Bitmap.createScaledBitmap(bitmap, maxSize, maxSize * bitmap.getHeight() / bitmap.getWidth(), false);
        }
        return bitmap;
    }

    /**
     * Compresses the bitmap to PNG and returns the bytes as Base64 text. It returns null when the
     * retry after an out-of-memory error also fails. Only the encoding step is guarded, so an
     * error from the first compress call propagates to the caller.
     */
    static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        String encoded = null;
        try {
            // Asks for a collection before the encoded string is allocated, since Base64 text is
            // about a third larger than the PNG bytes.
            System.gc();
            // NO_WRAP: the result has no line breaks.
            encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            // Retry with a lower quality when the full-size encoding runs out of memory
            System.gc();
            ByteArrayOutputStream retryOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, retryOutputStream);
            byte[] retryBytes = retryOutputStream.toByteArray();
            try {
                // Flag value 2 is the same NO_WRAP flag used in the first attempt.
                encoded = Base64.encodeToString(retryBytes, 2);
            }
            catch (Exception exception) {}
        }
        return encoded;
    }

    /**
     * Deep-copies a serializable object by writing it to an in-memory stream and reading it back
     * through ClassLoaderObjectInputStream, so classes resolve first through the loader of the
     * object's own class. It returns null for null input and for any read failure. A write failure
     * is swallowed, which leaves a partial byte array for the read step.
     */
    public static <T extends Serializable> T clone(T t) {
        if (t == null) {
            return null;
        }
        // 512 is only the starting capacity; the buffer grows as needed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(t);
        }
        catch (IOException iOException) {
            iOException.getMessage();
        }
        finally {
            // The object stream is closed before toByteArray so that its buffered block data
            // reaches the byte array.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                }
                catch (IOException closeException) {
                    closeException.getMessage();
                }
            }
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ClassLoaderObjectInputStream classLoaderObjectInputStream = null;
        try {
            classLoaderObjectInputStream = new ClassLoaderObjectInputStream(byteArrayInputStream, t.getClass().getClassLoader());
            // The cast is unchecked. The root of the serialized graph has the same class as t, so
            // the copy is a T.
            return (T) classLoaderObjectInputStream.readObject();
        }
        catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.getMessage();
            return null;
        }
        catch (IOException iOException) {
            iOException.getMessage();
            return null;
        }
        finally {
            if (classLoaderObjectInputStream != null) {
                try {
                    classLoaderObjectInputStream.close();
                }
                catch (IOException closeException) {
                    closeException.getMessage();
                }
            }
        }
    }

    /**
     * The \A delimiter matches only at the start of input, so the whole stream is read as a single
     * token. An empty stream yields an empty string.
     */
    public static String readStream(InputStream inputStream) {
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Parses timestamps with milliseconds and a numeric zone offset such as +0000, using an
     * English locale. Null input, or text that does not match the pattern, gives null.
     */
    public static Date parseIsoDate(String text) {
        if (text != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Locale("en"));
            try {
                return simpleDateFormat.parse(text);
            }
            catch (Exception exception) {
                exception.getMessage();
            }
        }
        return null;
    }

    /**
     * Works like parseIsoDate with a pattern the caller supplies. An invalid pattern throws from
     * the SimpleDateFormat constructor, which sits outside the try, so that error is not turned
     * into null.
     */
    public static Date parseDate(String text, String pattern) {
        if (text != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, new Locale("en"));
            try {
                return simpleDateFormat.parse(text);
            }
            catch (Exception exception) {
                exception.getMessage();
            }
        }
        return null;
    }

    /**
     * Java-serializes the object to bytes. It returns null for null input, and also when writing
     * fails, for example when part of the object graph is not Serializable.
     */
    public static byte[] serialize(Object object) {
        if (object != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                ObjectOutput objectOutput = new ObjectOutputStream(byteArrayOutputStream);
                objectOutput.writeObject(object);
                objectOutput.close();
                byte[] bytes = byteArrayOutputStream.toByteArray();
                return bytes;
            }
            catch (IOException iOException) {
                iOException.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * Reverses serialize. Null or empty input gives null, as does a byte array whose classes
     * cannot be found or that is not a valid serialized stream; the error is logged. Classes
     * resolve through the default ObjectInputStream lookup, not through
     * ClassLoaderObjectInputStream.
     */
    public static Object deserialize(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                Object result = objectInputStream.readObject();
                objectInputStream.close();
                return result;
            }
            catch (ClassNotFoundException classNotFoundException) {
                Log.e("TravelUtils", "Failed to deserialize stored bytes", classNotFoundException);
                return null;
            }
            catch (IOException iOException) {
                Log.e("TravelUtils", "Failed to deserialize stored bytes", iOException);
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a title-less dialog with a transparent background from a layout resource, sets its
     * round image to getLogo, shows it and stores it in the shared field. showMessage switches the
     * text view between visible and gone. An exception from show is swallowed, and the dialog is
     * returned even if it is not showing.
     */
    public static Dialog showLoadingDialog(Context context, boolean showMessage, boolean cancelable) {
        if (context != null) {
            TravelUtils.dialog = null;
            TravelUtils.dialog = new Dialog(context);
            // The feature must be requested before setContentView.
            TravelUtils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With a transparent window background, only what the layout itself draws is visible.
            TravelUtils.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TravelUtils.dialog.setContentView(2131558695);
            TextView textView = TravelUtils.dialog.findViewById(2131363016);
            ((de.hdodenhof.circleimageview.CircleImageView)TravelUtils.dialog.findViewById(2131363024)).setImageDrawable(TravelUtils.getLogo());
            if (showMessage) {
                // A hidden message is GONE, so it takes no layout space.
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            // When cancelable is false the back key does not close the dialog, so the caller must
            // dismiss the returned instance.
            TravelUtils.dialog.setCancelable(cancelable);
            try {
                TravelUtils.dialog.show();
            }
            catch (Exception exception) {
                exception.getMessage();
            }
        }
        return TravelUtils.dialog;
    }

    /**
     * Shows the dialog fragment under tag. Any fragment already registered with that tag is first
     * removed in its own committed transaction, so a second copy does not stack on the first. A
     * null activity does nothing, and show is skipped when the fragment is already visible.
     */
    public static void showDialogFragment(androidx.fragment.app.DialogFragment appDialogFragment, FragmentActivity hostActivity, String tag) {
        if (hostActivity != null) {
            // Handler() binds to the calling thread's looper, so the keyboard-hiding task runs on
            // a later pass of that loop. This method must therefore run on a thread that has a
            // looper, normally the main thread.
            new Handler().post(new ScrollToTopTask(hostActivity));
            androidx.fragment.app.FragmentManager supportFragmentManager = hostActivity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransactionImpl = supportFragmentManager.beginTransaction();
            androidx.fragment.app.Fragment viewModelOwner = supportFragmentManager.findFragmentByTag(tag);
            if (viewModelOwner != null) {
                fragmentTransactionImpl.remove(viewModelOwner);
                fragmentTransactionImpl.commit();
            }
            // Style 0 is DialogFragment.STYLE_NORMAL; the second argument is a theme resource.
            appDialogFragment.setStyle(0, 2132084018);
            if (!appDialogFragment.isVisible()) {
                appDialogFragment.show(supportFragmentManager, tag);
            }
        }
    }

    // Converts an ISO 8601 duration such as "P1DT2H30M" into seconds
    public static float parseDurationSeconds(String duration) {
        // Splits the text on T into a date part (years Y, months M, days D after P) and a time
        // part (hours H, minutes M, seconds S). It parses the number before each designator, then
        // cuts off what it used. For P1DT2H30M, the date part 1D gives 1 day; the time part 2H30M
        // gives 2 hours, then 30M gives 30 minutes. The total is 30*60 + 2*3600 + 86400 = 95400.
        // Null or empty input returns 0, and a number that fails to parse counts as 0.
        boolean hasValue = duration != null && !duration.isEmpty();
        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        String timePart = null;
        String datePart = null;
        if (hasValue) {
            String[] parts = duration.split("T");
            // Months and minutes share the letter M, which is why the date and time parts are
            // parsed separately.
            if (duration.contains("T") && duration.contains("P")) {
                datePart = parts[0];
                timePart = parts[1];
            } else if (duration.contains("T")) {
                timePart = parts[0];
            } else if (duration.contains("P")) {
                datePart = parts[0];
            }
            if (datePart != null && !datePart.isEmpty()) {
                if (datePart.contains("P")) {
                    datePart = datePart.replace("P", "");
                }
                if (datePart.contains("Y")) {
                    // The number is everything before the first Y. If designators are out of
                    // order, for example D before Y, the text keeps non-digits and the value falls
                    // back to 0.
                    String number = datePart.substring(0, datePart.indexOf('Y'));
                    try {
                        years = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        years = 0;
                    }
                    // Drops the number and designator just read, so the next check sees only the
                    // remainder: 1Y2M3D becomes 2M3D, then 3D.
                    datePart = datePart.replace(datePart.substring(0, datePart.indexOf('Y') + 1), "");
                }
                if (datePart.contains("M")) {
                    String number = datePart.substring(0, datePart.indexOf('M'));
                    try {
                        months = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        months = 0;
                    }
                    datePart = datePart.replace(datePart.substring(0, datePart.indexOf('M') + 1), "");
                }
                if (datePart.contains("D")) {
                    String number = datePart.substring(0, datePart.indexOf('D'));
                    try {
                        days = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        days = 0;
                    }
                    datePart.replace(datePart.substring(0, datePart.indexOf('D') + 1), "");
                }
            }
            if (timePart != null && !timePart.isEmpty()) {
                if (timePart.contains("H")) {
                    String number = timePart.substring(0, timePart.indexOf('H'));
                    try {
                        hours = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        hours = 0;
                    }
                    // Removes the hours prefix so the minutes check sees only what follows: 2H30M
                    // becomes 30M.
                    timePart = timePart.replace(timePart.substring(0, timePart.indexOf('H') + 1), "");
                }
                if (timePart.contains("M")) {
                    String number = timePart.substring(0, timePart.indexOf('M'));
                    try {
                        minutes = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        minutes = 0;
                    }
                    timePart = timePart.replace(timePart.substring(0, timePart.indexOf('M') + 1), "");
                }
                if (timePart.contains("S")) {
                    String number = timePart.substring(0, timePart.indexOf('S'));
                    try {
                        seconds = Integer.parseInt(number);
                    }
                    catch (NumberFormatException numberFormatException) {
                        numberFormatException.getMessage();
                        seconds = 0;
                    }
                    timePart.replace(timePart.substring(0, timePart.indexOf('S') + 1), "");
                }
            }
        }
        int total = seconds + minutes * 60 + hours * 3600 + days * 86400;
        // Months and years add fixed counts of seconds on top of the day-based total. The whole
        // sum is computed in int and only then widened to float.
        return (float)(total + months * 2629800 + years * 31557600);
    }

    /**
     * Scales the image to at most 500 pixels on its longer side, then masks it to a circle centred
     * on the image whose radius is half the width. Pixels outside the circle become transparent. A
     * null bitmap throws here, because scaleBitmap returns it unchanged.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        bitmap = TravelUtils.scaleBitmap(bitmap, 500);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas. The circle is drawn in an opaque colour only so
        // that it can act as a mask.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so everything outside
        // the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shows a message dialog with one positive button, labelled from a string resource, that
     * dismisses it. When dismissible is true it also adds cancel, dismiss and back-key listeners
     * that each dismiss the dialog. styleDialog shows it and colours the button.
     */
    public static void showMessageDialog(Context context, String message, boolean dismissible) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, 2132084014).create();
        alertDialog.setMessage(message);
        // Before the dialog is shown its content view may not exist yet, so this lookup can return
        // null. setMessage above already carries the text.
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }
        if (dismissible) {
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning false lets normal back
                    // handling run too.
                    if (keyCode == KeyEvent.KEYCODE_BACK && dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    return false;
                }
            });
        }
        String buttonText = context.getString(2132018436);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Dismisses through the captured dialog rather than through the callback argument,
                // which is why alertDialog is final.
                alertDialog.dismiss();
            }
        };
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, onClickListener);
        TravelUtils.styleDialog(alertDialog);
    }

    /**
     * Shows a two-button dialog, titled only when title is non-null. The positive button runs the
     * caller's listener and the negative button only dismisses. styleDialog shows the dialog and
     * gives both buttons the primary colour.
     */
    public static void showTwoButtonDialog(Context context, String positiveText, String negativeText, String message, DialogInterface.OnClickListener onClickListener, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, 2132084014).create();
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, onClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        TravelUtils.styleDialog(alertDialog);
    }

    /**
     * Same dialog as showTwoButtonDialog, but styled by styleDialogRed, which makes the positive
     * button red and the negative button black.
     */
    public static void showTwoButtonDialogRed(Context context, String positiveText, String negativeText, String message, DialogInterface.OnClickListener onClickListener, String title) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, 2132084014).create();
        if (title != null) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, onClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        TravelUtils.styleDialogRed(alertDialog);
    }

    /**
     * Untitled two-button dialog like showTwoButtonDialogRed, with added cancel, dismiss and
     * back-key listeners that each dismiss it.
     */
    public static void showCancelableDialogRed(Context context, String positiveText, String negativeText, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, 2132084014).create();
        alertDialog.setMessage(message);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, onClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        TravelUtils.styleDialogRed(alertDialog);
    }

    /**
     * Untitled two-button dialog with the same cancel, dismiss and back-key listeners as
     * showCancelableDialogRed, but its button colours come from styleDialog.
     */
    public static void showCancelableDialog(Context context, String positiveText, String negativeText, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, 2132084014).create();
        alertDialog.setMessage(message);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(message);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, onClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        TravelUtils.styleDialog(alertDialog);
    }

    /**
     * Maps a network failure to a string resource id. Timeouts are checked first. Any other error
     * except UnknownHostException gets an offline message when no connection is active. Everything
     * else, including UnknownHostException even while offline, gets the generic message.
     * alternateMessage chooses the second wording, but only for the timeout and offline cases.
     */
    public static int getNetworkErrorMessage(Activity activity, boolean alternateMessage, Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            if (alternateMessage) {
                return 2132018403;
            }
            return 2132018400;
        }
        if (!(throwable instanceof UnknownHostException) && !TravelUtils.isNetworkAvailable(activity)) {
            if (alternateMessage) {
                return 2132018402;
            }
            return 2132018399;
        }
        return 2132018398;
    }

    /**
     * True only when an activity is given and the active network reports itself connected. A
     * missing ConnectivityManager or no active network counts as offline.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        boolean connected = false;
        if (activity == null) {
            return false;
        }
        // The string connectivity is Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    /**
     * Cancels any alarm whose PendingIntent matches this one: a broadcast to NotificationReceiver
     * with request code 0. Matching compares the intent and request code, so the alarm must have
     * been set with the same component and code.
     */
    public static void cancelAlarm() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppSession.context, 0, new Intent(AppSession.context, NotificationReceiver.class), 0);
        ((AlarmManager)AppSession.context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    /**
     * Returns null for a null date. When both dates fall on the same calendar day, the result is a
     * prefix string plus the time; otherwise it is like "Mar 05 at 14:30".
     */
    public static String formatMessageTime(Date date, Context context) {
        // Whether both dates are on the same day is decided by Apache Commons DateUtils.isSameDay,
        // which compares era, year and day of year. The time part follows the device's 12- or
        // 24-hour setting and is always formatted with an English locale.
        String result = null;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            Calendar.getInstance().add(Calendar.DAY_OF_MONTH, 1);
            // hh:mm aa gives a 12-hour clock with an AM/PM marker, for example 02:30 PM.
            String timePattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm aa";
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);
            if (DateUtils.isSameDay(calendar, dateCalendar)) {
                StringBuilder builder = new StringBuilder().append(context.getString(2132018507)).append(" ");
                if (date != null) {
                    result = new SimpleDateFormat(timePattern, new Locale("en")).format(date);
                }
                result = builder.append(result).toString();
            } else {
                String pattern = "MMM dd 'at' ".concat(timePattern);
                if (date != null) {
                    result = new SimpleDateFormat(pattern, new Locale("en")).format(date);
                }
            }
        }
        return result;
    }

    /**
     * Encodes each cell of a three-column grid as one byte, row*3 + column, so row 2, column 1
     * becomes 7. unpackCodes reverses this.
     */
    static byte[] packCodes(List<PatternView.PatternCell> cells) {
        int size = cells.size();
        byte[] codes = new byte[size];
        for (int i = 0; i < size; ++i) {
            PatternView.PatternCell cell = cells.get(i);
            codes[i] = (byte)(cell.row * 3 + cell.column);
        }
        return codes;
    }

    static List<PatternView.PatternCell> unpackCodes(byte[] codes) {
        ArrayList<PatternView.PatternCell> cells = new ArrayList<PatternView.PatternCell>();
        for (byte code : codes) {
            // Division and remainder by 3 undo packCodes: 7 gives row 2, column 1.
            cells.add(PatternView.PatternCell.of(code / 3, code % 3));
        }
        return cells;
    }

    /**
     * Returns the 20-byte SHA-1 digest; a missing algorithm is rethrown as an unchecked exception.
     */
    static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
    }

    /**
     * Marks the session ready, then starts the activity class whose name is stored in the
     * FirstActivityLaunch preferences. If no name is stored, the current activity finishes
     * instead. If the stored class cannot be loaded, nothing starts and the current activity stays
     * open. A null activity does nothing.
     */
    public static void openFirstActivity(Activity activity) {
        if (activity != null) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.sessionReady = true;
            if (AppSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE).getString("className", null) != null) {
                try {
                    Intent intent = new Intent(activity, Class.forName(AppSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE).getString("className", null)));
                    // With FLAG_ACTIVITY_CLEAR_TOP an existing instance is
                    // brought forward and the activities above it are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    classNotFoundException.getMessage();
                }
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Returns the application label as a String, or an empty string when the lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The cast throws if the label is not a plain String; the catch turns that into an
            // empty string.
            return (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        }
        catch (Exception exception) {
            exception.getMessage();
            return "";
        }
    }

    /**
     * Returns -1 on failure.
     */
    public static int getAppIconResId(Context context) {
        // Reads the icon resource id from the application's own ApplicationInfo. GET_META_DATA
        // also loads meta-data, which this method does not read.
        PackageManager packageManager = context.getPackageManager();
        try {
            int icon = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
            return icon;
        }
        catch (Exception exception) {
            exception.getMessage();
            return -1;
        }
    }

    /**
     * Looks up the logo asset. The folder comes from the session label, or else from the only
     * default image name when exactly one is configured, lowercased: label Alpha gives
     * alpha/logo.png. If that asset is missing or unreadable, usa/logo.png is tried, but only when
     * the session has a selected form. Otherwise the result is null.
     */
    public static Drawable getLogo() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        String label = AppSession.instance.sessionLabel;
        if (label == null || label.isEmpty()) {
            List<String> imageNames = TravelUtils.getDefaultImageNames();
            // With zero or several configured names no single folder can be chosen, so the label
            // stays empty and the folder lookup is skipped.
            if (imageNames.size() == 1) {
                label = imageNames.get(0);
            }
        }
        try {
            if (label != null && !label.isEmpty()) {
                String folder = label.toLowerCase();
                Drawable drawable = TravelUtils.openAssetDrawable(folder + "/logo.png");
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        catch (Exception exception) {
            exception.getMessage();
        }
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.instance.selectedFormDict != null) {
            try {
                return TravelUtils.openAssetDrawable("usa/logo.png");
            }
            catch (Exception exception) {
                exception.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * Opens an asset and decodes it into a Drawable, closing the stream in every case. A missing
     * asset throws IOException, and callers also check for a null result.
     */
    private static Drawable openAssetDrawable(String path) throws IOException {
        try (InputStream inputStream = AppSession.context.getResources().getAssets().open(path)) {
            return Drawable.createFromStream(inputStream, null);
        }
    }

    /**
     * Uses the same folder choice as getLogo, but for receipt_logo.png. The fallback to
     * usa/receipt_logo.png is always tried, whatever the session's form state.
     */
    public static Drawable getReceiptLogo() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        String label = AppSession.instance.sessionLabel;
        if (label == null || label.isEmpty()) {
            List<String> imageNames = TravelUtils.getDefaultImageNames();
            if (imageNames.size() == 1) {
                label = imageNames.get(0);
            }
        }
        try {
            if (label != null && !label.isEmpty()) {
                String folder = label.toLowerCase();
                Drawable drawable = TravelUtils.openAssetDrawable(folder + "/receipt_logo.png");
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        catch (Exception exception) {
            exception.getMessage();
        }
        try {
            return TravelUtils.openAssetDrawable("usa/receipt_logo.png");
        }
        catch (Exception exception) {
            exception.getMessage();
            return null;
        }
    }

    /**
     * Collects distinct image names from config entries. For each parameter of type options
     * (case-insensitive), every item key-value that contains defaultImages= adds the text left
     * after removing that marker, in first-seen order. For example, defaultImages=alpha gives
     * alpha. The settings database session is opened on first use.
     */
    private static List<String> getDefaultImageNames() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.settings == null) {
            AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
        }
        List<ConfigEntry> list = AppSession.settings.configDao.loadAll();
        ArrayList<String> arrayList = new ArrayList<String>();
        if (list != null) {
            for (ConfigEntry configEntry : list) {
                if (configEntry != null && configEntry.configData != null && configEntry.configData.parameters != null) {
                    for (Parameter parameter : configEntry.configData.parameters) {
                        if (parameter.type.equalsIgnoreCase("options") && parameter.items != null) {
                            for (LookupItem lookupItem : parameter.items) {
                                if (lookupItem != null && lookupItem.keyvalues != null) {
                                    for (String keyValue : lookupItem.keyvalues) {
                                        if (keyValue != null && keyValue.contains("defaultImages=")) {
                                            // replace strips every occurrence of the marker,
                                            // wherever it appears in the string.
                                            String imageName = keyValue.replace("defaultImages=", "");
                                            if (imageName != null && !imageName.isEmpty() && !arrayList.contains(imageName)) {
                                                arrayList.add(imageName);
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
        return arrayList;
    }

    /**
     * Tries flag assets in this order: folder/code_flag.png, then folder/default_flag.png, then
     * usa/default_flag.png, and returns null if all fail. For code FRA and folder alpha the first
     * try is alpha/fra_flag.png. A USA code, in any letter case, skips both folder lookups and
     * goes straight to the last one; a null code skips only the first.
     */
    public static Drawable getFlagDrawable(String countryCode) {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        String label = AppSession.instance.sessionLabel;
        if (label == null || label.isEmpty()) {
            List<String> imageNames = TravelUtils.getDefaultImageNames();
            if (imageNames.size() == 1) {
                label = imageNames.get(0);
            }
        }
        if (label != null && !label.isEmpty()) {
            String folder = label.toLowerCase();
            if (countryCode == null || !countryCode.equalsIgnoreCase("USA")) {
                if (countryCode != null) {
                    try {
                        Drawable drawable = TravelUtils.openAssetDrawable(folder + "/" + countryCode.toLowerCase() + "_flag.png");
                        if (drawable != null) {
                            return drawable;
                        }
                    }
                    catch (Exception exception) {
                        exception.getMessage();
                    }
                }
                try {
                    Drawable drawable = TravelUtils.openAssetDrawable(folder + "/default_flag.png");
                    if (drawable != null) {
                        return drawable;
                    }
                }
                catch (Exception exception) {
                    exception.getMessage();
                }
            }
        }
        try {
            Drawable drawable = TravelUtils.openAssetDrawable("usa/default_flag.png");
            if (drawable != null) {
                return drawable;
            }
        }
        catch (Exception exception) {
            exception.getMessage();
        }
        return null;
    }

    /**
     * Turns each stored passport into a profile payload: a passport document, an optional visa
     * document, a face biometric built from the passport image, and an address. Ids are numbered
     * from 1 by list position, so the second entry gets PROFILE2, PASS2 and BIO2. A null list
     * yields an empty result.
     */
    public static List<PaxPost> buildProfiles(List<PassportData> passports) {
        ArrayList<PaxPost> arrayList = new ArrayList<PaxPost>();
        if (passports == null) {
            passports = new ArrayList<PassportData>();
        }
        for (int index = 0; index < passports.size(); ++index) {
            PassportData passportData = passports.get(index);
            PaxPost paxPost = new PaxPost();
            paxPost.id = "PROFILE" + (index + 1);
            List<TravelDocument2> documents = new ArrayList<TravelDocument2>();
            documents.add(TravelUtils.buildPassportDoc(passportData, index));
            // The visa document is added only for profile version PROFILE3, and only when a visa
            // number is present.
            if (FormConfigUtils.getProfileVersion().equalsIgnoreCase("PROFILE3")) {
                String visaNumber = passportData.visaNumber;
                if (visaNumber != null && !visaNumber.isEmpty()) {
                    documents.add(TravelUtils.buildVisaDoc(passportData, index));
                }
            }
            paxPost.travelDocument = documents;
            Bitmap bitmap = null;
            String passportImg = passportData.passportImg;
            byte[] imageBytes;
            // Flag 0 is Base64.DEFAULT. BitmapFactory returns null for bytes that are not an
            // image, which leaves the bitmap null.
            if (passportImg != null && (imageBytes = Base64.decode(passportImg.getBytes(), 0)) != null) {
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
            // An absent or empty duration defaults to PT20S, which is twenty seconds in ISO 8601.
            String duration = passportData.duration != null && !passportData.duration.isEmpty() ? passportData.duration : "PT20S";
            String timestamp = null;
            Date time = Calendar.getInstance().getTime();
            if (time != null) {
                // Formats the current time with four literal zeros after the milliseconds, giving
                // seven fractional digits, followed by a zone suffix.
                timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000'ZZZZZ", new Locale("en")).format(time);
            }
            // A stored timestamp takes precedence; the current time is only the fallback.
            timestamp = passportData.timestamp != null && !passportData.timestamp.isEmpty() ? passportData.timestamp : timestamp;
            Biometric biometric = new Biometric();
            biometric.id = "BIO" + (index + 1);
            biometric.responseType = "face";
            FaceInfo face = new FaceInfo();
            face.duration = duration;
            // Width and height come from the decoded image; without one they stay unset.
            face.height = bitmap != null ? "" + bitmap.getHeight() : null;
            face.timestamp = timestamp;
            face.value = passportData.passportImg;
            face.width = bitmap != null ? "" + bitmap.getWidth() : null;
            biometric.face = face;
            paxPost.biometric = biometric;
            AddressData2 address = new AddressData2();
            address.id = "PROFILE" + (index + 1);
            address.city = passportData.city;
            address.country = passportData.home_country;
            address.line1 = passportData.address1;
            address.line2 = passportData.address2;
            address.stateProvinceCounty = passportData.state;
            address.zipPostcode = passportData.zipPostcode;
            paxPost.address = address;
            arrayList.add(paxPost);
        }
        return arrayList;
    }

    /**
     * Puts the separator only between items: a, b, c joined with a comma gives a,b,c. An empty
     * list gives an empty string.
     */
    public static String joinStrings(List<String> list, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (i != 0) {
                stringBuilder.append(separator);
            }
            stringBuilder.append(list.get(i));
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the toolbar titles. When the session airport yields a city (its name, or its code if
     * the name is empty) and an airline is selected, the title names the city, the subtitle names
     * the airline, and the method returns. Otherwise the template's non-empty section title is
     * used with no subtitle. If that is absent too, the titles are left unchanged.
     */
    public static void showFlightInfo(BaseToolbarActivity baseToolbarActivity, ParsedTemplate parsedTemplate) {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        Airport airportDict = AppSession.instance.airportDict;
        String city;
        if (airportDict != null) {
            String airportCity = airportDict.city;
            if (airportCity != null && !airportCity.isEmpty()) {
                city = airportDict.city;
            } else {
                city = airportDict.code;
            }
        } else {
            city = null;
        }
        if (city != null && !city.isEmpty()) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            String airlineSelected = AppSession.instance.airlineSelected;
            if (airlineSelected != null && !airlineSelected.isEmpty()) {
                FlightInfoActivity.FlightType flightType = FormConfigUtils.getFlightInfoVersion();
                String title = AppSession.context.getString(2132018509, city);
                Context context = AppSession.context;
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                String subtitle = context.getString(2132018517, AppSession.instance.airlineSelected);
                // FLIFO_2 and FLIFO_3 use a different title string. When the first flight has a
                // number, their subtitle is built from the selected airline, the flight's airline
                // and its number, for example XX YY 123.
                if (flightType == FlightInfoActivity.FlightType.FLIFO_2 || flightType == FlightInfoActivity.FlightType.FLIFO_3) {
                    title = AppSession.context.getString(2132018510, city);
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession session = AppSession.instance;
                    // Creates an empty PostData on the session when none exists, so this call can
                    // leave one behind.
                    if (session.postDict == null) {
                        session.postDict = new PostData();
                    }
                    PostData postDict = session.postDict;
                    if (postDict.flightinfo != null && !postDict.flightinfo.isEmpty()) {
                        FlightInfo flightDetails = postDict.flightinfo.get(0);
                        if (flightDetails != null) {
                            String flightNumber = flightDetails.flightNumber;
                            if (flightNumber != null && !flightNumber.isEmpty()) {
                                String airline = flightDetails.airline;
                                String number = flightDetails.flightNumber;
                                StringBuilder builder = new StringBuilder();
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                Object[] args = {builder.append(AppSession.instance.airlineSelected).append(" ").append(airline)
                                        .append(" ").append(number).toString()};
                                subtitle = AppSession.context.getString(2132018517, args);
                            }
                        }
                    }
                }
                baseToolbarActivity.updateTitles(title, subtitle);
                return;
            }
        }
        if (parsedTemplate != null) {
            String sectionTitle = parsedTemplate.sectionTitle;
            if (sectionTitle != null && !sectionTitle.isEmpty()) {
                baseToolbarActivity.updateTitles(parsedTemplate.sectionTitle, null);
            }
        }
    }

    /**
     * Shows the dialog, then gives both buttons the configured primary colour. show must come
     * first, because AlertDialog creates its buttons while it is being shown and getButton returns
     * null before that. -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    public static void styleDialog(AlertDialog appAlertDialog) {
        if (appAlertDialog != null) {
            appAlertDialog.show();
            TextView positiveButton = appAlertDialog.getButton(-1);
            if (positiveButton != null) {
                positiveButton.setTextColor(FormConfigUtils.getPrimaryColor());
            }
            TextView negativeButton = appAlertDialog.getButton(-2);
            if (negativeButton != null) {
                negativeButton.setTextColor(FormConfigUtils.getPrimaryColor());
            }
        }
    }

    /**
     * Same as styleDialog, except the positive button is red and the negative button is black.
     */
    public static void styleDialogRed(AlertDialog appAlertDialog) {
        if (appAlertDialog != null) {
            appAlertDialog.show();
            TextView positiveButton = appAlertDialog.getButton(-1);
            if (positiveButton != null) {
                positiveButton.setTextColor(Color.RED);
            }
            TextView negativeButton = appAlertDialog.getButton(-2);
            if (negativeButton != null) {
                negativeButton.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Maps passport fields onto a type P document; index 0 gives id PASS1. Only non-empty fields
     * are copied. Dates are parsed with pattern MMM dd, yyyy and rewritten as yyyy-MM-dd, and a
     * date that does not parse becomes null.
     */
    private static TravelDocument2 buildPassportDoc(PassportData passportData, int index) {
        TravelDocument2 travelDocument4 = new TravelDocument2();
        travelDocument4.docType = "P";
        travelDocument4.viz = passportData.viz;
        travelDocument4.supplemental = passportData.supplemental;
        travelDocument4.id = "PASS" + (index + 1);
        if (passportData.citizenCountry != null && !passportData.citizenCountry.isEmpty()) {
            travelDocument4.nationality = passportData.citizenCountry;
        }
        if (passportData.issuingAuthority != null && !passportData.issuingAuthority.isEmpty()) {
            // The issuing authority fills both issuer and authority.
            travelDocument4.issuer = passportData.issuingAuthority;
            travelDocument4.authority = passportData.issuingAuthority;
        }
        if (passportData.passportNumber != null && !passportData.passportNumber.isEmpty()) {
            travelDocument4.docNumber = passportData.passportNumber;
        }
        if (passportData.gender != null && !passportData.gender.isEmpty()) {
            travelDocument4.gender = passportData.gender;
        }
        if (passportData.givenName != null && !passportData.givenName.isEmpty()) {
            travelDocument4.givenNames = passportData.givenName;
        }
        if (passportData.surName != null && !passportData.surName.isEmpty()) {
            travelDocument4.familyName = passportData.surName;
        }
        if (passportData.dateOfBirth != null && !passportData.dateOfBirth.isEmpty()) {
            Date date = TravelUtils.parseDate(passportData.dateOfBirth, "MMM dd, yyyy");
            travelDocument4.birthDate = date != null ? new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(date) : null;
        }
        if (passportData.ExpDate != null && !passportData.ExpDate.isEmpty()) {
            Date date = TravelUtils.parseDate(passportData.ExpDate, "MMM dd, yyyy");
            travelDocument4.expiryDate = date != null ? new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(date) : null;
        }
        if (passportData.mrz != null && !passportData.mrz.isEmpty()) {
            MrzData mrzData = new MrzData();
            // The MRZ id follows the entry index, so the passport and visa of one entry share the
            // same MRZ id.
            mrzData.id = "MRZ" + (index + 1);
            mrzData.value = passportData.mrz;
            travelDocument4.mrz = mrzData;
        }
        return travelDocument4;
    }

    /**
     * Works like buildPassportDoc but with type V, id VISAn, the visa number and the visa MRZ. It
     * sets no expiry date, viz or supplemental data.
     */
    private static TravelDocument2 buildVisaDoc(PassportData passportData, int index) {
        TravelDocument2 travelDocument4 = new TravelDocument2();
        travelDocument4.docType = "V";
        travelDocument4.id = "VISA" + (index + 1);
        if (passportData.citizenCountry != null && !passportData.citizenCountry.isEmpty()) {
            travelDocument4.nationality = passportData.citizenCountry;
        }
        if (passportData.issuingAuthority != null && !passportData.issuingAuthority.isEmpty()) {
            travelDocument4.issuer = passportData.issuingAuthority;
            travelDocument4.authority = passportData.issuingAuthority;
        }
        if (passportData.visaNumber != null && !passportData.visaNumber.isEmpty()) {
            travelDocument4.docNumber = passportData.visaNumber;
        }
        if (passportData.gender != null && !passportData.gender.isEmpty()) {
            travelDocument4.gender = passportData.gender;
        }
        if (passportData.givenName != null && !passportData.givenName.isEmpty()) {
            travelDocument4.givenNames = passportData.givenName;
        }
        if (passportData.surName != null && !passportData.surName.isEmpty()) {
            travelDocument4.familyName = passportData.surName;
        }
        if (passportData.dateOfBirth != null && !passportData.dateOfBirth.isEmpty()) {
            Date date = TravelUtils.parseDate(passportData.dateOfBirth, "MMM dd, yyyy");
            travelDocument4.birthDate = date != null ? new SimpleDateFormat("yyyy-MM-dd", new Locale("en")).format(date) : null;
        }
        if (passportData.visaMrz != null && !passportData.visaMrz.isEmpty()) {
            MrzData mrzData = new MrzData();
            mrzData.id = "MRZ" + (index + 1);
            mrzData.value = passportData.visaMrz;
            travelDocument4.mrz = mrzData;
        }
        return travelDocument4;
    }

    /**
     * ObjectInputStream that resolves classes through a given loader, then through the thread's
     * context loader, then through a table of primitive type names. If all three fail, the last
     * ClassNotFoundException is rethrown.
     */
    static final class ClassLoaderObjectInputStream
    extends ObjectInputStream {
        /**
         * Static table shared by all instances. Each constructor call puts the same nine entries
         * again, so its contents do not change after the first instance.
         */
        private static final Map<String, Class<?>> primitiveClasses = new HashMap<String, Class<?>>();
        private final ClassLoader classLoader;

        public ClassLoaderObjectInputStream(InputStream inputStream, ClassLoader classLoader) throws IOException {
            super(inputStream);
            this.classLoader = classLoader;
            primitiveClasses.put("boolean", Boolean.TYPE);
            primitiveClasses.put("byte", Byte.TYPE);
            primitiveClasses.put("char", Character.TYPE);
            primitiveClasses.put("short", Short.TYPE);
            primitiveClasses.put("int", Integer.TYPE);
            primitiveClasses.put("long", Long.TYPE);
            primitiveClasses.put("float", Float.TYPE);
            primitiveClasses.put("double", Double.TYPE);
            primitiveClasses.put("void", Void.TYPE);
        }

        @Override
        protected final Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws ClassNotFoundException {
            String name = objectStreamClass.getName();
            try {
                // With initialize set to false, the class is loaded without running its static
                // initializers at this point.
                return Class.forName(name, false, this.classLoader);
            }
            catch (ClassNotFoundException classNotFoundException) {
                try {
                    return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
                }
                catch (ClassNotFoundException contextNotFoundException) {
                    // Primitive names such as int are not loadable classes, so they are answered
                    // from the table.
                    Class<?> primitiveClass = primitiveClasses.get(name);
                    if (primitiveClass != null) {
                        return primitiveClass;
                    }
                    throw contextNotFoundException;
                }
            }
        }
    }

}
