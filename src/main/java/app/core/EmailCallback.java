/*
 * Declares a callback that is handed an email address as a String.
 */
package app.core;

public interface EmailCallback {
    void onEmail(String email);
}
