/*
 * Runs when the "no" countdown finishes. It builds a QuestionPost from the section title, the
 * template's question fields and the selected answer. The post is appended to the question list of
 * the session's PostData, and FlowNavigator then moves to the current screen. Shared state lives
 * in AppSession.instance, created on demand.
 */
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class NoSubmitRunnable implements Runnable {
	private QuestionActivity2 activity;
	NoSubmitRunnable(final QuestionActivity2 activity) {
		this.activity = activity;
	}
	@Override public final void run() {
		if(AppSession.instance == null) {
			AppSession.instance = new AppSession(AppSession.context);
		}
		AppSession session = AppSession.instance;
		if(session.launcher == null) {
			session.launcher = new SessionLauncher(session);
		}
		ComponentLauncher launcher = session.launcher;
		
		String answer = this.activity.selectedAnswer;
		this.activity.getHintView().setVisibility(View.GONE);
		// Stops further countdown ticks so the timer does not keep running after the answer is
		// submitted.
		this.activity.delayedAction.handler.removeCallbacks(this.activity.delayedAction.tickRunnable);
		
		this.activity.currentPost = new QuestionPost();
		this.activity.currentPost.header = this.activity.sectionTitleView.getText().toString();

		// Without a template question, the post carries only its header and response.
		if(this.activity.dict != null && this.activity.dict.question != null) {
			this.activity.currentPost.id = this.activity.dict.question.id;
			this.activity.currentPost.value = this.activity.dict.question.value;
			this.activity.currentPost.responseType = this.activity.dict.question.responseType;
			this.activity.currentPost.flag = this.activity.dict.question.flag;
		}
		
		List<String> answers = new ArrayList<String>();
		answers.add(this.activity.selectedAnswer);
		this.activity.currentPost.response = answers;
		
		if(AppSession.instance == null) {
			AppSession.instance = new AppSession(AppSession.context);
		}
		PostData post = AppSession.instance.postDict;
		if(post == null) {
			post = new PostData();
			AppSession.instance.postDict = post;
		}

		// An existing list is reused and appended to, so answers accumulate in the session post in
		// submission order. A new list is used only when none exists yet.
		List<QuestionPost> questions = new ArrayList<QuestionPost>();
		if(post.question != null) {
			questions = post.question;
		}					
		questions.add(this.activity.currentPost);
		post.question = questions;
		
		if(AppSession.instance == null) {
			AppSession.instance = new AppSession(AppSession.context);
		}
		AppSession.instance.postDict = post;

		FlowNavigator.navigateToCurrentScreen(this.activity);
	}
}
