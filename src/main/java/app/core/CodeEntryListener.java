/*
 * Callback interface that receives an entered code as a single string.
 */
package app.core;

public interface CodeEntryListener {
    void onCodeEntered(String str);
}
