/*
 * Presents one single-choice question from the ParsedTemplate passed in the "visitDict" intent
 * extra, lists its options in a RecyclerView, and records the chosen answer in the session's
 * PostData. Option rows call back through OptionSelectionListener: they read and set
 * selectedValue, and a bound row that matches it shows its check box and calls onOptionChecked. An
 * answer is committed either by tapping the header or when the countdown started by restartTimer
 * finishes. Both paths build a QuestionPost, add it to the admissionClass or question list chosen
 * by the question's responseType, and navigate to the current screen. When the base class's resume
 * dismiss callback fires, the last QuestionPost is removed from that same list.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class QuestionActivity3 extends BaseToolbarActivity implements OptionSelectionListener, CounterListener {

    /**
     * Template for this screen. It stays null when the intent lacks the "visitDict" extra, and the
     * option list is then empty.
     */
    private ParsedTemplate dict;
    /**
     * Created in onCreate only when the session is not ready, so refreshOptions relies on that
     * path having run.
     */
    private OptionAdapter optionAdapter;
    /**
     * A single value, compared case-insensitively with each option's displayed text. Null means
     * nothing is chosen; clearSelection and onBackPressed set it back to null.
     */
    private String selectedValue;//To maintain the selected values
    /**
     * Replaced by a new instance on every restartTimer call, so cancellation always goes through
     * this field to reach the timer that is currently live.
     */
    private CountdownTimer timeoutHelper = new CountdownTimer(this);
    /**
     * The answer built at the last commit. onResume's dismiss callback removes this object from
     * the session list using List.remove.
     */
    private QuestionPost currentResponse;

    /**
     * Binds each Option2 to an OptionRowHolder inflated from item_multi_option. Every holder gets
     * the same listener, so rows can consult and change the activity's selection.
     */
    class OptionAdapter extends RecyclerView.Adapter {

        private List<Option2> options = new ArrayList<>();
        private Context context;
        private OptionSelectionListener listener;

        public OptionAdapter(Context context, List<Option2> options, OptionSelectionListener listener) {
            this.options = options;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_option, parent, false);
            return new OptionRowHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionRowHolder optionViewHolder = (OptionRowHolder) holder;
            Option2 option = options.get(position);
            optionViewHolder.item = option;

            // Null or empty option values show as blank text. The selection check below compares
            // against this displayed text, not against option.value.
            if (option.value != null && !option.value.isEmpty()) {
                optionViewHolder.valueText.setText(option.value);
            } else {
                optionViewHolder.valueText.setText("");
            }

            // Reads the selection through the row's listener, which here is the activity. The
            // local variable therefore holds the same value as the activity field it shadows.
            String selectedValue = optionViewHolder.listener.getSelectedValue();

            // The check listener is detached while the state is restored, so setChecked on a
            // recycled row does not fire checkListener. It is attached again after the state is
            // set.
            optionViewHolder.checkBox.setOnCheckedChangeListener(null);

            // The match ignores case: with selectedValue "yes" and option text "Yes", this row's
            // box is shown and checked. Every other row hides its box and is unchecked.
            if (selectedValue != null && selectedValue.equalsIgnoreCase(optionViewHolder.valueText.getText().toString())) {
                optionViewHolder.checkBox.setVisibility(View.VISIBLE);
                optionViewHolder.checkBox.setChecked(true);
                // Runs every time a matching row is bound, not only when the box is tapped, so the
                // loading bar is shown again on each rebind.
                optionViewHolder.listener.onOptionChecked();
            } else {
                optionViewHolder.checkBox.setVisibility(View.GONE);
                optionViewHolder.checkBox.setChecked(false);
            }

            optionViewHolder.checkBox.setOnCheckedChangeListener(optionViewHolder.checkListener);

        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.enableCompactLayout();
        super.setupLayout(savedInstanceState, R.layout.activity_question3);

        // Keeps the keyboard hidden on entry and lets the window resize when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Every use of AppSession.instance in this class first creates it from AppSession.context
        // when it is null.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // All screen setup, including the header action and the adapter, happens only while
        // sessionReady is false. Otherwise only the base layout is shown.
        if (!AppSession.instance.sessionReady) {
            super.overridePendingTransition(2130772014, 2130772015);
            headerView.setText(R.string.ques2_text1);
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());

            super.hideLoadingBar();

            final QuestionActivity3 activity = this;
            // A header tap commits the current selection: it hides the counter hint, stops the
            // countdown, records the answer and navigates on.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession session = AppSession.instance;
                    // Make sure the session's data handler exists
                    if (session.sessionCallbacks == null) {
                        session.sessionCallbacks = new AppSessionCallback(session);
                    }

                    activity.getHintView().setVisibility(View.GONE);
                    // Goes through activity.timeoutHelper so it cancels whichever timer
                    // restartTimer installed last.
                    activity.timeoutHelper.handler.removeCallbacks(activity.timeoutHelper.tickRunnable);


                    // A new QuestionPost is built on each commit and kept in currentResponse so
                    // onResume can later remove it.
                    currentResponse = new QuestionPost();

                    if (activity.dict != null && activity.dict.question != null) {
                        currentResponse.id = activity.dict.question.id;
                        currentResponse.value = activity.dict.question.value;
                        currentResponse.flag = activity.dict.question.flag;
                        currentResponse.responseType = activity.dict.question.responseType;
                    }

                    if (activity.dict != null) {
                        currentResponse.header = activity.dict.sectionTitle;
                    }

                    // The response list always holds exactly one entry, which is null when nothing
                    // is selected.
                    List<String> list = new ArrayList<>();
                    list.add(activity.selectedValue);

                    currentResponse.response = list;

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession postSession = AppSession.instance;
                    if (postSession.postDict == null) {
                        postSession.postDict = new PostData();
                    }
                    PostData postDict = postSession.postDict;

                    // With no template or no question, nothing is recorded, but navigation below
                    // still happens.
                    if (activity.dict != null && activity.dict.question != null) {
                        // For responseType "admissionClass" in any letter case, the answer also
                        // carries the code of the first option whose value matches the selection.
                        // If nothing matches, code is left unset.
                        if (activity.dict.question.responseType.equalsIgnoreCase("admissionClass")) {
                            if (activity.dict.question.options != null) {
                                for (Option2 option : activity.dict.question.options) {
                                    if (option.value != null && option.value.equalsIgnoreCase(activity.selectedValue)) {
                                        List<String> codes = new ArrayList<>();
                                        codes.add(option.code);
                                        currentResponse.code = codes;
                                        break;
                                    }
                                }
                            }

                            // The list is created on first use and written back to postDict, so
                            // later answers append to the same list.
                            List<QuestionPost> responses = postDict.admissionClass;
                            if (responses == null)
                                responses = new ArrayList<>();

                            responses.add(currentResponse);

                            postDict.admissionClass = responses;
                        } else {
                            // Any other responseType appends to the general question list.
                            List<QuestionPost> responses = postDict.question;
                            if (responses == null)
                                responses = new ArrayList<>();

                            responses.add(currentResponse);

                            postDict.question = responses;
                        }
                    }

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.postDict = postDict;


                    FlowNavigator.navigateToCurrentScreen(activity);


                }
            });
            // The template is read after the header listener is set. This order works because the
            // listener reads dict only when the header is tapped.
            if (getIntent() != null && getIntent().hasExtra("visitDict")) {
                this.dict = (ParsedTemplate) getIntent().getSerializableExtra("visitDict");
            }

            TextView hintTextView = this.getContainer().findViewById(R.id.hint_title);
            TextView questionTextView = this.getContainer().findViewById(R.id.question_title);
            TextView footerTextView = this.getContainer().findViewById(R.id.hint_description);
            RecyclerView recyclerView = getContainer().findViewById(R.id.option_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);

            recyclerView.setFocusable(false);

            TravelUtils.showFlightInfo(this, this.dict);


            List<Option2> options = new ArrayList<>();

            // Each text view keeps its layout text when the matching template field is null or
            // empty.
            if (this.dict != null && this.dict.question != null) {

                if (this.dict.sectionTitle != null && !this.dict.sectionTitle.isEmpty()) {
                    hintTextView.setText(this.dict.sectionTitle);
                }

                if (this.dict.question.value != null && !this.dict.question.value.isEmpty()) {
                    questionTextView.setText(this.dict.question.value);
                }

                if (this.dict.sectionFooter != null && !this.dict.sectionFooter.isEmpty()) {
                    footerTextView.setText(this.dict.sectionFooter);
                }

                // A null or empty option list from the template leaves the local empty list in
                // place, so the adapter always receives a non-null list.
                if (this.dict.question.options != null && !this.dict.question.options.isEmpty()) {
                    options = this.dict.question.options;
                }

            }
            // The activity passes itself as the listener, so rows read and change selectedValue
            // through the interface methods below.
            optionAdapter = new OptionAdapter(this, options, this);
            recyclerView.setAdapter(optionAdapter);

        }
    }


    @Override
    public void onResume() {
        final QuestionActivity3 activity = this;
        // handleResume takes a dismiss callback. When it fires, the screen position is synced to
        // this template and the answer last committed from this screen is taken out of the
        // session.
        super.handleResume(new DismissListener2() {
            @Override
            public void onDismiss() {
                if (activity.dict != null) {

                    FlowNavigator.syncCurrentScreen(activity.dict);

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession session = AppSession.instance;
                    if (session.postDict == null) {
                        session.postDict = new PostData();
                    }
                    PostData postDict = session.postDict;

                    if (activity.dict.question != null) {
                        // Picks the list with the same responseType rule used at commit time, so
                        // the removal targets the list the answer went into. If currentResponse is
                        // not in that list, it is left unchanged.
                        if (activity.dict.question.responseType.equalsIgnoreCase("admissionClass")) {
                            if (postDict.admissionClass != null) {
                                List<QuestionPost> responses = postDict.admissionClass;
                                responses.remove(activity.currentResponse);

                                postDict.admissionClass = responses;
                            }
                        } else {
                            if (postDict.question != null) {
                                List<QuestionPost> responses = postDict.question;
                                responses.remove(activity.currentResponse);

                                postDict.question = responses;
                            }

                        }
                    }

                    if (AppSession.instance == null) {
                        AppSession.instance = new AppSession(AppSession.context);
                    }
                    AppSession.instance.postDict = postDict;

                }
            }
        });
    }


    @Override
    public void restartTimer() {
        timeoutHelper.handler.removeCallbacks(timeoutHelper.tickRunnable);
        final QuestionActivity3 activity = this;
        // The old tick is removed before the field is replaced, because after replacement the
        // field no longer reaches the old timer.
        timeoutHelper = new CountdownTimer(this);
        timeoutHelper.onFinish = new Runnable() {
            @Override
            public void run() {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession session = AppSession.instance;
                // Make sure the session's data handler exists
                if (session.sessionCallbacks == null) {
                    session.sessionCallbacks = new AppSessionCallback(session);
                }

                activity.getHintView().setVisibility(View.GONE);
                activity.timeoutHelper.handler.removeCallbacks(activity.timeoutHelper.tickRunnable);


                // Overwrites currentResponse, so a later onResume removes this newer answer.
                currentResponse = new QuestionPost();

                if (activity.dict.question != null) {
                    currentResponse.id = activity.dict.question.id;
                    currentResponse.value = activity.dict.question.value;
                    currentResponse.flag = activity.dict.question.flag;
                    currentResponse.responseType = activity.dict.question.responseType;
                }

                currentResponse.header = activity.dict.sectionTitle;

                List<String> list = new ArrayList<>();
                list.add(activity.selectedValue);

                currentResponse.response = list;

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession postSession = AppSession.instance;
                if (postSession.postDict == null) {
                    postSession.postDict = new PostData();
                }
                PostData postDict = postSession.postDict;

                if (activity.dict.question != null) {
                    if (activity.dict.question.responseType.equalsIgnoreCase("admissionClass")) {
                        if (activity.dict.question.options != null) {
                            for (Option2 option : activity.dict.question.options) {
                                if (option.value != null && option.value.equalsIgnoreCase(activity.selectedValue)) {
                                    List<String> codes = new ArrayList<>();
                                    codes.add(option.code);
                                    currentResponse.code = codes;
                                    break;
                                }
                            }
                        }

                        List<QuestionPost> responses = postDict.admissionClass;
                        if (responses == null)
                            responses = new ArrayList<>();

                        responses.add(currentResponse);

                        postDict.admissionClass = responses;
                    } else {
                        List<QuestionPost> responses = postDict.question;
                        if (responses == null)
                            responses = new ArrayList<>();

                        responses.add(currentResponse);

                        postDict.question = responses;
                    }
                }

                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                AppSession.instance.postDict = postDict;


                FlowNavigator.navigateToCurrentScreen(activity);
            }
        };
        // The tick runnable is built around this timer and posted at once, which starts the
        // countdown.
        timeoutHelper.tickRunnable = new CountdownTick(timeoutHelper);
        timeoutHelper.handler.post(timeoutHelper.tickRunnable);
    }

    @Override
    public void refreshOptions() {
        // Rebinds every row, which re-evaluates which row is checked against selectedValue.
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOptionChecked() {
        // Called from onBindViewHolder for the row matching the selection.
        super.showLoadingBar();
    }

    @Override
    public void clearSelection() {
        // Undoes what restartTimer and a checked row set up: cancels the pending tick, clears the
        // selection, hides the loading bar and hides the counter hint.
        this.timeoutHelper.handler.removeCallbacks(this.timeoutHelper.tickRunnable);

        this.selectedValue = null;

        super.hideLoadingBar();

        getHintView().setVisibility(View.GONE);

    }

    @Override
    public String getSelectedValue() {
        return this.selectedValue;
    }

    @Override
    public void setSelectedValue(String value) {
        this.selectedValue = value;
    }

    @Override
    public void onBackPressed() {
        // Cancels the countdown tick and forgets the selection before the base class handles the
        // back press.
        timeoutHelper.handler.removeCallbacks(timeoutHelper.tickRunnable);
        this.selectedValue = null;

        super.onBackPressed();
    }

    @Override
    public void updateCounter(int newCount) {
        // A positive count is shown as text in the hint view; for example, 5 shows "5". Zero or a
        // negative count hides the hint.
        if (newCount > 0) {
            getHintView().setVisibility(View.VISIBLE);
            getHintView().setText(String.valueOf(newCount));
        } else {
            getHintView().setVisibility(View.GONE);
        }
    }

}
