/*
 * Declares a callback that receives a CountryInfo result through onAction.
 */
package app.core;

public interface ActionCallback {
    void onAction(CountryInfo apiResult);
}
