/*
 * Holds an Android PackageManager in a public final field and rejects null when constructed.
 */
package app.core;

import android.content.pm.PackageManager;
import kotlin.jvm.internal.Intrinsics;

public final class PackageManagerHolder {
    public final PackageManager packageManager;

    public PackageManagerHolder(PackageManager packageManager) {
        Intrinsics.checkNotNullParameter(packageManager, "");
        this.packageManager = packageManager;
    }
}
