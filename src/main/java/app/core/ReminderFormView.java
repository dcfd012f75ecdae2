/*
 * Shows a selection screen whose options either arm a form submission or schedule a reminder, and
 * runs both paths. Picking an option makes onOptionSelected add an action to the host dialog. The
 * submit action goes through checkLocationAllowed, which may geocode the device location against
 * banned countries, and then to showSubmitDialog, which builds and sends the submission request.
 * The reminder action runs scheduleReminder, which opens a date-time picker limited to the next
 * two days; a picked date is stored, the receipt state is saved and an alarm is set. All paths
 * read and write BookingSession.instance, creating it from BookingSession.context whenever it is
 * null, and date steps briefly switch the JVM default time zone to the airport zone.
 */
package app.core;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;

import static app.core.CommonUtils.cancelAlarm;
import static app.core.CommonUtils.dismissDialog;
import static app.core.CommonUtils.formatDateForDisplay;
import static app.core.TravelUtils.getAppName;
import static app.core.CommonUtils.isNotEmpty;
import static app.core.CommonUtils.restartFromFirstActivity;
import static app.core.CommonUtils.showCancelableDialogAndShow;
import static app.core.CommonUtils.showConfirmDialog;
import static app.core.FormConfigUtil.getActiveConfig;
import static app.core.FlowNavigator.navigateToCurrentScreen;

/**
 * Implements SelectionListener so the options adapter can report value changes, clears and picks
 * back to this view.
 */
public class ReminderFormView extends LinearLayout implements SelectionListener {
    private RecyclerView recyclerView;
    /**
     * Stored by setData and read by the submit action only when it is clicked, so a later setData
     * call changes what that click uses.
     */
    FragmentActivity activity;
    ParsedTemplate screen;
    private OptionAdapter optionsAdapter;
    private DialogCallbacks actionListener;
    /**
     * Starts empty and is replaced only when the screen offers a non-empty list, so a later
     * setData without options keeps the previous list.
     */
    private List<Option2> options = new ArrayList<>();
    TextView reminderText;
    LocationTracker locationHelper;
    private TextView selectionText;
    private View optionsContainer;

    public ReminderFormView(Context context) {
        super(context);
        init();
    }

    public ReminderFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReminderFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(DialogCallbacks callback) {
        this.actionListener = callback;
    }

    /**
     * Returns an empty string rather than null when there is no airport or no city, so callers can
     * pass the result straight into format strings.
     */
    private static String getAirportCity(){
        Context context= BookingSession.context;
        if ( BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(context);
        }
        Airport airportDict=BookingSession.instance.airportDict;
        return airportDict != null && isNotEmpty(airportDict.city)? airportDict.city :"";
    }

    /**
     * Returns null when the session has no airport or no zone id, and callers then keep the device
     * default zone.
     */
    public static TimeZone getAirportTimeZone(){
        Context context= BookingSession.context;
        if ( BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(context);
        }
        Airport airportDict=BookingSession.instance.airportDict;

        return airportDict!=null && airportDict.timeZone!=null? TimeZone.getTimeZone(airportDict.timeZone):null;
    }

