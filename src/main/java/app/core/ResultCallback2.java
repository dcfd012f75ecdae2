/*
 * Callback receiving one FormTemplateSummary once a result is available.
 */
package app.core;

interface ResultCallback2 {
    void onResult(FormTemplateSummary templateInfo);
}
