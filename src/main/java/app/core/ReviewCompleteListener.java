/*
 * Completion listener that only null-checks the finished Task and ignores its result.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewCompleteListener implements OnCompleteListener {
    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(task, "");
    }
}
