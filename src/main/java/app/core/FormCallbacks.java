/*
 * Contract for a form view: it supplies labels, titles, error text and flags, and takes busy,
 * field-error and reset calls.
 */
package app.core;

interface FormCallbacks {
    String getErrorText();

    String getBackLabel();

    String getNextLabel();

    String getSaveLabel();

    boolean isOptional();

    boolean isRequired();

    String getTitle();

    String getTag();

    void setBusy(boolean busy, boolean requestFocus);

    void setFieldError(boolean hasError, FormField formField, boolean requestFocus);

    void reset();

    String getSubtitle();
}
