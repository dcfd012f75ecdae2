package app.core;

/**
 * Contract a form screen exposes to its host: button labels, title, required state, busy state and
 * per-field errors.
 */
interface FormCallbacks {
    String getErrorText();

    String getBackLabel();

    String getNextLabel();

    String getSaveLabel();

    boolean isOptional();

    boolean isRequired();

    String getTitle();

    String getTag();

    void setBusy(boolean z, boolean z2);

    void setFieldError(boolean z, FormField formField, boolean z2);

    void reset();

    String getSubtitle();
}
