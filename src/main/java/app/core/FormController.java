/*
 * Sends a form and turns the JSON reply into one of three outcomes on the activity's screen.
 * onResponse parses the body into SubmitResponse. A success with receipts stores them in
 * AppSession, starts FlowNavigator.handleLaunch, and on its dismissal saves a TripDict and
 * navigates by the session's screen index. An error message whose second word names a template
 * loads that template's screens and opens the first one, and anything else shows a message dialog.
 * onFailure closes the shared TravelUtils dialog and shows a network error; state is shared
 * through the static AppSession.instance and TravelUtils.dialog.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;


/**
 * Drives one form submission for FragmentActivity and holds the call, its callback, and the loading
 * and abort dialogs. The active flag gates every step of the callback. Once an abort clears it, a
 * late response or failure changes neither the session nor the screen.
 */
final class FormController {
    /**
     * Used both as the context for every dialog and as the target of every FlowNavigator call made
     * from the callback.
     */
    final FragmentActivity activity;
    /**
     * Built once in the constructor; every branch checks active before acting, so a result that
     * arrives after an abort has no effect.
     */
    final Callback<JsonObject> callback;
    /**
     * Progress dialog whose sub_loader_view_bg and progressBar5 views CancelListener hides and
     * restores; while it is null, a cancel does nothing.
     */
    Dialog loadingDialog;
    /**
     * Abort prompt; CancelListener replaces it with a new dialog each time a cancel opens one.
     */
    AlertDialog alertDialog;
    /**
     * Request that the abort button cancels; it must be assigned before a cancel can reach that
     * button.
     */
    Call<JsonObject> call;
    /**
     * Starts true, and in the shown code only the abort button clears it and nothing sets it back,
     * so one abort silences this controller for good.
     */
    boolean active = true;

    interface FormService {
        @POST
        Call<JsonObject> postForm(@Url String path, @Body SubmitDict payload);
    }

