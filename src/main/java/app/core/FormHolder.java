/*
 * Holds the one FormCallbacks view given at construction.
 */
package app.core;

final class FormHolder {
    FormCallbacks view;

    public FormHolder(FormCallbacks formCallbacks) {
        view = formCallbacks;
    }
}
