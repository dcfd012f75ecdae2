/*
 * Shows a form's selection text and its option list, and reacts to the chosen option by binding
 * the host's ActionButtons to either a submit action or a set-reminder action. Setting a reminder
 * opens a date-time picker limited to the next 48 hours in the airport's time zone. The chosen
 * date is stored in the AppSession singleton, the trip state is saved, and an alarm broadcast to
 * NotificationReceiver is scheduled. Submitting first checks the device location against banned
 * countries, then confirms in a dialog and posts a SubmitDict built from session data through a
 * FormController. Several helpers set the process-wide default TimeZone to the airport's zone
 * while building calendars or text, then set it back to the device zone.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import static app.core.AppSession.context;
import static app.core.AppSession.instance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Review view that shows the chosen selection and its options and lets the
 * user set a reminder or submit the form.
 */
public class ReminderView extends LinearLayout implements OptionListener {
    private RecyclerView recyclerView;
    private View loadingView;
    private TextView selectionText;
    /**
     * Package-visible so ReminderDateClickListener can refresh it after a new date is picked.
     */
    TextView reminderLabel;
    /**
     * Starts as an empty list and is replaced by the form's option list only when that list is
     * non-empty, so it is never null after setData.
     */
    private List<Option2> options = new ArrayList<>();
    FragmentActivity activity;
    /**
     * Host button bar set through setCallback; onOptionChosen leaves the buttons unchanged while
     * it is null.
     */
    private ActionButtons callback;
    /**
     * Created in setData only when loading is not deferred; onTextChosen reads and refreshes it.
     */
    private OptionAdapter2 adapter;
    /**
     * Package-visible so SubmitClickListener can pass it to checkLocationAndSubmit.
     */
    ParsedTemplate formData;
    /**
     * Created once in init and reused by checkLocationAndSubmit for the banned-country location
     * lookup.
     */
    LocationPermissionHelper locationHelper;

    /**
     * Fired after a new reminder date has been stored in the session, so the listener can re-read
     * getReminderText.
     */
    public interface OnReminderChangedListener {
        void onReminderChanged();
    }

    public void setCallback(ActionButtons callback) {
        this.callback = callback;
    }

    /**
     * Every constructor runs init, so all child views exist before setData or setCallback are
     * called.
     */
    public ReminderView(Context context) {
        super(context);
        init();
    }

    public ReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the airport city, or an empty string when there is no airport or city, for use as
     * the place in reminder messages.
     */
    private static String getCityName() {
        if (instance == null) {
            instance = new AppSession(context);
        }

        final Airport airport = AppSession.instance.airportDict;
        if (airport != null && airport.city != null && !airport.city.isEmpty()) {
            return airport.city;
        }
        return "";
    }

    /**
     * TimeZone.getTimeZone falls back to GMT for an unknown id, so a misspelt airport zone yields
     * GMT rather than null; null comes back only when there is no airport or no id.
     */
    public static TimeZone getAirportTimeZone() {

        if (instance == null) {
            instance = new AppSession(context);
        }

        final Airport airport = instance.airportDict;
        if (airport != null && airport.timeZone != null) {
            return TimeZone.getTimeZone(airport.timeZone);
        }
        return null;
    }

