/*
 * aWV factory for FormModel, shared through the Holder instance created on first use; each get()
 * builds a new FormModel.
 */
package app.core;

import app.core.aWV;

public final class FormModelProvider implements aWV {
    public static FormModelProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public final Object get() {
        return new FormModel();
    }

    static final class Holder {
        private static final FormModelProvider instance = new FormModelProvider();
    }
}
