/*
 * Handles the server reply to a form submission sent through FormApi, working on the shared
 * BookingSession singleton and the screen flow. A successful reply with a non-empty receipt list
 * and no error message stores the receipts. After FlowNavigator's launch listener fires, it builds
 * or reuses a Trip, stamps its state and dates, persists it, and moves to the current flow screen
 * or a session check. A failed reply whose message names a form template with screens restarts the
 * flow with those screens; any other failure shows an alert. The active flag, cleared when the
 * user confirms leaving in the HideOn listeners, stops every later UI or session change.
 */
package app.core;

import retrofit2.http.Url;

import retrofit2.http.POST;

import retrofit2.http.Body;

import androidx.fragment.app.FragmentActivity;

import retrofit2.Response;

import retrofit2.Call;

import retrofit2.Callback;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

final class ReceiptSubmitter {
    /**
     * Activity used for navigation, alert dialogs and string lookups.
     */
    final FragmentActivity context;

    /**
     * In-flight request; the HideOn listeners call cancel() on it, so it must be assigned before
     * any of them can fire.
     */
    Call<JsonObject> call;

    /**
     * Progress dialog whose mainView and mainSubView the HideOn listeners hide and restore.
     */
    Dialog dialog;
    /**
     * Confirmation dialog; each HideOn listener replaces it with a new one every time it asks the
     * user.
     */
    AlertDialog alertDialog;

    /**
     * Stays true until the user confirms leaving; every callback branch checks it before touching
     * UI or session state, including the deferred onDismiss.
     */
    boolean active;

    public ReceiptSubmitter(final FragmentActivity context) {
        this.active = true;
        this.context = context;
    }

