/*
 * Static helpers over SharedPreferences that all reach storage through BookingSession.context.
 * They keep a set of form template ids whose tutorial was shown, a passenger count, a flow-step
 * flag, the first activity's class name, and the receipt state of the current trip. Each setter
 * writes asynchronously with apply(). Most setters catch any exception, including one from a null
 * context, and skip the write. saveReceiptState clears the custom-receipt file before rebuilding
 * it, and isFormTutorialShown has no such guard against a null context.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class PreferenceStore {

    /**
     * Names of several preference files and the keys inside them. Which file a key lives in is
     * fixed by the method that uses it.
     */
    private static final String PREFERENCE_KEY = "CUSTOM_RECEIPT_PREFERENCE", DB_PREFERENCE = "mpc_lib_Db_Shared_Preference", FORM_EXPIRY = "formExpiry", SUBMITION_DATE_KEY = "submittion_date", FIRST_ACT_PREFERENCE = "FirstActivityLaunch", FIRST_ACT_KEY = "className", LAUNCHER_PREFERENCE_KEY = "mpc_lib_LAUNCHER_LIBRARY", FLOW_STEP = "flowStep", COUNT = "count", APP_STATE = "state", TUTORIAL_SHOW_FOR_FORMS = "tutorial_show_for_forms";

    /**
     * Ids are stored as strings, so a template whose id is 42 matches the entry "42". A null
     * template reads as not shown.
     */
    public static boolean isFormTutorialShown(FormTemplateSummary template) {

        if (template == null) {
            return false;
        }

        Long id = template.idFormTemplate;

        SharedPreferences pref = BookingSession.context.getSharedPreferences(
                DB_PREFERENCE, Context.MODE_PRIVATE);
        Set<String> tutorial_shown_forms_ids = pref.getStringSet(TUTORIAL_SHOW_FOR_FORMS, new HashSet<String>());

        if (tutorial_shown_forms_ids != null) {
            if (tutorial_shown_forms_ids.contains(String.valueOf(id))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The updated set is written back whole, and adding an id that is already present leaves the
     * set unchanged.
     */
    public static void markFormTutorialShown(FormTemplateSummary form) {

        if (form == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences(
                    DB_PREFERENCE, Context.MODE_PRIVATE).edit();
            // Copy the stored set, the instance returned by getStringSet must not be modified
            Set<String> tutorial_shown_forms_ids = new HashSet<>(BookingSession.context.getSharedPreferences(
                    DB_PREFERENCE, Context.MODE_PRIVATE).getStringSet(TUTORIAL_SHOW_FOR_FORMS, new HashSet<String>()));
            tutorial_shown_forms_ids.add(String.valueOf(form.idFormTemplate));
            editor.putStringSet(TUTORIAL_SHOW_FOR_FORMS, tutorial_shown_forms_ids);
            editor.apply();

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Overwrites the stored count in the DB preference file. Callers pass the current database
     * count.
     */
    public static void setCount(final int count) {

        try {

            SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences(
                    DB_PREFERENCE, Context.MODE_PRIVATE).edit();
            editor.putInt(COUNT, count);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Rebuilds receipt state from the trip. The custom-receipt file is always cleared first, so
     * keys from an earlier custom receipt do not survive. APP_STATE becomes "state,detail". For
     * example, "form_receipt" with expiry "30" gives "form_receipt,<submitted date>,30",
     * "form_prepared" gives "form_prepared,<prepared date>", and any other state gives a trailing
     * comma. A null trip or null state stores null.
     */
    public static void saveReceiptState(final Trip trip, JsonObject final_payload) {

        SharedPreferences preferences = BookingSession.context.getSharedPreferences(
                PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        String state = null;

        if (trip != null) {
            state = trip.state;

            if (state != null) {
                String stateString = "";

                if (state.equalsIgnoreCase("form_prepared")) {
                    stateString = CommonUtils.formatDateWithPattern(trip.preparedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                } else if (state.startsWith("form_receipt")) {
                    Date date = trip.submittedDate;
                    String formExpiry = trip.formExpiry;
                    stateString = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    if (CommonUtils.isNotEmpty(formExpiry)) {
                        stateString += "," + formExpiry;
                    }
                }

                // Only the custom receipt also keeps its expiry, its submit time in epoch
                // milliseconds and the JSON payload, so they can be read back later without the
                // trip object.
                if (state.equalsIgnoreCase("form_receipt_custom")) {
                    try {
                        preferences = BookingSession.context.getSharedPreferences(
                                PREFERENCE_KEY, Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        if (CommonUtils.isNotEmpty(trip.formExpiry)) {
                            editor.putString(FORM_EXPIRY, trip.formExpiry);
                        }
                        if (trip.submittedDate != null) {
                            editor.putLong(SUBMITION_DATE_KEY, trip.submittedDate.getTime());
                        }
                        if (final_payload != null) {
                            editor.putString("payload", final_payload.toString());
                        }
                        editor.apply();
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }

                state = state + "," + stateString;
            }
        }

        try {
            SharedPreferences.Editor editor1 = BookingSession.context.getSharedPreferences(
                    DB_PREFERENCE, Context.MODE_PRIVATE).edit();
            editor1.putString(APP_STATE, state);
            editor1.apply();

        } catch (Exception e) {
            e.getMessage();
        }


    }

    /**
     * Stored in the launcher preference file, separate from the DB preference file used by the
     * other flags.
     */
    public static void setFlowStep(final boolean flag) {

        try {

            SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences(
                    LAUNCHER_PREFERENCE_KEY, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FLOW_STEP, flag);
            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * A null class, or one without a canonical name such as an anonymous class, puts null.
     * SharedPreferences treats that as removing the key.
     */
    public static void saveFirstActivity(final Class<?> firstClass) {

        try {

            SharedPreferences.Editor editor = BookingSession.context.getSharedPreferences(
                    FIRST_ACT_PREFERENCE, Context.MODE_PRIVATE).edit();

            if (firstClass != null) {
                editor.putString(FIRST_ACT_KEY, firstClass.getCanonicalName());
            } else {
                //To be set to null
                editor.putString(FIRST_ACT_KEY, null);
            }

            editor.apply();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
