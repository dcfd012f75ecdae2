/*
 * Receives a template save's outcome: error text, or success.
 */
package app.core;

interface TemplateListener
{
    void showError(final String message);
    
    void onSaved();
}