    /**
     * Inflates the layout into this view before the findViewById calls below, which would
     * otherwise return null.
     */
    private void init() {
        inflate(getContext(), R.layout.activity_review, this);
        // The hosting context must be a PermissionActivity, or the cast throws; a location request
        // with no callback starts as soon as the view is built.
        locationHelper = new LocationPermissionHelper((PermissionActivity) getContext());
        locationHelper.requestLocation(true, null);

        loadingView = findViewById(R.id.progressBar);
        selectionText = findViewById(R.id.selection);
        reminderLabel = findViewById(R.id.reminderText);

        recyclerView = findViewById(R.id.options);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Stores the activity and form so the listeners can reach them, fills the selection text and
     * options, then sets the reminder label and optionally the list adapter.
     */
    public void setData(final FragmentActivity activity, final ParsedTemplate data, boolean deferLoad) {
        this.formData = data;
        this.activity = activity;

        if (formData != null && formData.selection != null) {
            if (formData.selection.selectionValue != null && !formData.selection.selectionValue.isEmpty())
                selectionText.setText(formData.selection.selectionValue);

            if (formData.selection.options != null && !formData.selection.options.isEmpty()) {
                options = formData.selection.options;
            }
        }

        // The reminder label is shown only if some option's onSelect is "set_reminder" ignoring
        // case: options [submit_form, SET_REMINDER] give VISIBLE, [submit_form] gives GONE.
        if (options == null || options.isEmpty()) {
            reminderLabel.setVisibility(GONE);
        } else {
            boolean found = false;
            for (Option2 o : options) {
                if (o.onSelect != null && o.onSelect.equalsIgnoreCase("set_reminder")) {
                    found = true;
                    break;
                }
            }
            if (found)
                reminderLabel.setVisibility(VISIBLE);
            else
                reminderLabel.setVisibility(GONE);
        }

        // The text is filled even when the label is hidden, so it is already current if a later
        // option makes it visible.
        reminderLabel.setText(getReminderText(getContext()));

        if (!deferLoad) {
            // With deferLoad false the progress view is shown and a new OptionAdapter2 is attached
            // with this view as its OptionListener; with true, no adapter is attached.
            loadingView.setVisibility(VISIBLE);
            adapter = new OptionAdapter2(options, this);
            recyclerView.setAdapter(adapter);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Records the chosen value on the adapter and rebinds every row so the selected state follows
     * it.
     */
    @Override
    public final void onTextChosen(String selectedValue) {
        adapter.selectedValue = selectedValue;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClearSelection() {
        // Hides the host's button bar when the selection is cleared.
        callback.hide();
    }

    /**
     * Only "submit_form" and "set_reminder", compared ignoring case, change anything; a null
     * option, null onSelect or any other value is ignored.
     */
    @Override
    public final void onOptionChosen(Option2 o) {
        if (o != null && o.onSelect != null) {
            if (o.onSelect.equalsIgnoreCase("submit_form")) {
                // The label is reset to "no reminder" text, but the session's reminderDate is left
                // as it is.
                reminderLabel.setText(R.string.no_reminder_set);

                if (callback != null) {
                    callback.setButton(context.getString(R.string.submit).toUpperCase(), new SubmitClickListener(this));
                }
            } else if (o.onSelect.equalsIgnoreCase("set_reminder")) {

                if (instance == null) {
                    instance = new AppSession(context);
                }
                // Creates the session's AppSessionCallback on first use before the reminder button
                // is bound.
                if (instance.sessionCallbacks == null) {
                    instance.sessionCallbacks = new AppSessionCallback(instance);
                }

                ComponentLauncher appSessionCallbacks = instance.sessionCallbacks;

                // The label is refreshed from the session, so a reminder set earlier shows again
                // after switching back from submit.
                reminderLabel.setText(getReminderText(getContext()));

                if (callback != null) {
                    callback.setButton(context.getString(R.string.set_reminder).toUpperCase(), new ReminderDateClickListener(this));
                }
            }
        }
    }

    /**
     * Builds the picker's date range and preselection, attaches a DateCallback that stores the
     * date, saves state and schedules the alarm, then shows the picker as a tagged dialog
     * fragment.
     */
    public static void showReminderPicker(final FragmentActivity activity, final OnReminderChangedListener listener) {
        // The device zone is kept so it can be restored once calendars have been created in the
        // airport zone.
        TimeZone deviceTimeZone = TimeZone.getDefault();
        TimeZone airPortTimeZone = getAirportTimeZone();

        if (airPortTimeZone != null) {
            TimeZone.setDefault(airPortTimeZone);
        }

        // Calendar.getInstance reads the default zone at call time, so these calendars take the
        // airport zone when one is set.
        final Calendar currentCalendar = Calendar.getInstance();
        final Calendar minCalendar = Calendar.getInstance();
        final Calendar maxCalendar = Calendar.getInstance();

        // The pattern ends with a zone offset, so formatting and parsing return the same instant;
        // the "en" locale fixes the digits and field text.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", new Locale("en"));
        if (airPortTimeZone != null) {
            sdf.setTimeZone(airPortTimeZone);
            minCalendar.setTimeZone(airPortTimeZone);
            maxCalendar.setTimeZone(airPortTimeZone);
        }

        // Formatting and parsing back drops the milliseconds: 10:15:42.730 becomes 10:15:42.000,
        // which becomes the picker's minimum.
        final String sCurrentDate = sdf.format(currentCalendar.getTime());
        try {

            Calendar now = Calendar.getInstance();
            now.setTime(sdf.parse(sCurrentDate));

            // Min is that time and max is 172800 seconds later, which is 48 hours, so a reminder
            // can be set from now up to two days ahead.
            minCalendar.setTime(now.getTime());
            maxCalendar.setTime(now.getTime());

            int seconds = 172800;
            maxCalendar.add(Calendar.SECOND, seconds);

            // The device zone is restored before the session is read and the callback is built.
            TimeZone.setDefault(deviceTimeZone);

            if (instance == null) {
                instance = new AppSession(context);
            }
            final Date prevDate = instance.reminderDate;

            Calendar reminderCalendar = null;
            // A stored reminder preselects the picker; its calendar is built in the airport zone
            // and the default zone is restored right after.
            if (prevDate != null) {
                deviceTimeZone = TimeZone.getDefault();
                airPortTimeZone = getAirportTimeZone();

                if (airPortTimeZone != null) {
                    TimeZone.setDefault(airPortTimeZone);
                }

                final Calendar cal = Calendar.getInstance();
                cal.setTime(prevDate);

                TimeZone.setDefault(deviceTimeZone);
                reminderCalendar = cal;
            }

            DateTimePickerDialog custom = new DateTimePickerDialog();

            if (reminderCalendar != null)
                custom.selectedDate = reminderCalendar;

            custom.maxDate = maxCalendar;
            custom.minDate = minCalendar;
            // A null calendar is ignored. Otherwise the date is stored, the label listener fires,
            // and then the trip record is saved and the alarm is set, in that order.
            custom.listener = new DateCallback() {
                @Override
                public final void onDateSet(Calendar calendar) {
                    if (calendar != null) {

                        final Date date = calendar.getTime();

                        if (instance == null) {
                            instance = new AppSession(context);
                        }

                        instance.reminderDate = date;

                        listener.onReminderChanged();

                        if (instance == null) {
                            instance = new AppSession(context);
                        }
                        if (instance.sessionCallbacks == null) {
                            instance.sessionCallbacks = new AppSessionCallback(instance);
                        }

                        ComponentLauncher appSessionCallbacks = instance.sessionCallbacks;

                        // When no saved receipt exists, a new TripDict is filled from the session.
                        // Missing selectedPaxArray, postDict and currentFlowScreens are first
                        // created empty in the session, so the record and the session share the
                        // same objects.
                        TripDict tripDict = DatabaseManager2.loadReceipt();

                        if (tripDict == null) {
                            tripDict = new TripDict();

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            tripDict.airportDict = instance.airportDict;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            tripDict.airlineSelected = instance.airlineSelected;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            if (instance.selectedPaxArray == null) {
                                instance.selectedPaxArray = new ArrayList<>();
                            }
                            tripDict.selectedPaxArray = instance.selectedPaxArray;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            tripDict.selectedFormDict = instance.selectedFormDict;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            if (instance.postDict == null) {
                                instance.postDict = new PostData();
                            }
                            tripDict.postDict = instance.postDict;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            if (instance.currentFlowScreens == null) {
                                instance.currentFlowScreens = new ArrayList<>();
                            }
                            tripDict.currentFlowScreens = instance.currentFlowScreens;

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            tripDict.currentScreenIndex = instance.currentScreenIndex;
                        }

                        // State becomes "form_prepared", and both reminderDate and preparedDate
                        // take the chosen date.
                        tripDict.state = "form_prepared";
                        tripDict.reminderDate = date;
                        tripDict.preparedDate = date;

                        // The stored receipt data is deleted before the new state is saved to
                        // preferences.
                        DatabaseManager2.deleteReceiptData(tripDict);
                        AppPrefs.saveReceiptState(tripDict, null);

                        Intent intent = new Intent(activity, NotificationReceiver.class);

                        if (instance == null) {
                            instance = new AppSession(context);
                        }

                        // The notification text comes from the session's "notification" entry when
                        // present, otherwise from the default arrival alert string.
                        final Map<String, Object> sessionData = instance.sessionData;
                        if (sessionData != null && sessionData.containsKey("notification")) {
                            intent.putExtra("msgBody", (String) sessionData.get("notification"));
                        } else {
                            intent.putExtra("msgBody", context.getString(R.string.arrival_date_alert));
                        }
                        intent.putExtra("notificationType", "MPC_Notification");

                        // With request code 0 and FLAG_UPDATE_CURRENT, a later reminder reuses the
                        // same PendingIntent with updated extras, and AlarmManager.set with an
                        // equal PendingIntent replaces the earlier alarm. Only one reminder is
                        // pending, and RTC_WAKEUP fires at that wall-clock instant even while the
                        // device sleeps.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);

                        showReminderSetDialog(activity);
                    }
                }
            };

            // Nothing is shown for a null activity. Any fragment already under the tag is removed
            // in its own committed transaction, so it is gone before the new picker is shown.
            if (activity != null) {
                new Handler().post(new ScrollToTopTask(activity));

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("custom_date_time_dialog");
                if (prev != null) {
                    ft.remove(prev);
                    ft.commit();
                }

                if (!custom.isVisible()) {
                    custom.show(fm, "custom_date_time_dialog");
                }
            }

        } catch (ParseException e) {
            // On a parse failure no picker is shown.
            e.getMessage();
        }

    }

    /**
     * Uses the items of the first "banned_country" parameter with a non-empty item list in the
     * active configuration; later parameters of that type are not read.
     */
    public static void checkLocationAndSubmit(final FragmentActivity activity, final ParsedTemplate formData, final LocationPermissionHelper locationHelper) {
        List bannedList = new ArrayList();

        Configuration config = FormConfigUtils.findActiveConfig();
        if (config != null && config.parameters != null && !config.parameters.isEmpty()) {
            for (Parameter p : config.parameters) {
                if (p.type != null && p.type.equalsIgnoreCase("banned_country")
                        && p.items != null && !p.items.isEmpty()) {
                    bannedList.addAll(p.items);
                    break;
                }
            }
        }

        // With no banned countries the form goes straight to the submit dialog; otherwise a
        // location is requested, and LocationCallback decides between the banned flow and
        // submission.
        if (!bannedList.isEmpty()) {
            locationHelper.requestLocation(false, new LocationCallback(activity, bannedList, formData));
        } else
            submitForm(activity, formData);
    }

    /**
     * Devices without a location settings screen throw ActivityNotFoundException, which is
     * ignored, so the click then does nothing.
     */
    public static void openLocationSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns "no reminder" text unless the session holds a reminder later than now; in that case
     * it returns the time, formatted while the airport zone is the default, plus the airport city.
     * Date.after compares instants, so the zone swap only changes how the time is formatted. A
     * reminder one hour ahead gives the "reminder_set_city" text; one in the past gives the "no
     * reminder" text.
     */
    static String getReminderText(Context context) {
        String reminderText = AppSession.context.getString(R.string.no_reminder_set);
        TimeZone deviceTimeZone = TimeZone.getDefault();

        if (instance == null) {
            instance = new AppSession(AppSession.context);
        }

        Airport airport = instance.airportDict;
        TimeZone airPortTimeZone = null;

        if (airport != null && airport.timeZone != null) {
            airPortTimeZone = TimeZone.getTimeZone(airport.timeZone);
        }

        if (airPortTimeZone != null) {
            TimeZone.setDefault(airPortTimeZone);
        }

        if (instance == null) {
            instance = new AppSession(AppSession.context);
        }

        final Date reminderDate = instance.reminderDate;

        if (reminderDate != null) {
            final Calendar now = Calendar.getInstance();
            if (reminderDate.after(now.getTime())) {

                String messageTime = TravelUtils.formatMessageTime(reminderDate, context);

                // Restored right after formatting; every branch below ends by setting the device
                // zone back.
                TimeZone.setDefault(deviceTimeZone);

                reminderText = AppSession.context.getString(R.string.reminder_set_city, messageTime, getCityName());

            } else
                TimeZone.setDefault(deviceTimeZone);
        } else
            TimeZone.setDefault(deviceTimeZone);

        return reminderText;
    }

    /**
     * Chooses the confirmation message in this order: the form's own submitText, then the Miami
     * footer when FormConfigUtils.isMiamiForm is true, then the default footer. OK builds and
     * sends the submission.
     */
    static void submitForm(final FragmentActivity activity, final ParsedTemplate formData) {
        String message;

        if (formData != null && formData.submitText != null && !formData.submitText.isEmpty())
            message = formData.submitText;
        else if (FormConfigUtils.isMiamiForm()) {
            message = context.getString(R.string.miami_submit_form_footer);
        } else
            message = context.getString(R.string.submit_form_footer);

        TravelUtils.showCancelableDialog(activity, context.getString(R.string.submit_form),
                context.getString(R.string.ok), message, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {

                        if (instance == null) {
                            instance = new AppSession(context);
                        }

                        // Without a selected form summary, OK only dismisses the dialog and
                        // nothing is sent.
                        final FormTemplateSummary formSummary = instance.selectedFormDict;
                        if (formSummary != null) {
                            final SubmitDict submitData = new SubmitDict();

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            if (instance.postDict == null) {
                                instance.postDict = new PostData();
                            }
                            final PostData postData = instance.postDict;

                            // The supplemental list is replaced on every submit. It holds one
                            // LOCATION/GPS entry when a cached location exists, with value
                            // "latitude,longitude", for example "12.5,-3.25", and is otherwise
                            // empty.
                            List<Object> supplemental = new ArrayList<>();
                            Location location = getLastKnownLocation(activity);

                            if (location != null) {
                                Map<String, String> locationdict = new HashMap<>();
                                locationdict.put("id", "LOCATION");
                                locationdict.put("type", "GPS");
                                locationdict.put("value", location.getLatitude() + "," + location.getLongitude());
                                supplemental.add(locationdict);
                            }

                            postData.supplemental = supplemental;
                            submitData.submission = postData;

                            if (formSummary.name != null && !formSummary.name.isEmpty())
                                submitData.name = formSummary.name;

                            if (formSummary.cid != null && !formSummary.cid.isEmpty())
                                submitData.cid = formSummary.cid;

                            // The uid is 15 characters, each drawn with Math.random from a
                            // 62-character alphabet of letters and digits, so index ranges from 0
                            // to 61.
                            String GUID = "";
                            final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXZY0123456789";

                            for (int i = 0; i < 15; i++) {
                                int index = (int) (Math.random() * AB.length());
                                GUID = GUID + AB.charAt(index);
                            }

                            submitData.uid = GUID;

                            // Name, cid, ver and locale are copied only when non-empty; the others
                            // stay null in the payload.
                            if (formSummary.ver != null && !formSummary.ver.isEmpty())
                                submitData.ver = formSummary.ver;

                            if (formSummary.locale != null && !formSummary.locale.isEmpty())
                                submitData.locale = formSummary.locale;

                            FormController formController = new FormController(activity);

                            if (instance == null) {
                                instance = new AppSession(context);
                            }
                            if (instance.sessionCallbacks == null) {
                                instance.sessionCallbacks = new AppSessionCallback(instance);
                            }

                            ComponentLauncher appSessionCallbacks = instance.sessionCallbacks;

                            // The loading dialog is shown and its cancel and key listeners are
                            // attached to the controller before the request is made, and any
                            // pending reminder alarm is cancelled.
                            formController.loadingDialog = TravelUtils.showLoadingDialog(formController.activity, true, true);
                            formController.loadingDialog.findViewById(2131363019).setOnClickListener(new FormCancelClickListener(formController));
                            formController.loadingDialog.setOnCancelListener(new CancelListener(formController));
                            formController.loadingDialog.setOnKeyListener(new FormKeyListener(formController));
                            TravelUtils.cancelAlarm();

                            if (instance == null) {
                                instance = new AppSession(context);
                            }

                            // Host, API key and cid are read from the library preferences
                            SharedPreferences preferences = LibPrefs.preferences;
                            // LibPrefs.preferences is loaded lazily from
                            // "mpc_lib_variable_changes" and cached; the same check is repeated
                            // before each read.
                            if (preferences == null) {
                                preferences = context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                                LibPrefs.preferences = preferences;
                            }
                            // The submission base URL is the stored "MPC_host" value followed by
                            // "MpcServices/submission/v1/".
                            String submissionUrl = new StringBuilder().append(preferences.getString("MPC_host", null))
                                    .append("MpcServices/submission/v1/").toString();
                            FragmentActivity controllerActivity = formController.activity;
                            SharedPreferences apiPreferences = LibPrefs.preferences;
                            if (apiPreferences == null) {
                                apiPreferences = context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                                LibPrefs.preferences = apiPreferences;
                            }
                            FormController.FormService service = ApiFactory.createService(controllerActivity, submissionUrl,
                                    apiPreferences.getString("MPC_apiKey", null), FormController.FormService.class);
                            // When a service is created, the call is stored on formController.call
                            // and enqueued with "MPC_cid" and the payload; formController.callback
                            // receives the result.
                            if (service != null) {
                                SharedPreferences cidPreferences = LibPrefs.preferences;
                                if (cidPreferences == null) {
                                    cidPreferences = context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                                    LibPrefs.preferences = cidPreferences;
                                }
                                (formController.call = service.postForm(cidPreferences.getString("MPC_cid", null), submitData))
                                        .enqueue(formController.callback);
                            }
                        }

                        // The confirmation dialog is dismissed whether or not a request was sent.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

    }

    /**
     * Shows the stored reminder time and airport city; the OK listener opens the first screen
     * before dismissing.
     */
    static void showReminderSetDialog(FragmentActivity activity) {
        if (instance == null) {
            instance = new AppSession(context);
        }

        final String messageTime = TravelUtils.formatMessageTime(instance.reminderDate, activity);
        final String title = context.getString(R.string.reminder_instructions, TravelUtils.getAppName(activity));
        final String okText = context.getString(R.string.ok);
        final String message = context.getString(R.string.reminder_confirmation_message, messageTime, getCityName());
        TravelUtils.showCancelableDialog(activity, title, okText, message, new DismissClickListener(activity));
    }

    /**
     * Compares each LookupItem.item with the country's ISO3 ignoring case: item "FRA" and ISO3
     * "fra" match. A null country or list, or a null ISO3, gives false.
     */
    static boolean isCountryBanned(Country2 country, List bannedCountries) {
        if (country != null && bannedCountries != null) {
            for (LookupItem bannedItem : (List<LookupItem>) bannedCountries) {
                if (bannedItem.item != null && country.ISO3 != null
                        && bannedItem.item.equalsIgnoreCase(country.ISO3)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Either fine or coarse permission is enough. No fresh fix is
     * requested. Providers are checked from last to first, and the first cached location wins.
     * Returns null if none is found.
     */
    static Location getLastKnownLocation(Context context) {
        // When neither permission is granted, null is returned before any provider is queried.
        int permission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        Location location = null;
        if (permission != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // The system service comes from AppSession.context; the passed context is used only for
        // the permission checks.
        LocationManager mLocationManager = (LocationManager) AppSession.context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            // getProviders(true) lists only enabled providers; none found leaves location null.
            List<String> providers = mLocationManager.getProviders(true);
            for (int i = providers.size() - 1; i >= 0; i--) {
                location = mLocationManager.getLastKnownLocation(providers.get(i));
                if (location != null) {
                    return location;
                }
            }
        }
        return location;
    }

}
