/*
 * Runnable that a CountdownTimer runs as onFinish after the "no" choice is selected in
 * ChoiceActivity. It submits the current selection and moves the flow on. It repeats
 * ChoiceActivity's Next handler step for step: hide the counter, cancel the tick, build a
 * QuestionPost from the activity's fields, append it to the session's PostData list and navigate.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class DelayedSubmitTask implements Runnable {
    /**
     * Works directly on the activity's package-visible fields, so those views and fields must
     * already be set up by onCreate.
     */
    private ChoiceActivity activity;

    DelayedSubmitTask(ChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session = AppSession.instance;
        if (session.sessionCallbacks == null) {
            session.sessionCallbacks = new AppSessionCallback(session);
        }
        ComponentLauncher listener = session.sessionCallbacks;

        activity.getStatusView().setVisibility(View.GONE);
        // Cancels further ticks so this task cannot be scheduled again after it submits.
        activity.timer.handler.removeCallbacks(activity.timer.tickRunnable);

        activity.questionPost = new QuestionPost();
        activity.questionPost.header = activity.sectionHeader.getText().toString();
        if (activity.questionDict != null && activity.questionDict.question != null) {
            activity.questionPost.id = activity.questionDict.question.id;
            activity.questionPost.value = activity.questionDict.question.value;
            activity.questionPost.responseType = activity.questionDict.question.responseType;
            activity.questionPost.flag = activity.questionDict.question.flag;
        }

        List<String> answers = new ArrayList<>();
        answers.add(activity.selectedValue);

        activity.questionPost.response = answers;

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession session1 = AppSession.instance;
        if (session1.postDict == null) {
            session1.postDict = new PostData();
        }

        PostData postDict = session1.postDict;
        // Keeps the answers already in the session; a new list is made only when the session has
        // none.
        List<app.core.QuestionPost> questionPosts = new ArrayList<>();
        if (postDict.question != null) {
            questionPosts = postDict.question;
        }

        // The same instance stays in activity.questionPost so that ChoiceActivity.onResume can
        // remove it by identity.
        questionPosts.add(activity.questionPost);
        postDict.question = questionPosts;

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        AppSession.instance.postDict = postDict;

        FlowNavigator.navigateToCurrentScreen(activity);
    }
}
