/*
 * Keeps the callback passed at construction in a final field, which nothing in this class reads.
 */
package app.core;

import app.core.aKd;
import app.core.bnr;

public final class DialogCallbackHolder implements aKd.d {
    private final bnr callable;

    public DialogCallbackHolder(bnr callable) {
        this.callable = callable;
    }
}
