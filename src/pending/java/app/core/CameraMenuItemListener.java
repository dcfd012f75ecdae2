/*
 * Handles the visa scan sheet built by VisaMenuItemListener. Item 0 goes to manual entry. Any
 * other item asks for camera permission and then launches the scanner intent that matches the
 * item. While the request is pending it sets useCustomForms and blocks picture capture; onCancel
 * turns custom forms off again, and both outcomes allow capture again.
 */
package app.core;

import android.content.Intent;
import android.view.MenuItem;

import java.text.DateFormat;
import java.util.List;

final class CameraMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final VisaFormFragment fragment;
    /**
     * Scanner intents in the order their sheet rows were added, so item n maps to index n-1.
     */
    final List intents;

    CameraMenuItemListener(VisaFormFragment visaFormFragment, List list) {
        fragment = visaFormFragment;
        intents = list;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Item 0 is the manual-entry row: show the visa number field without scanning.
        if (menuItem.getItemId() == 0) {
            fragment.showVisaSheet();
        } else {
            // Capture stays blocked until the permission request is answered; onConfirm and
            // onCancel both set it back to true.
            fragment.allowPictureCapture = false;
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            BookingSession.instance.useCustomForms = true;
            // The callback runs later, so it checks the session again before each use.
            fragment.requestPermission("android.permission.CAMERA", new ActionListener2() {
                public final void onConfirm() {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.useCustomForms = true;
                    fragment.allowPictureCapture = true;
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    try {
                        String trim = fragment.dateOfBirthField.getText().toString().trim();
                        if (trim.length() > 0) {
                            if (BookingSession.instance == null) {
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            }
                            DateFormat.getDateInstance().parse(trim);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    try {
                        String trim2 = fragment.countryField.getText().toString().trim();
                        if (trim2.length() > 0) {
                            if (BookingSession.instance == null) {
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            }
                            CountryRepository.getIso3ByName(trim2);
                        }
                    } catch (Exception e2) {
                        e2.getMessage();
                    }
                    // Sheet item ids start at 1 for the scanner entries; 0 is manual entry
                    int itemId = menuItem.getItemId();
                    // VisaMenuItemListener adds ids and list entries together, so id 2 picks the
                    // second intent, at index 1.
                    Intent intent = (Intent) intents.get(itemId - 1);
                    if (intent != null) {
                        if (intent.getComponent() != null && intent.getComponent().getClassName() != null) {
                            if (BookingSession.instance == null) {
                                BookingSession.instance = new BookingSession(BookingSession.context);
                            }
                            BookingSession session = BookingSession.instance;
                            if (session.dataSource == null) {
                                session.dataSource = new SessionDataSource(session);
                            }
                            DataSource dataSource = session.dataSource;
                            intent.getComponent().getClassName();
                        }
                        // Started with request code 578; the scanner's answer comes back through
                        // the activity's result handling.
                        fragment.startActivityForResult(intent, 578);
                    }
                }

                // On denial, custom forms are switched off again and capture is re-enabled, as on
                // confirm.
                public final void onCancel() {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    BookingSession.instance.useCustomForms = false;
                    fragment.allowPictureCapture = true;
                }
            });
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
