/*
 * Holds an Android Context and rejects null at construction; the field is package-visible, not
 * public.
 */
package app.core;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder {
    final Context context;

    public ContextHolder(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        this.context = context;
    }
}
