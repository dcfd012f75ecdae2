/*
 * Shows a two-choice question from the ParsedTemplate in the intent and saves the chosen answer
 * into the session's PostData. Tapping an option card, or a visible check box through
 * FirstCheckListener or SecondCheckListener, either clears the current choice or selects one.
 * Selecting calls showContentLayout and starts a CountdownTimer whose onFinish is SubmitTask for
 * "yes" or DelayedSubmitTask for "no". The header click and both tasks build the same
 * QuestionPost, append it to the session list and navigate on. onResume removes that post again,
 * so returning to this screen replaces the answer instead of adding a second one.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceActivity extends ToolbarActivity implements CounterListener {
    /**
     * Read when a post is built, for QuestionPost.header, so it must be bound before any submit
     * path runs.
     */
    TextView sectionHeader;
    /**
     * Set to the yes_lowercase string for the first check box and no_lowercase for the second; it
     * stays null until a choice is made, and that value becomes the single response.
     */
    String selectedValue;
    /**
     * The post this screen last appended to the session list. onResume removes this exact
     * instance, matched by identity because QuestionPost declares no equals.
     */
    QuestionPost questionPost;
    CheckBox secondCheckBox, firstCheckBox;
    /**
     * Replaced by a fresh CountdownTimer on each selection. Every path cancels the current
     * tickRunnable first, so only the newest countdown can reach its onFinish.
     */
    CountdownTimer timer = new CountdownTimer(this);

    ParsedTemplate questionDict;

    @Override
    public void onBackPressed() {
        // Cancels the pending tick so the countdown cannot submit and navigate after the user has
        // left the screen.
        timer.handler.removeCallbacks(timer.tickRunnable);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.enableAltLayout();
        super.initLayout(savedInstanceState, R.layout.activity_choice);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        // All setup below runs only while the flow is not finished; otherwise the screen gets no
        // options and no handlers.
        boolean tips = AppSession.instance.flowFinished;
        if (!tips) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            headerView.setText(R.string.click_next);
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

            super.hideContentLayout();

            // Same steps as SubmitTask and DelayedSubmitTask. The countdown is cancelled first so
            // its onFinish cannot append a second post after this click.
            headerView.setOnClickListener(view -> {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession session = AppSession.instance;
                if (session.sessionCallbacks == null) {
                    session.sessionCallbacks = new AppSessionCallback(session);
                }
                ComponentLauncher listener = session.sessionCallbacks;

                getStatusView().setVisibility(View.GONE);
                timer.handler.removeCallbacks(timer.tickRunnable);

                // Question fields are copied only when questionDict holds a question; otherwise
                // the post carries just the header and the response.
                questionPost = new QuestionPost();
                questionPost.header = sectionHeader.getText().toString();
                if (questionDict != null && questionDict.question != null) {
                    questionPost.id = questionDict.question.id;
                    questionPost.value = questionDict.question.value;
                    questionPost.responseType = questionDict.question.responseType;
                    questionPost.flag = questionDict.question.flag;
                }

                List<String> answers = new ArrayList<>();
                answers.add(selectedValue);

                questionPost.response = answers;

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession session1 = AppSession.instance;
                if (session1.postDict == null) {
                    session1.postDict = new PostData();
                }

                PostData postDict = session1.postDict;
                // The existing session list is reused so answers from earlier screens are kept; a
                // new list is created only when there is none yet.
                List<app.core.QuestionPost> questionPosts = new ArrayList<>();
                if (postDict.question != null) {
                    questionPosts = postDict.question;
                }

                questionPosts.add(questionPost);
                postDict.question = questionPosts;

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }

                AppSession.instance.postDict = postDict;

                FlowNavigator.navigateToCurrentScreen(ChoiceActivity.this);
            });

            // questionDict is assigned after the header handler is registered, which works because
            // the handler reads the field only at click time.
            if (getIntent() != null && getIntent().hasExtra("questionDict")) {
                questionDict = (ParsedTemplate) getIntent().getSerializableExtra("questionDict");
            }

            CommonUtils.showAirportInfo(this, questionDict);

            sectionHeader = getContainer().findViewById(R.id.sectionTitle);
            TextView contentText = getContainer().findViewById(R.id.contentText);

            ButtonCard firstOption = getContainer().findViewById(R.id.option1);
            ButtonCard secondOption = getContainer().findViewById(R.id.option2);

            LinearLayout firstOptionLayout = getContainer().findViewById(R.id.first_option_root);
            LinearLayout secondOptionLayout = getContainer().findViewById(R.id.second_option_root);
            firstOptionLayout.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            secondOptionLayout.setBackgroundColor(FormConfigUtils.getPrimaryColor());

            TextView footerTxt = getContainer().findViewById(R.id.sectionFooter);

            firstCheckBox = getContainer().findViewById(R.id.firstCheckBox);
            secondCheckBox = getContainer().findViewById(R.id.secondCheckBox);

            // Both boxes start hidden; a box becomes visible only while its own choice is
            // selected.
            secondCheckBox.setVisibility(View.GONE);
            firstCheckBox.setVisibility(View.GONE);

            firstCheckBox.setOnCheckedChangeListener(new FirstCheckListener(this));
            secondCheckBox.setOnCheckedChangeListener(new SecondCheckListener(this));

            if (questionDict != null && questionDict.question != null) {
                if (CommonUtils.isNotEmpty(questionDict.sectionTitle)) {
                    sectionHeader.setText(questionDict.sectionTitle);
                }

                if (CommonUtils.isNotEmpty(questionDict.question.value)) {
                    contentText.setText(questionDict.question.value);
                }

                if (CommonUtils.isNotEmpty(questionDict.sectionFooter)) {
                    footerTxt.setText(questionDict.sectionFooter);
                }
            }

            // Listeners are detached so the setChecked calls below do not re-enter the check box
            // listeners, and they are reattached at the end. If the second box is already checked,
            // the tap clears the choice and hides the counter. Otherwise the tap selects "no" and
            // starts a countdown ending in DelayedSubmitTask. For example, a first tap on this
            // card selects "no" and a second tap clears it.
            firstOption.setOnClickListener(view -> {
                firstCheckBox.setOnCheckedChangeListener(null);
                secondCheckBox.setOnCheckedChangeListener(null);
                timer.handler.removeCallbacks(timer.tickRunnable);

                if (secondCheckBox.isChecked()) {
                    secondCheckBox.setChecked(false);
                    secondCheckBox.setVisibility(View.GONE);
                    hideContentLayout();
                    getStatusView().setVisibility(View.GONE);
                } else {
                    firstCheckBox.setVisibility(View.GONE);
                    firstCheckBox.setChecked(false);
                    secondCheckBox.setVisibility(View.VISIBLE);
                    secondCheckBox.setChecked(true);
                    showContentLayout();

                    selectedValue = getString(R.string.no_lowercase);
                    // onFinish and tickRunnable are set on the new timer before the first post, so
                    // the first tick already finds them.
                    timer = new CountdownTimer(this);
                    timer.onFinish = new DelayedSubmitTask(this);
                    timer.tickRunnable = new CountdownRunnable(timer);
                    timer.handler.post(timer.tickRunnable);
                }

                firstCheckBox.setOnCheckedChangeListener(new FirstCheckListener(ChoiceActivity.this));
                secondCheckBox.setOnCheckedChangeListener(new SecondCheckListener(ChoiceActivity.this));
            });

            // Mirror of the first card: it toggles the first check box, the "yes" value and a
            // countdown ending in SubmitTask.
            secondOption.setOnClickListener(view -> {
                firstCheckBox.setOnCheckedChangeListener(null);
                secondCheckBox.setOnCheckedChangeListener(null);
                timer.handler.removeCallbacks(timer.tickRunnable);

                if (firstCheckBox.isChecked()) {
                    firstCheckBox.setChecked(false);
                    firstCheckBox.setVisibility(View.GONE);
                    hideContentLayout();
                    getStatusView().setVisibility(View.GONE);
                } else {
                    secondCheckBox.setVisibility(View.GONE);
                    secondCheckBox.setChecked(false);
                    firstCheckBox.setVisibility(View.VISIBLE);
                    firstCheckBox.setChecked(true);
                    showContentLayout();

                    selectedValue = getString(R.string.yes_lowercase);
                    timer = new CountdownTimer(this);
                    timer.onFinish = new SubmitTask(this);
                    timer.tickRunnable = new CountdownRunnable(timer);
                    timer.handler.post(timer.tickRunnable);
                }

                firstCheckBox.setOnCheckedChangeListener(new FirstCheckListener(ChoiceActivity.this));
                secondCheckBox.setOnCheckedChangeListener(new SecondCheckListener(ChoiceActivity.this));
            });
        }
    }

    @Override
    public void updateCounter(int seconds) {
        if (seconds > 0) {
            getStatusView().setVisibility(View.VISIBLE);
            getStatusView().setText(String.valueOf(seconds));
        } else {
            getStatusView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Removes this screen's earlier post so submitting again replaces it. While questionPost
        // is still null, no element that the shown code adds can match it. The current screen is
        // then synced from questionDict.
        super.resumeScreen(() -> {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession session = AppSession.instance;

            if (session.postDict == null) {
                session.postDict = new PostData();
            }

            PostData postDict = session.postDict;
            if (postDict.question != null) {
                List<app.core.QuestionPost> questionPosts = postDict.question;
                questionPosts.remove(questionPost);
                postDict.question = questionPosts;

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession.instance.postDict = postDict;
            }

            if (questionDict != null) {
                FlowNavigator.syncCurrentScreen(questionDict);
            }
        });
    }
}
