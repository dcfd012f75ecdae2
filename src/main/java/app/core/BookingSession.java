/*
 * Holds the state of one booking flow: selected passengers, form template, receipts, pending
 * actions and flow parameters, with static links to the application context, database session and
 * passport store. Callers keep one shared session in the static instance field, creating it when
 * it is null and reaching it from other classes. The constructor wires up storage. reset() clears
 * the flow-specific fields between bookings and leaves the static context, database and session id
 * untouched.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public final class BookingSession {

    /**
     * Shared session that callers create lazily with BookingSession.context when it is null, so
     * the static context must already be set by an earlier construction.
     */
    public static BookingSession instance = null;

    /**
     * Static and overwritten by every constructor call, so all sessions and the static helpers
     * that read it see the most recently passed context.
     */
    public static Context context = null;
    public static FormDaoSession dbHelper = null;
    static PassportStore dataStore = null;
    public AirlineCallback cart;
    Class<? extends BaseService> launchActivityClass;
    boolean editing = false;
    String bookingRef;
    ScannedPassport fareSelection;
    ModuleTag pricing;
    ScannedVisa profile;
    Airport airportDict;
    public String airlineSelected;
    private static String sessionId = null;
    public int currentScreenIndex = -1;
    public long timeoutSeconds = 60;
    public boolean useCustomForms = false;
    FormTemplateSummary selectedFormDict;
    String flowId;
    boolean manualMode;
    boolean paused;
    String activeCode;
    List<Receipt> receipts;
    HashMap<String, Object> flowParams;
    boolean offlineMode;
    public List<PaxDict> selectedPaxArray;
    ActionListener3 searchCriteria;
    PostData postDict;
    boolean ready;
    public boolean showTips = false;
    List<ParsedTemplate> currentFlowScreens;
    public ComponentLauncher sessionListener;
    String flowTag;
    boolean forceReload;
    String pendingToken;
    ArrayList<ParsedNotice> pendingActions;
    boolean refreshPending;
    public ProfileStore settings;
    public boolean newUser = false;
    Date reminderDate;
    HashMap<Integer, Intent> requestIntents;
    HashMap<Integer, Intent> resultIntents;
    static boolean launcherActive = false;

    /**
     * Allocates the lists and maps first so they are never null on a fresh session. It stores the
     * context before the database session is created, because the static helpers read it. It also
     * loads the SQLCipher native libraries before encrypted databases are opened through this
     * session.
     */
    public BookingSession(Context context) {
        pendingActions = new ArrayList<>();
        selectedPaxArray = new ArrayList<>();
        postDict = new PostData();
        requestIntents = new HashMap<>();
        resultIntents = new HashMap<>();
        BookingSession.context = context;
        dbHelper = new DatabaseMaster(context).createSession();
        SQLiteDatabase.loadLibs(context);
        BookingSession.dataStore = new PassportStore();
    }

    /**
     * Lists and maps come back as new empty instances, but postDict, pendingActions,
     * searchCriteria, pricing and cart become null. Code that runs after a reset must null-check
     * those fields. Form options are reapplied right after the selected form is cleared.
     */
    public void reset() {
        selectedFormDict = null;
        FormConfigUtil.applyFormOptions();
        flowId = null;
        flowParams = new HashMap<>();
        currentFlowScreens = new ArrayList<>();
        airportDict = null;
        airlineSelected = null;
        fareSelection = null;
        profile = null;
        reminderDate = null;
        receipts = new ArrayList<>();
        selectedPaxArray = new ArrayList<>();
        postDict = null;
        searchCriteria = null;
        pendingToken = null;
        pendingActions = null;
        pricing = null;
        cart = null;
    }


    /**
     * Static, so every session shares one id. A reset() does not change it, and a fresh UUID
     * appears only when the id is null or all whitespace.
     */
    public static String getSessionId() {
        // Created once and reused while it is not blank
        if (sessionId == null || sessionId.trim().length() == 0) {
            sessionId = UUID.randomUUID().toString();
        }

        return sessionId;
    }

}
