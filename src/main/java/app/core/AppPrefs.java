/*
 * Reads and writes small values in several private SharedPreferences files through
 * AppSession.context, which has to be set before any of these methods is called. Tutorial state is
 * a string set of form template ids. Receipt state is split between a summary string in the
 * library file and per-receipt details in a separate custom-receipt file. Each write uses its own
 * editor and apply(), and most writers catch and discard exceptions, so a failed write does not
 * reach the caller.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AppPrefs {

    /**
     * Returns true only when the template id, as a decimal string, is in the stored set. A null
     * summary or a missing set gives false, and a null idFormTemplate is looked up as the string
     * "null".
     */
    public static boolean isTutorialShown(final FormTemplateSummary f) {
        if (f != null) {
            final Long id = f.idFormTemplate;
            final Set<String> favSet =
                AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE)
                    .getStringSet("tutorial_show_for_forms", new HashSet<String>());
            return (favSet != null && favSet.contains(String.valueOf(id)));
        }
        return false;
    }

    /**
     * Adds the template id to the same set that isTutorialShown reads, so later checks for that
     * form return true. An id that is already present stays there once, because the set ignores
     * duplicates.
     */
    public static void markTutorialShown(final FormTemplateSummary f) {
        if (f != null) {
            try {
                final SharedPreferences prefs =
                    AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Copy the stored set; the instance returned by getStringSet must not be modified
                final Set<String> favSet = new HashSet<>(
                    AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE)
                        .getStringSet("tutorial_show_for_forms", new HashSet<String>()));
                favSet.add(String.valueOf(f.idFormTemplate));
                editor.putStringSet("tutorial_show_for_forms", favSet);
                editor.apply();
            } catch(Exception e) {
                // Any failure here, including a null context, is caught and dropped, and the
                // stored set stays as it was.
                e.getMessage();
            }
        }
    }

    /**
     * Stores an item count under "count" in the library file. MenuActionListener writes it from
     * the passport count after it clears the passports.
     */
    public static void setCount(int count){
        try {
            final SharedPreferences prefs =
                AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("count", count);
            editor.apply();
        } catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Clears the custom-receipt file, then writes a "state,date" summary into the library file. A
     * custom receipt also gets its expiry, its submission time in milliseconds and its payload
     * JSON text.
     */
    public static void saveReceiptState(TripDict receipt, JsonObject custom) {
        SharedPreferences.Editor eC =
            AppSession.context.getSharedPreferences("CUSTOM_RECEIPT_PREFERENCE", Context.MODE_PRIVATE)
                .edit();
        // The clear is applied before a separate editor writes the custom values, so keys from an
        // earlier custom receipt never survive into a non-custom or partial one.
        eC.clear();
        eC.apply();
        String meta = null;
        String state = null;
        if(receipt != null)
            state = receipt.state;
        String submittionDate = null;
        String expiryDate = null;
        // The date part depends on the state. "form_prepared" uses preparedDate. Any state
        // starting with "form_receipt" uses submittedDate, plus ",expiry" when formExpiry is
        // non-empty. Any other state uses an empty string.
        if(receipt != null && state != null) {
            if (state.equalsIgnoreCase("form_prepared")) {
                if(receipt.preparedDate != null)
                    submittionDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Locale("en")).format(receipt.preparedDate);
            } else {
                if (state.startsWith("form_receipt")) {
                    if(receipt.submittedDate != null)
                        submittionDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Locale("en")).format(receipt.submittedDate);
                    if(receipt.formExpiry != null && !receipt.formExpiry.isEmpty())
                        expiryDate = receipt.formExpiry;
                    if(expiryDate != null && !expiryDate.isEmpty())
                        submittionDate = submittionDate+","+expiryDate;
                } else {
                    submittionDate = "";
                }
            }
        }
        if(receipt != null && receipt.state != null && receipt.state.equalsIgnoreCase("form_receipt_custom")){
            try{
                SharedPreferences.Editor editor =
                    AppSession.context.getSharedPreferences("CUSTOM_RECEIPT_PREFERENCE", Context.MODE_PRIVATE)
                        .edit();
                if(receipt.formExpiry != null && !receipt.formExpiry.isEmpty())
                    editor.putString("formExpiry", receipt.formExpiry);
                if(receipt.submittedDate != null)
                    editor.putLong("submittion_date", receipt.submittedDate.getTime());
                if(custom != null)
                    editor.putString("payload", custom.toString());
                editor.apply();
            } catch(Exception e){
                e.getMessage();
            }
        }
        // With state S, a formatted submitted date D and expiry E, this gives "S,D,E", and another
        // state gives "S,". A null receipt or state leaves meta null, and that null is what gets
        // written.
        if(receipt != null && state != null)
            meta = state + "," + submittionDate;
        try{
            final SharedPreferences prefs =
                AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("state", meta);
            editor.apply();
        } catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Stores the boolean under "flowStep" in the launcher library file.
     */
    public static void saveFlowStep(boolean step){
        try{
            final SharedPreferences prefs =
                AppSession.context.getSharedPreferences("mpc_lib_LAUNCHER_LIBRARY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("flowStep", step);
            editor.apply();
        } catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Records the canonical class name of the given class under "className", or writes null when
     * no class is given.
     */
    public static void saveFirstActivity(Class<?> cl) {
        try{
            final SharedPreferences prefs =
                AppSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(cl != null)
                editor.putString("className", cl.getCanonicalName());
            else
                editor.putString("className", null);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