    /**
     * Retrofit callback that turns the raw JSON body into a SubmitResponse and picks the success,
     * template-restart or alert path.
     */
    final Callback<JsonObject> responseCallback = new Callback<JsonObject>() {
        @Override
        public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            if (active) {
                Gson gson = new Gson();
                SubmitResponse receipts_response = null;
                // A null body, such as from a non-2xx reply, throws on toString() and is
                // swallowed, leaving receipts_response null so the unknown-error alert below is
                // shown.
                try {
                    JsonObject body = response.body();
                    String strResponse = body.toString();
                    receipts_response = gson.fromJson(strResponse, SubmitResponse.class);
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
                if (receipts_response != null) {
                    String errorMessage = receipts_response.errorMessage;
                    // Success needs all three: the success flag, at least one receipt, and an
                    // error message that CommonUtils.isNotEmpty rejects.
                    if (receipts_response.success && receipts_response.receipts != null && !receipts_response.receipts.isEmpty() && !CommonUtils.isNotEmpty(errorMessage)) {

                        if (active) {
                            // Each access to BookingSession.instance is preceded by a null check
                            // that recreates the singleton from its static context, so no read
                            // sees null.
                            if (BookingSession.instance == null)
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            BookingSession.instance.receipts = receipts_response.receipts;

                            // Held for saveReceiptState inside the deferred callback, which runs
                            // after this method has returned.
                            final JsonObject body = response.body();
                            if (active) {
                                // The Trip work is deferred until the launched flow's dismiss
                                // listener fires; active is checked again because the user may
                                // have left in the meantime.
                                FlowNavigator.handleLaunch(context, new DismissListener2() {
                                    @Override
                                    public final void onDismiss() {
                                        if (active) {
                                            // A stored Trip is reused as is; otherwise a new one
                                            // copies the session's fields by reference, and the
                                            // list and PostData fields are first created empty
                                            // when null so the Trip never gets null for them.
                                            Trip trip = PassportStore.getReceipt();
                                            if (trip == null) {
                                                trip = new Trip();
                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.airportDict = BookingSession.instance.airportDict;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.airlineSelected = BookingSession.instance.airlineSelected;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                if (BookingSession.instance.selectedPaxArray == null)
                                                    BookingSession.instance.selectedPaxArray = new ArrayList<>();
                                                trip.selectedPaxArray = BookingSession.instance.selectedPaxArray;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.selectedFormDict = BookingSession.instance.selectedFormDict;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                if (BookingSession.instance.postDict == null)
                                                    BookingSession.instance.postDict = new PostData();
                                                trip.postDict = BookingSession.instance.postDict;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                if (BookingSession.instance.currentFlowScreens == null)
                                                    BookingSession.instance.currentFlowScreens = new ArrayList<>();
                                                trip.currentFlowScreens = BookingSession.instance.currentFlowScreens;

                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.currentScreenIndex = BookingSession.instance.currentScreenIndex;

                                                // preparedDate is set only on a newly built Trip,
                                                // while submittedDate below is set on every
                                                // submission.
                                                trip.preparedDate = Calendar.getInstance().getTime();
                                            }

                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            // refreshPending selects which of the two receipt
                                            // states the Trip records.
                                            if (BookingSession.instance.refreshPending) {
                                                trip.state = "form_receipt_custom";
                                            } else {
                                                trip.state = "form_receipt";
                                            }

                                            trip.submittedDate = Calendar.getInstance().getTime();

                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            // selectedFormDict is dereferenced without a null
                                            // check, so it must be set by now; formExpiry is
                                            // copied only when an expiry exists.
                                            if (BookingSession.instance.selectedFormDict.expiry != null) {
                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.formExpiry = BookingSession.instance.selectedFormDict.expiry;
                                            }

                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            // receipts was filled at the start of the success
                                            // path, so the payload normally holds this reply's
                                            // receipts.
                                            if (BookingSession.instance.receipts != null) {
                                                if (BookingSession.instance == null)
                                                    BookingSession.instance = new BookingSession(BookingSession.context);
                                                trip.payload = BookingSession.instance.receipts;
                                            }

                                            // The Trip is passed to clearReceipt first and then
                                            // saved together with the raw reply body.
                                            PassportStore.clearReceipt(trip);

                                            PreferenceStore.saveReceiptState(trip, body);

                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            // With index 2 and three flow screens the current
                                            // screen opens; with index 3 and three screens the
                                            // flow is past its end and checkSessionAndOpen runs.
                                            int currentScreenIndex = BookingSession.instance.currentScreenIndex;
                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            if (BookingSession.instance.currentFlowScreens == null)
                                                BookingSession.instance.currentFlowScreens = new ArrayList<>();
                                            if (currentScreenIndex < BookingSession.instance.currentFlowScreens.size()) {
                                                FlowNavigator.navigateToCurrentScreen(context);
                                            } else {
                                                FlowNavigator.checkSessionAndOpen(context);
                                            }

                                            CommonUtils.dismissDialog();
                                        }
                                    }
                                });
                            }
                            return;
                        }

                    } else {
                        // Split on single spaces into at most three parts: "A B C D" gives ["A",
                        // "B", "C D"]; the second part is used as the template key.
                        List<String> arrayMessage = null;
                        if (errorMessage!=null) {
                            arrayMessage = Arrays.asList(errorMessage.split(" ", 3));
                        }
                        if (arrayMessage != null && arrayMessage.size() >= 2) {
                            String templateKey = arrayMessage.get(1);
                            if (templateKey != null && !templateKey.isEmpty()) {

                                List flowScreens = null;
                                // A value that is not a List throws ClassCastException, which is
                                // swallowed, leaving flowScreens null and falling through to the
                                // alert.
                                AbstractMap dictFormTemplate = FormConfigUtil.parseFormTemplate();
                                if (dictFormTemplate != null) {
                                    Object value = dictFormTemplate.get(templateKey);
                                    try {
                                        if (value != null) {
                                            flowScreens = (List) value;
                                        }
                                    } catch (Exception ignored) {
                                        ignored.getMessage();
                                    }

                                    // A non-empty screen list restarts the flow at index 0 with
                                    // those screens instead of showing the error.
                                    if (flowScreens != null && !flowScreens.isEmpty()) {

                                        if (active) {
                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            BookingSession.instance.currentScreenIndex = 0;
                                            if (BookingSession.instance == null)
                                                BookingSession.instance = new BookingSession(BookingSession.context);
                                            BookingSession.instance.currentFlowScreens = flowScreens;

                                            String templateName = arrayMessage.get(0);
                                            String categoryKey = "";
                                            if (arrayMessage.size() > 2) {
                                                categoryKey = arrayMessage.get(2);
                                            }

                                            CommonUtils.loadGbFlag();
                                            FlowNavigator.navigateToCurrentScreen(context);
                                            CommonUtils.dismissDialog();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the success checks fail and no template matches; the
                        // server's errorMessage is shown as it stands.
                        if (active) {
                            CommonUtils.loadGbFlag();
                            CommonUtils.showAlert(context, errorMessage, true);
                            CommonUtils.dismissDialog();
                        }
                    }
                } else if (active) {
                    CommonUtils.showAlert(context, context.getString(R.string.unknown_error), true);
                    CommonUtils.dismissDialog();
                }
            }
        }

        @Override
        public final void onFailure(Call<JsonObject> call, Throwable t) {
            // Cancelling a Retrofit call also lands here; active is already false after the user
            // confirms leaving, so no alert appears for a cancel.
            if (active) {
                CommonUtils.dismissDialog();
                String message = context.getString(CommonUtils.getErrorMessageResId(context, false, t));
                CommonUtils.loadGbFlag();
                CommonUtils.showAlert(context, message, false);
                t.getMessage();
            }
        }
    };

    /**
     * POSTs the SubmitDict as the JSON body to a full URL given at each call, returning the raw
     * JSON that responseCallback parses.
     */
    interface FormApi {
        @POST
        Call<JsonObject> fetch(@Url String token, @Body SubmitDict body);
    }
}
