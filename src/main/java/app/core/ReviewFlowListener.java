/*
 * Handles the outcome of requesting ReviewInfo from a Play ReviewManager. On success it launches
 * the in-app review flow on the stored Activity with that ReviewInfo and attaches a
 * ReviewCompleteListener, which ignores how the flow ends; on failure it passes the task's
 * exception to onError.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    private Activity activity;
    private Function1 onError;
    private ReviewManager reviewManager;

    @Override
    public final void onComplete(Task task) {
        ReviewManager reviewManager = this.reviewManager;
        Activity activity = this.activity;
        Function1 onError = this.onError;
        // The captured fields are null-checked only here, so a null constructor argument fails
        // when the task completes, not at construction.
        Intrinsics.checkNotNullParameter(reviewManager, "");
        Intrinsics.checkNotNullParameter(activity, "");
        Intrinsics.checkNotNullParameter(onError, "");
        Intrinsics.checkNotNullParameter(task, "");
        if (task.isSuccessful()) {
            Task<Void> launchReviewFlow = reviewManager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
            Intrinsics.checkNotNullExpressionValue(launchReviewFlow, "");
            launchReviewFlow.addOnCompleteListener(new ReviewCompleteListener());
        } else {
            Exception exceptionFromBackground = task.getException();
            // A failed task carrying no exception triggers nothing.
            if (exceptionFromBackground != null) {
                onError.invoke(exceptionFromBackground);
            }
        }
    }

    public ReviewFlowListener(ReviewManager reviewManager, Activity activity, Function1 onError) {
        super();
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.onError = onError;
    }
}
