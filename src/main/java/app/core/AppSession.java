/*
 * Holds one app-wide state object for a booking flow: the constructor publishes the context in
 * static fields (also into BookingSession), opens a DAO session, loads the SQLCipher native
 * libraries and creates DatabaseManager2, all shared through statics. reset() clears the per-flow
 * selections between flows, and getSessionId() hands out one lazily created id for the whole
 * process. Screens reach the object through the static instance and create it on demand when it is
 * null.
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

/**
 * Main session/state manager — singleton.
 * Holds flow state, user-selected data, screen index, etc.
 */
public final class AppSession {

    public boolean pendingRefresh = false;
    boolean flagP = false;
    // Parsed notices
    ArrayList<ParsedNotice> notices = new ArrayList();
    public boolean sessionReady = false;
    // Singleton instance
    public static AppSession instance;
    // Application context
    public static Context context;
    // Pending intents/results tracking
    HashMap<Integer, Intent> pendingIntents = new HashMap();
    HashMap<Integer, Intent> pendingResults = new HashMap();
    // Static fields
    public static AppDaoSession settings;
    public static DatabaseManager2 dataStore;
    public static boolean initialized;
    public ResponseCallback bookingState;
    // Session state
    public int currentScreenIndex = -1;
    public long timeoutSeconds = 60;
    public List<PassportData> selectedPaxArray = new ArrayList();
    // PostData
    PostData postDict = new PostData();
    // Session ID (generated once)
    private static String sessionId;
    public ComponentLauncher sessionCallbacks;
    // Current components
    public ProfileStore profileStore;
    ApiClient apiClient;
    public boolean flagR = false;
    FormTemplateSummary selectedFormDict;
    HashMap<String, Object> sessionData;
    DismissListener2 flowState;
    // Contact/payment
    ScannedVisa contactForm;
    String contactEmail;
    String contactPhone;
    ScannedPassport paymentForm;
    // Reminder
    Date reminderDate;
    // Current flow
    List<ParsedTemplate> currentFlowScreens;
    Class<? extends BaseService> screenClass;
    String flowId;
    Airport airportDict;
    // State flags
    boolean flagV;
    boolean flagG;
    boolean flagH;
    boolean flagS;
    List<Receipt> receipts;
    String paymentToken;
    public String airlineSelected;
    boolean sessionOpen;
    public boolean flagD;
    // Set when a flow has run to its end; screens opened afterwards close themselves.
    public boolean flowFinished;
    public boolean flowStarting;
    String sessionLabel;

    /**
     * Writes the static context, settings and dataStore, so building a second instance replaces
     * the values every other reader sees.
     */
    public AppSession(Context context) {
        this.context = context;
        // The configuration download and the question screens keep their state in BookingSession.
        BookingSession.context = context;

        AppDaoSession daoSession = (new FormDaoMaster(this.context)).createSession();
        this.settings = daoSession;

        // SQLCipher requires its native libraries to be loaded before any encrypted database is
        // opened, so this runs before DatabaseManager2 is created.
        SQLiteDatabase.loadLibs(this.context);

        DatabaseManager2 manager = new DatabaseManager2();
        this.dataStore = manager;
    }

    /**
     * Collections the flow appends to get fresh empty instances, while single selections become
     * null; screen index, timeout, the flags and contactEmail are left untouched and carry over
     * into the next flow.
     */
    public final void reset() {
        this.selectedFormDict = null;
        FormConfigUtils.applyFormOptions();
        this.flowId = null;
        this.sessionData = new HashMap();
        this.currentFlowScreens = new ArrayList();
        this.airportDict = null;
        this.airlineSelected = null;
        this.paymentForm = null;
        this.contactForm = null;
        this.reminderDate = null;
        this.receipts = new ArrayList();
        this.selectedPaxArray = new ArrayList();
        this.postDict = null;
        this.flowState = null;
        this.contactPhone = null;
        this.notices = null;
        this.apiClient = null;
        this.bookingState = null;
    }

    /**
     * The id is created at most once per process: a null or whitespace-only value is replaced by a
     * random UUID, and later calls return the stored value.
     */
    public static String getSessionId() {
        String current = sessionId;
        if (current != null && current.trim().length() != 0) {
            return sessionId;
        }
        return sessionId = UUID.randomUUID().toString();
    }
}