    /**
     * Called from every constructor. The host context is cast to PermissionActivity, so this view
     * has to be inflated inside one.
     */
    private void init() {
        inflate(getContext(), R.layout.form_reminder_view, this);
        locationHelper = new LocationTracker((PermissionActivity) getContext());
        // Starts a permission check as soon as the view is built, with no callback. The submit
        // path later calls checkPermissions again with a callback that receives the location.
        locationHelper.checkPermissions(true,null);
        // The container id comes from the Material library's R class, not from the app's own R.
        optionsContainer=findViewById(com.google.android.material.R.id.container);
        selectionText=findViewById(R.id.selectionText);
        reminderText=findViewById(R.id.reminderText);
        recyclerView = findViewById(R.id.optionsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The boolean parameter shadows the options field: when it is true, the option list is hidden
     * and no adapter is created. onValueChanged uses that adapter, so it depends on an earlier
     * call with false.
     */
    public void setData(FragmentActivity context,ParsedTemplate screen,boolean options) {
        this.screen=screen;
        this.activity=context;
        if (screen != null && screen.selection!=null) {
            if (isNotEmpty(screen.selection.selectionValue)) {
                selectionText.setText(screen.selection.selectionValue);
            }
            if (screen.selection.options != null && !screen.selection.options.isEmpty()) {
                this.options = screen.selection.options;
            }
        }
        // The reminder line is shown only if at least one option has onSelect "set_reminder",
        // compared case-insensitively. For example, options [submit_form, SET_REMINDER] show it,
        // while [submit_form] or an empty list hide it.
        if (this.options != null && !this.options.isEmpty()) {
            boolean hasSetReminder = false;
            for (Option2 option : this.options) {
                if (option.onSelect != null && option.onSelect.equalsIgnoreCase("set_reminder")) {
                    hasSetReminder = true;
                    break;
                }
            }
            if (hasSetReminder) {
                reminderText.setVisibility(VISIBLE);
            } else {
                reminderText.setVisibility(GONE);
            }
        } else {
            reminderText.setVisibility(GONE);
        }
        // The text is refreshed even when the line is hidden, so it is already up to date if a
        // later setData call shows it.
        reminderText.setText(getReminderText(getContext()));

        if(!options) {
            optionsContainer.setVisibility(VISIBLE);
            optionsAdapter = new OptionAdapter(this.options, this);
            recyclerView.setAdapter(optionsAdapter);
        }
        else{
            optionsContainer.setVisibility(GONE);

        }
    }

    /**
     * Redraws every row so the highlight moves to the newly selected value.
     */
    @Override
    public final void onValueChanged(String value) {
        this.optionsAdapter.selectedValue = value;
        this.optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Depends on setCallback having been called first.
     */
    @Override
    public final void onOptionCleared() {
        actionListener.hide();
    }

    /**
     * Only the onSelect values "submit_form" and "set_reminder" do anything; any other value or a
     * null option is ignored. Each branch adds one action to the host dialog with an upper-cased
     * label.
     */
    @Override
    public final void onOptionSelected(Option2 option) {
        if (option != null && option.onSelect != null) {
            if (option.onSelect.equalsIgnoreCase("submit_form")) {
                // Choosing submit resets the reminder line to its placeholder text.
                reminderText.setText(R.string.reminder_placeholder_text);
                if (this.actionListener != null) {
                    actionListener.addAction(BookingSession.context.getString(R.string.ph_fill_save).toUpperCase(),
                            view -> checkLocationAllowed(this.activity,this.screen,this.locationHelper));
                }
            }
            else if (option.onSelect.equalsIgnoreCase("set_reminder")) {
                // Makes sure the session and its listener exist before the reminder text is
                // rebuilt from session data.
                if ( BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                if ( BookingSession.instance.sessionListener == null) {
                    BookingSession.instance.sessionListener=new SessionListenerImpl( BookingSession.instance);
                }
                ComponentLauncher listener = BookingSession.instance.sessionListener;
                reminderText.setText(getReminderText(getContext()));
                if (this.actionListener != null) {
                    // After a date is saved, the callback rebuilds the reminder line, so it shows
                    // the new date and airport city.
                    actionListener.addAction(BookingSession.context.getString(R.string.ph_set_reminder).toUpperCase(), view -> ReminderFormView.scheduleReminder(this.activity,()->{
                        reminderText.setText(getReminderText(getContext()));
                    }));
                }
            }


        }
    }

    /**
     * Called right after the picked date is written to the session, before the receipt is saved
     * and the alarm is set.
     */
    public interface ReminderListener{
        void onReminderSaved();
    }

    /**
     * Computes the picker's limits in the airport zone, shows the picker, and on a pick stores the
     * date, saves a receipt marked form_prepared, sets a wake-up alarm and shows a confirmation
     * that restarts the app flow.
     */
    public static void scheduleReminder(FragmentActivity activity,ReminderListener listener){
        // Saved so the device zone can be restored once the limits are computed.
        TimeZone defaultTz=TimeZone.getDefault();

        TimeZone airportTz=getAirportTimeZone();
        if(airportTz!=null) {
            TimeZone.setDefault(airportTz);
        }
        // Created after the default zone is switched, so today follows the airport zone; the two
        // limits also get that zone set explicitly below.
        Calendar today=Calendar.getInstance();
        Calendar todayLimit=Calendar.getInstance();
        Calendar maxLimit=Calendar.getInstance();

        // The pattern includes the zone offset, so the round trip below keeps the same instant.
        // The fixed English locale keeps the digits and layout parseable on any device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZZ", new Locale("en"));
        if(airportTz!=null) {
            format.setTimeZone(airportTz);
            todayLimit.setTimeZone(airportTz);
            maxLimit.setTimeZone(airportTz);
        }

        // Formatting and parsing back drops the milliseconds. For example, 10:15:30.750 becomes
        // 10:15:30.000, so the minimum limit falls on a whole second.
        String dayAsStr = format.format(today.getTime());
        try {
            today.setTime(format.parse(dayAsStr));
            todayLimit.setTime(today.getTime());
            // maxLimit then moves 48 × 3600 = 172800 seconds ahead; a picker opened at 10:15:30
            // accepts times up to 10:15:30 two days later.
            maxLimit.setTime(today.getTime());
            // The reminder can be set at most two days ahead
            maxLimit.add(Calendar.SECOND,172800);
            Calendar preliminaryDay=null;
            // Restored before the session is touched, so the rest of this method runs in the
            // device zone except for the short switch below.
            TimeZone.setDefault(defaultTz);
            if ( BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            // A previously stored reminder preselects the picker. Its Calendar is created while
            // the airport zone is the default, so its fields read in airport time.
            if(BookingSession.instance.reminderDate!=null) {
                defaultTz = TimeZone.getDefault();
                airportTz = getAirportTimeZone();
                if (airportTz != null) {
                    TimeZone.setDefault(airportTz);
                }
                preliminaryDay = Calendar.getInstance();

                preliminaryDay.setTime(BookingSession.instance.reminderDate);
                TimeZone.setDefault(defaultTz);
            }
            DateTimePickerDialog dpd=new DateTimePickerDialog();
            if(preliminaryDay!=null) {
                dpd.selectedDate = preliminaryDay;
            }
            dpd.maxDate = maxLimit;
            dpd.minDate = todayLimit;

            // A null date, which the picker passes when nothing was chosen, leaves everything
            // unchanged.
            dpd.listener =((Calendar date)->{
                if(date!=null) {
                    Date reminderDate = date.getTime();
                    if ( BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.reminderDate = reminderDate;
                    listener.onReminderSaved();
                    if ( BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    if ( BookingSession.instance.sessionListener == null) {
                        BookingSession.instance.sessionListener=new SessionListenerImpl( BookingSession.instance);
                    }
                    ComponentLauncher sessionListener = BookingSession.instance.sessionListener;
                    // If no receipt is stored, a new one is built from the current session. Its
                    // pax list, post data and flow screen list are first created as empty values
                    // when missing, so the receipt shares those objects with the session.
                    Trip receipt = PassportStore.getReceipt();
                    if(receipt == null){
                        receipt = new Trip();
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        receipt.airportDict = BookingSession.instance.airportDict;
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        receipt.airlineSelected = BookingSession.instance.airlineSelected;
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        if ( BookingSession.instance.selectedPaxArray == null) {
                            BookingSession.instance.selectedPaxArray=new ArrayList<>();
                        }
                        receipt.selectedPaxArray = BookingSession.instance.selectedPaxArray;
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        receipt.selectedFormDict =  BookingSession.instance.selectedFormDict;

                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        if ( BookingSession.instance.postDict == null) {
                            BookingSession.instance.postDict=new PostData();
                        }
                        receipt.postDict = BookingSession.instance.postDict;
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        if ( BookingSession.instance.currentFlowScreens == null) {
                            BookingSession.instance.currentFlowScreens=  new ArrayList<>();
                        }
                        receipt.currentFlowScreens = BookingSession.instance.currentFlowScreens;
                        if ( BookingSession.instance == null) {
                            BookingSession.instance = new BookingSession(BookingSession.context);
                        }
                        receipt.currentScreenIndex = BookingSession.instance.currentScreenIndex;


                    }
                    // The state and both dates are set whether the receipt was loaded or built
                    // here.
                    receipt.state = "form_prepared";
                    receipt.reminderDate = reminderDate;
                    receipt.preparedDate = reminderDate;
                    PassportStore.clearReceipt(receipt);
                    PreferenceStore.saveReceiptState(receipt,null);
                    // The broadcast carries the message body, taken from the flow's "notification"
                    // parameter when present and otherwise from the default reminder text, plus a
                    // notification type tag.
                    Intent intent = new Intent(activity, LaunchReceiver.class);
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    AbstractMap<String, Object> params = BookingSession.instance.flowParams;
                    if(params!=null && params.containsKey("notification"))
                        intent.putExtra("msgBody", (String) params.get("notification"));
                    else
                        intent.putExtra("msgBody", BookingSession.context.getString(R.string.reminder_notification_text));
                    intent.putExtra("notificationType", "MPC_Notification");
                    // With request code 0 and FLAG_UPDATE_CURRENT, every reminder maps to the same
                    // PendingIntent with fresh extras. AlarmManager.set with an equal
                    // PendingIntent replaces the earlier alarm, so only one reminder stays
                    // pending.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP takes wall-clock milliseconds since the epoch, so the alarm fires
                    // at the picked instant whatever the default zone is.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderDate.getTime(), pendingIntent);
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    String formattedDate = formatDateForDisplay(BookingSession.instance.reminderDate,activity);
                    Object[] args = new Object[1];
                    args[0] = getAppName(activity);
                    // The title gets the app name; the message gets the formatted reminder date
                    // and the airport city.
                    String title = BookingSession.context.getString(R.string.state_form_in_progress, args);
                    String message = BookingSession.context.getString(R.string.dialog_new_vc_message, formattedDate, getAirportCity());
                    showCancelableDialogAndShow(activity, title, BookingSession.context.getString(R.string.ok), message, (dialog,option)->{
                        // Pressing OK sends the user back to the first activity of the app before
                        // the dialog closes.
                        restartFromFirstActivity(activity);
                        dialog.dismiss();
                    });
                }
            });
            // The listener and both limits must be set before the picker is shown.
            CommonUtils.showDateTimeDialog(dpd,activity);

        } catch (ParseException e) {
            e.getMessage();
        }
    }
    /**
     * Collects banned countries from the first configuration parameter of type "banned_country"
     * that has items. With none, it goes straight to the submit dialog. Otherwise it requests the
     * location, reverse-geocodes it to a country code, finds that country in the country list by
     * abbreviation, and compares its ISO3 code with the banned items.
     */
    public static void checkLocationAllowed(FragmentActivity activity, ParsedTemplate screen, LocationTracker locationHelper) {
        List<LookupItem> banned_countries=new ArrayList<>();
        Configuration config=getActiveConfig();
        if(config!=null && config.parameters!=null && !config.parameters.isEmpty()){
            for(Parameter param:config.parameters){
                if(param.type!=null && param.type.equalsIgnoreCase("banned_country") && param.items!=null && !param.items.isEmpty()){
                    banned_countries.addAll(param.items);
                    break;
                }
            }
        }
        if(!banned_countries.isEmpty()){
            // The callback handles three outcomes: a banned country starts the BANNED_COUNTRY
            // flow, any other result with a country code opens the submit dialog, and everything
            // else asks the user to turn on location.
            locationHelper.checkPermissions(false,location -> {
                if (location != null) {
                    Country currentCountry = null;
                    Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                    try {
                        // Only the first address is needed, so at most one result is requested.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        String currCountryCode=addresses==null || addresses.isEmpty()? null:addresses.get(0).getCountryCode();
                        if(isNotEmpty(currCountryCode)){
                            List<Country> countries = CommonUtils.clone(CountryRepository.getInstance().countries);
                            if(countries!=null && !countries.isEmpty()){
                                for(Country country:countries){
                                    // Matched on the geocoder's country code against Abbreviation;
                                    // entries without a name are skipped.
                                    if(country.Abbreviation!=null && country.Abbreviation.equalsIgnoreCase(currCountryCode) && isNotEmpty(country.Name)){
                                        currentCountry=country;
                                        break;
                                    }
                                }
                            }
                            dismissDialog();
                            boolean isCountryBanned=false;
                            // If the code matches no listed country, it counts as not banned and
                            // the flow goes on to submission.
                            if(currentCountry!=null && banned_countries!=null){
                                for(LookupItem item: banned_countries){
                                    if(item.item!=null && currentCountry.ISO3!=null && item.item.equalsIgnoreCase(currentCountry.ISO3)){
                                        isCountryBanned=true;
                                        break;
                                    }
                                }
                            }
                            if(isCountryBanned){
                                if ( BookingSession.instance == null) {
                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                }
                                // The screens for the banned-country flow come from flowParams. If
                                // there are none, nothing happens: there is no navigation and no
                                // submit dialog.
                                List<ParsedTemplate> screens = (List<ParsedTemplate>) BookingSession.instance.flowParams.get("BANNED_COUNTRY");
                                if(screens!=null && !screens.isEmpty()){
                                    if ( BookingSession.instance == null) {
                                        BookingSession.instance = new BookingSession(BookingSession.context);
                                    }
                                    BookingSession.instance.flowId = "BANNED_COUNTRY";
                                    if ( BookingSession.instance == null) {
                                        BookingSession.instance = new BookingSession(BookingSession.context);
                                    }
                                    // The flow restarts at its first screen before navigating.
                                    BookingSession.instance.currentScreenIndex = 0;
                                    if ( BookingSession.instance == null) {
                                        BookingSession.instance = new BookingSession(BookingSession.context);
                                    }
                                    BookingSession.instance.currentFlowScreens = screens;
                                    navigateToCurrentScreen(activity);
                                }
                            }
                            else{
                                showSubmitDialog(activity,screen);
                            }
                            // Returning here means the location-settings prompt is shown only when
                            // no country code could be found.
                            return;
                        }
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
                // Reached when the location is null, the geocoder gives no address or code, or the
                // lookup throws IOException.
                dismissDialog();
                showConfirmDialog(activity, "Open Location Settings", BookingSession.context.getString(R.string.ok), "Location services are disabled on your device for this application. Please enable from settings to proceed.", (dialog,which)->{
                    openLocationSettings(activity);
                },null);
            });
        }
        else{
            showSubmitDialog(activity,screen);
        }
    }

    /**
     * A device without a location settings screen simply gets no screen.
     */
    public static void openLocationSettings(Context context) {
        try {
            Intent in = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(in);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static String getReminderText(Context context){
        // The reminder date is formatted in the airport's time zone
        TimeZone defaultTz=TimeZone.getDefault();
        if ( BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        Airport airportDict= BookingSession.instance.airportDict;
        TimeZone airportTz = airportDict!=null && airportDict.timeZone!=null?TimeZone.getTimeZone(airportDict.timeZone):null;
        if(airportTz!=null){
            TimeZone.setDefault(airportTz);
        }
        if ( BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        Date reminderDate= BookingSession.instance.reminderDate;
        // A date equal to now or already past counts as expired and shows the placeholder. For
        // example, a reminder set for 09:00 shows the placeholder from 09:00 onward.
        if(reminderDate==null || !reminderDate.after(new Date())){
            TimeZone.setDefault(defaultTz);
            return BookingSession.context.getString(R.string.reminder_placeholder_text);
        }
        else{
            Object[] args = new Object[2];
            // Formatted while the airport zone is the default, then the device zone is restored
            // before the city lookup and the return.
            args[0] = formatDateForDisplay(reminderDate,context);
            TimeZone.setDefault(defaultTz);
            args[1] = getAirportCity();
            return  BookingSession.context.getString(R.string.reminder_date_text, args);
        }
    }

    /**
     * The dialog message is the screen's submitText when it is set, otherwise one of two default
     * texts chosen by FormConfigUtil.isMiaForm. On OK, the request is built only if a form is
     * selected; the dialog closes either way.
     */
    static void showSubmitDialog(FragmentActivity activity,ParsedTemplate screen){
        String title;
        if(screen!=null && isNotEmpty( screen.submitText)){
            title = screen.submitText;
        }
        else{
            if(FormConfigUtil.isMiaForm()) {
                title = BookingSession.context.getString(R.string.submit_on_mia_button_text);
            } else {
                title = BookingSession.context.getString(R.string.submit_on_pp_button_text);
            }
        }
        showCancelableDialogAndShow(activity, BookingSession.context.getString(R.string.dialog_submit_form_title), BookingSession.context.getString(R.string.ok), title, (dialog, drawerOpt)->{
            if ( BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            FormTemplateSummary form= BookingSession.instance.selectedFormDict;
            if (form != null) {
                SubmitDict requestBody = new SubmitDict();
                if ( BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                if ( BookingSession.instance.postDict == null) {
                    BookingSession.instance.postDict=new PostData();
                }
                PostData postDict = BookingSession.instance.postDict;
                List<Object> submission = new ArrayList<>();
                Location bestLocation = null;
                // The location is attached only if fine or coarse location permission is granted.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    final LocationManager locationManager = (LocationManager) BookingSession.context.getSystemService(Context.LOCATION_SERVICE);
                    List<String> providers = locationManager != null ? locationManager.getProviders(true) : null;
                    if (providers != null && !providers.isEmpty()) {
                        // Enabled providers are tried from last to first, and the first non-null
                        // last-known fix wins. With three providers, the third is tried first.
                        for (int i = providers.size() - 1; i >= 0; i--) {
                            bestLocation = locationManager.getLastKnownLocation(providers.get(i));
                            if (bestLocation != null) break;
                        }
                    }
                }
                if (bestLocation != null) {
                    AbstractMap<String, String> item = new HashMap<>();
                    item.put("id", "LOCATION");
                    item.put("type", "GPS");
                    // Stored as "latitude,longitude", for example "51.47,-0.45".
                    item.put("value", bestLocation.getLatitude() + "," + bestLocation.getLongitude());
                    submission.add(item);
                }
                // The supplemental list is replaced on each submit, so entries do not pile up; it
                // is empty when there is no fix.
                postDict.supplemental = submission;
                requestBody.submission = postDict;
                if (isNotEmpty(form.name)) {
                    requestBody.name = form.name;
                }
                if (isNotEmpty(form.cid)) {
                    requestBody.cid = form.cid;
                }
                // Builds a 15-character uid. Math.random() is in [0,1), so each index stays
                // between 0 and the length minus 1.
                final String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXZY0123456789";
                final int LENGTH = 15;

                final StringBuilder uidBuilder = new StringBuilder();
                for (int i = 0; i < LENGTH; i++) {
                    int index = (int) (Math.random() * allowedChars.length());
                    uidBuilder.append(allowedChars.charAt(index));
                }
                requestBody.uid = uidBuilder.toString();


                if (isNotEmpty(form.ver)) {
                    requestBody.ver = form.ver;
                }
                if (isNotEmpty(form.locale)) {
                    requestBody.locale = form.locale;
                }

                ReceiptSubmitter submitter = new ReceiptSubmitter(activity);
                if ( BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                if ( BookingSession.instance.sessionListener == null) {
                    BookingSession.instance.sessionListener=new SessionListenerImpl( BookingSession.instance);
                }
                ComponentLauncher listener = BookingSession.instance.sessionListener;
                // The loading dialog's OK button, cancel and key events all go to a
                // SubmitterAbortListener for this submitter.
                submitter.dialog = CommonUtils.showLoadingDialog(submitter.context, true, true);
                submitter.dialog.findViewById(R.id.ok).setOnClickListener(new SubmitterAbortListener(submitter));
                submitter.dialog.setOnCancelListener(new SubmitterAbortListener(submitter));
                submitter.dialog.setOnKeyListener(new SubmitterAbortListener(submitter));

                // Any pending reminder alarm is cancelled when the form is submitted.
                cancelAlarm();
                ReceiptSubmitter.FormApi formService;
                if ( BookingSession.instance == null) {
                    BookingSession.instance = new BookingSession(BookingSession.context);
                }
                StringBuilder stringBuilder = new StringBuilder();
                // The preferences are loaded once and cached in PrefsCache.prefs; the same lookup
                // is repeated for the host, the API key and the cid.
                SharedPreferences sharedPreferences = PrefsCache.prefs;
                if (sharedPreferences == null) {
                    sharedPreferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                    PrefsCache.prefs = sharedPreferences;
                }
                stringBuilder.append(sharedPreferences.getString("MPC_host", null)).append("MpcServices/submission/v1/");
                String url = stringBuilder.toString();
                SharedPreferences sharedPreferences2 = PrefsCache.prefs;
                if (sharedPreferences2 == null) {
                    sharedPreferences2 = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                    PrefsCache.prefs = sharedPreferences2;
                }
                formService = ApiFactory.createService(submitter.context, url, sharedPreferences2.getString("MPC_apiKey", null), ReceiptSubmitter.FormApi.class);
                // The request is sent only if a service could be created.
                if (formService != null) {
                    SharedPreferences sharedPreferences3 = PrefsCache.prefs;
                    if (sharedPreferences3 == null) {
                        sharedPreferences3 = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
                        PrefsCache.prefs = sharedPreferences3;
                    }
                    String cid = sharedPreferences3.getString("MPC_cid", null);
                    // The call is kept on the submitter, and the response arrives asynchronously
                    // in its responseCallback.
                    Call call = formService.fetch(cid, requestBody);
                    submitter.call = call;
                    call.enqueue(submitter.responseCallback);
                }
            }
            if (dialog != null) dialog.dismiss();
        });
    }
}
