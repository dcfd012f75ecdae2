/*
 * Handles the choice made in the visa-source sheet built by VisaSheetListener. Item 0 shows the
 * fragment's visa prompt. Any other item requests camera permission through the fragment, and in
 * the onHide callback launches the matching intent for a result with request code 578. Around the
 * request, the fragment's awaitingResult flag and the session's pendingRefresh flag are set.
 */
package app.core;

import android.content.Intent;
import android.view.MenuItem;

import java.text.DateFormat;
import java.util.List;

final class VisaMenuListener implements MenuItem.OnMenuItemClickListener {
    final VisaFormFragment fragment;
    /**
     * Raw list of Intent objects filled by VisaSheetListener in sheet order; item id k maps to
     * position k - 1.
     */
    final List intents;

    VisaMenuListener(VisaFormFragment fragment, List intents) {
        this.fragment = fragment;
        this.intents = intents;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == 0) {
            fragment.showVisaPrompt();
        } else {
            // Before the permission request, awaitingResult is cleared and pendingRefresh is set;
            // both callbacks later set awaitingResult back to true.
            fragment.awaitingResult = false;
            if(AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession.instance.pendingRefresh = true;
            final VisaMenuListener menuListener = this;
            fragment.requestPermission("android.permission.CAMERA", new VisibilityListener() {

                public final void onHide() {
                    if(AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.pendingRefresh = true;
                    menuListener.fragment.awaitingResult = true;
                    if(AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    if(AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    try {
                        // Each lookup is wrapped, so a parse or lookup exception is swallowed and
                        // the launch below still runs.
                        String birthDate = menuListener.fragment.birthDateField.getText().toString().trim();
                        if (birthDate.length() > 0) {
                            if(AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            DateFormat.getDateInstance().parse(birthDate);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    try {
                        String citizenship = menuListener.fragment.citizenshipField.getText().toString().trim();
                        if (citizenship.length() > 0) {
                            if(AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            CountryRepository2.getIso3ByName(citizenship);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    int selectedItem = item.getItemId();
                    // Intent ids start at 1, so the item with id 3 reads intents.get(2).
                    Intent intent = (Intent)menuListener.intents.get(selectedItem - 1);
                    // A null entry skips the launch; VisaSheetListener itself adds only non-null
                    // values.
                    if(intent != null) {
                        if(intent.getComponent() != null && intent.getComponent().getClassName() != null) {
                            if(AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            AppSession appSession = AppSession.instance;
                            if(appSession.sessionCallbacks == null) {
                                appSession.sessionCallbacks = new AppSessionCallback(appSession);
                            }
                            ComponentLauncher launcher = appSession.sessionCallbacks;
                            String className = intent.getComponent().getClassName();
                        }

                        // Started from the fragment with request code 578, so the fragment's
                        // result handling receives it under that code.
                        menuListener.fragment.startActivityForResult(intent, 578);
                    }
                }

                public final void onShow() {
                    if(AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    // onShow clears pendingRefresh but, like onHide, sets awaitingResult.
                    AppSession.instance.pendingRefresh = false;
                    menuListener.fragment.awaitingResult = true;
                }
            });
        }
        return false;
    }
}