    /**
     * host aliases this so the nested anonymous classes can read the controller's fields; the
     * constructor sends nothing itself.
     */
    public FormController(final FragmentActivity activity) {
        final FormController host = this;
        this.activity = activity;
        this.callback = new Callback<JsonObject>() {
            @Override
            public final void onResponse(Call<JsonObject> request, Response<JsonObject> response) {
                // Outer gate: after an abort, the response is dropped before any parsing.
                if (host.active) {
                    Gson gson = new Gson();
                    SubmitResponse responseData = null;
                    try {
                        // The JsonObject body is written back to text and parsed again into
                        // SubmitResponse. On an unsuccessful HTTP status Retrofit leaves body()
                        // null, so toString throws and the catch swallows it. responseData then
                        // stays null, which leads to the unauthorized message below.
                        responseData = gson.fromJson(response.body().toString(), SubmitResponse.class);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (responseData != null) {
                        String errorMessage = responseData.errorMessage;

                        // Success needs all four checks: success true, receipts present, receipts
                        // non-empty and no error text. For example, success true with an empty
                        // receipts list goes to the else branch, where a null errorMessage skips
                        // the template lookup and reaches the message dialog.
                        if (responseData.success && responseData.receipts != null && !responseData.receipts.isEmpty() && (errorMessage == null || errorMessage.isEmpty())) {
                            if (host.active) {
                                // AppSession.instance is created on demand from AppSession.context
                                // before each read. Every repeated null check below follows the
                                // same rule, so a cleared singleton is rebuilt rather than read as
                                // null.
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                // Receipts go into the session before the launch so the deferred
                                // callback can copy them into trip.payload.
                                AppSession.instance.receipts = responseData.receipts;
                                FormController controller = host;
                                // The raw body is captured here so the deferred callback saves the
                                // same response that was parsed.
                                JsonObject apiResponse = response.body();
                                if (controller.active) {
                                    // The rest of the success work is deferred until handleLaunch
                                    // calls onDismiss on this listener, while the return below
                                    // happens right away.
                                    FlowNavigator.handleLaunch(controller.activity, new DismissListener2() {
                                        @Override
                                        public final void onDismiss() {
                                            // Checked again because the flag may have been cleared
                                            // between the response and this dismissal.
                                            if (host.active) {
                                                // A stored trip from DatabaseManager2 is reused as
                                                // is; only when none exists is a new TripDict filled
                                                // from the current session.
                                                TripDict trip = DatabaseManager2.loadReceipt();
                                                if (trip == null) {
                                                    trip = new TripDict();
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.airportDict = AppSession.instance.airportDict;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.airlineSelected = AppSession.instance.airlineSelected;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    AppSession session = AppSession.instance;

                                                    // Defaults are written back to the session before
                                                    // copying, so the trip and the session refer to the
                                                    // same list object.
                                                    if (session.selectedPaxArray == null) {
                                                        ArrayList<PassportData> defaultPaxList = new ArrayList<>();
                                                        session.selectedPaxArray = defaultPaxList;
                                                    }
                                                    trip.selectedPaxArray = session.selectedPaxArray;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.selectedFormDict = AppSession.instance.selectedFormDict;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    AppSession session2 = AppSession.instance;

                                                    // Same defaulting for postDict: a new PostData is
                                                    // stored in the session and shared with the trip.
                                                    if (session2.postDict == null) {
                                                        PostData newPostData = new PostData();
                                                        session2.postDict = newPostData;
                                                    }
                                                    trip.postDict = session2.postDict;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    AppSession session3 = AppSession.instance;

                                                    // Same defaulting for the flow screens, so the trip
                                                    // and session hold one shared list.
                                                    if (session3.currentFlowScreens == null) {
                                                        ArrayList<ParsedTemplate> defaultFlowScreens = new ArrayList<>();
                                                        session3.currentFlowScreens = defaultFlowScreens;
                                                    }
                                                    trip.currentFlowScreens = session3.currentFlowScreens;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.currentScreenIndex = AppSession.instance.currentScreenIndex;
                                                    // preparedDate is set only for a new trip, and a
                                                    // loaded trip keeps its own.
                                                    trip.preparedDate = Calendar.getInstance().getTime();
                                                }
                                                if (AppSession.instance == null) {
                                                    AppSession.instance = new AppSession(AppSession.context);
                                                }
                                                // The state is set on loaded and new trips alike:
                                                // form_receipt_custom while sessionOpen is true, and
                                                // form_receipt otherwise.
                                                if (AppSession.instance.sessionOpen) {
                                                    trip.state = "form_receipt_custom";
                                                } else {
                                                    trip.state = "form_receipt";
                                                }
                                                // Unlike preparedDate, submittedDate is stamped on
                                                // every successful submission.
                                                trip.submittedDate = Calendar.getInstance().getTime();
                                                if (AppSession.instance == null) {
                                                    AppSession.instance = new AppSession(AppSession.context);
                                                }
                                                // formExpiry and payload are overwritten only when
                                                // the session holds a value, so a loaded trip keeps
                                                // its old values when the session's are null.
                                                if (AppSession.instance.selectedFormDict.expiry != null) {
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.formExpiry = AppSession.instance.selectedFormDict.expiry;
                                                }
                                                if (AppSession.instance == null) {
                                                    AppSession.instance = new AppSession(AppSession.context);
                                                }
                                                if (AppSession.instance.receipts != null) {
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    trip.payload = AppSession.instance.receipts;
                                                }
                                                // DatabaseManager2.deleteReceiptData receives the
                                                // trip first. AppPrefs then saves it together with
                                                // the raw response body captured earlier.
                                                DatabaseManager2.deleteReceiptData(trip);
                                                AppPrefs.saveReceiptState(trip, apiResponse);
                                                if (AppSession.instance == null) {
                                                    AppSession.instance = new AppSession(AppSession.context);
                                                }
                                                int currentIndex = AppSession.instance.currentScreenIndex;
                                                if (AppSession.instance == null) {
                                                    AppSession.instance = new AppSession(AppSession.context);
                                                }
                                                AppSession session4 = AppSession.instance;

                                                if (session4.currentFlowScreens == null) {
                                                    ArrayList<ParsedTemplate> defaultScreens = new ArrayList<>();
                                                    session4.currentFlowScreens = defaultScreens;
                                                }
                                                // The index decides the destination. With index 2
                                                // and three flow screens, navigateToCurrentScreen
                                                // runs. With index 3 and three screens, or with the
                                                // empty list defaulted just above,
                                                // checkSessionAndOpen runs instead.
                                                if (currentIndex < session4.currentFlowScreens.size()) {
                                                    FlowNavigator.navigateToCurrentScreen(host.activity);
                                                } else {
                                                    FlowNavigator.checkSessionAndOpen(host.activity);
                                                }
                                                // The shared dialog is closed after navigation
                                                // starts. The catch keeps a failing dismiss from
                                                // escaping the callback, and nulling the field lets
                                                // later checks skip it.
                                                try {
                                                    if (TravelUtils.dialog != null) {
                                                        TravelUtils.dialog.dismiss();
                                                        TravelUtils.dialog = null;
                                                    }
                                                } catch (Exception e) {
                                                    e.getMessage();
                                                }
                                            }

                                        }
                                    });
                                }
                                // Returning here keeps the error handling below from running for a
                                // success reply, even when active was already false and no launch
                                // started.
                                return;
                            }
                        } else {
                            // Handle template navigation or error
                            String[] parts = null;
                            if (errorMessage != null) {
                                // The limit of 3 keeps the tail of the message whole. For example,
                                // "A1 B2 C3 D4" splits into "A1", "B2" and "C3 D4", and the second
                                // part is used as the template key.
                                parts = errorMessage.split(" ", 3);
                            }
                            // A one-word message gives a single part and goes straight to the
                            // message dialog.
                            if (parts != null && parts.length >= 2) {
                                String key = parts[1];
                                if (key != null && !key.isEmpty()) {
                                    // Parse template
                                    AbstractMap template = FormConfigUtils.parseTemplate();
                                    // A null template map, a missing key or a null value each fall
                                    // through to the message dialog.
                                    if (template != null) {
                                        Object value = template.get(key);
                                        if (value != null) {
                                            List<ParsedTemplate> screens = null;
                                            // Because of erasure the cast only checks that value
                                            // is a List. A non-List throws ClassCastException,
                                            // which the catch leaves as screens being null, and
                                            // element types are not checked here.
                                            try {
                                                @SuppressWarnings("unchecked")
                                                List<ParsedTemplate> screenList = (List<ParsedTemplate>) value;
                                                screens = screenList;
                                            } catch (Exception e) {
                                                e.getMessage();
                                            }
                                            // An empty screen list also falls through to the
                                            // message dialog.
                                            if (screens != null && !screens.isEmpty()) {
                                                if (host.active) {
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    // The index is reset to 0 before the screens are
                                                    // replaced, so navigateToCurrentScreen opens the
                                                    // first screen of the new flow.
                                                    AppSession.instance.currentScreenIndex = 0;
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    AppSession.instance.currentFlowScreens = screens;
                                                    String reservationCode = parts[0];
                                                    if (parts.length > 2) {
                                                        String lastName = parts[2];
                                                    }
                                                    if (AppSession.instance == null) {
                                                        AppSession.instance = new AppSession(AppSession.context);
                                                    }
                                                    boolean production = AppSession.instance.flagR;
                                                    FlowNavigator.navigateToCurrentScreen(host.activity);
                                                    try {
                                                        if (TravelUtils.dialog != null) {
                                                            TravelUtils.dialog.dismiss();
                                                            TravelUtils.dialog = null;
                                                        }
                                                    } catch (Exception e) {
                                                        e.getMessage();
                                                    }
                                                }
                                                // This return also skips the message dialog when
                                                // active was cleared, so an aborted request shows
                                                // nothing here.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Fallback for every error reply not routed to a template: the raw
                            // errorMessage is shown as it came.
                            if (host.active) {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                boolean production2 = AppSession.instance.flagR;
                                TravelUtils.showMessageDialog(host.activity, errorMessage, true);
                                try {
                                    if (TravelUtils.dialog != null) {
                                        TravelUtils.dialog.dismiss();
                                        TravelUtils.dialog = null;
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                                return;
                            }
                        }
                    } else if (host.active) {
                        // responseData is null when the body was missing or failed to parse, and
                        // the same unauthorized_message string is shown in either case.
                        TravelUtils.showMessageDialog(host.activity, host.activity.getString(R.string.unauthorized_message), true);
                        try {
                            if (TravelUtils.dialog != null) {
                                TravelUtils.dialog.dismiss();
                                TravelUtils.dialog = null;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }

            @Override
            public final void onFailure(Call<JsonObject> request, Throwable error) {
                // If an aborted call reports its cancel here, active is already false and the
                // failure is ignored, so the abort shows no network error.
                if (host.active) {
                    try {
                        // Here the shared dialog is closed before the message appears, whereas the
                        // success and template paths close it after navigating.
                        if (TravelUtils.dialog != null) {
                            TravelUtils.dialog.dismiss();
                            TravelUtils.dialog = null;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // getNetworkErrorMessage maps the throwable to a string resource id, which is
                    // then resolved on the activity.
                    String errorText = host.activity.getString(TravelUtils.getNetworkErrorMessage(host.activity, false, error));
                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    boolean useProduction = AppSession.instance.flagR;
                    TravelUtils.showMessageDialog(host.activity, errorText, false);
                    error.getMessage();
                }
            }
        };
    }
}
