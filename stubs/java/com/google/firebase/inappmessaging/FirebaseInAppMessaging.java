/*
 * Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no
 * registry here serves. Its campaigns come from Firebase's servers, which cannot be had, so a
 * triggered event finds no campaign and shows nothing; only the call that the app makes exists.
 */
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** Shows the campaign that listens to this event; with no campaigns, none. */
    public void triggerEvent(String eventName) {
    }
}
