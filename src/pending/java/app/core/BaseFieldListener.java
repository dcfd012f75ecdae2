/*
 * Gives FieldListener implementations an empty onFieldUpdated, so subclasses override only what
 * they need.
 */
package app.core;

abstract class BaseFieldListener implements InputFieldView.FieldListener {
    BaseFieldListener() {
    }

    @Override
    public void onFieldUpdated() {
    }
}
