/*
 * Builds a free-entry question screen from the ParsedTemplate in the intent and saves the entered
 * answer into the session's PostData. The question's responseType picks the input: "phone" gives a
 * PhoneInputView, "date" gives a DateInputView, and any other value, including null, gives an
 * AmountEditText. Each input's callback calls showContentLayout when the entry is acceptable and
 * hideContentLayout otherwise. The header, labelled as Next, turns the entry into a QuestionPost,
 * appends it to the session list and navigates on. onResume removes that post again, so revisiting
 * the screen replaces the answer rather than duplicating it.
 */
package app.core;

import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class QuestionActivity extends ToolbarActivity {
    /**
     * Its text is copied into the header field of every post built here.
     */
    private TextView sectionHeader;

    /**
     * The post last appended by a Next click; onResume removes this exact instance by identity.
     */
    private app.core.QuestionPost questionPost;

    private ParsedTemplate questionDict;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_question);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The session singleton can be null here, so it is recreated before flowFinished is read.
        if (AppSession.instance == null){
            AppSession.instance = new AppSession(AppSession.context);
        }
        boolean tips = AppSession.instance.flowFinished;
        // When the flow is finished, initLayout has already called finish() and nothing below
        // runs: no input view and no Next handler.
        if (!tips) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            headerView.setText(R.string.click_next);
            headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
            // Starts in the unanswered state; only an input callback below calls
            // showContentLayout.
            super.hideContentLayout();

            FrameLayout container = getContainer().findViewById(R.id.contentLayout);
            sectionHeader = getContainer().findViewById(R.id.sectionHeader);
            TextView footerTxtView = getContainer().findViewById(R.id.footer);

            // Without this extra, questionDict stays null and the screen gets no input view and no
            // Next handler.
            if (getIntent() != null && getIntent().hasExtra("questionDict")){
                questionDict = (ParsedTemplate) getIntent().getSerializableExtra("questionDict");
            }

            if (questionDict != null) {
                // The early return also skips airport info, the section title and the footer set
                // at the end of this block.
                if (questionDict.question == null){
                    return;
                }

                // Matched ignoring case, so "Phone" or "PHONE" also picks the phone input.
                if (questionDict.question.responseType != null && questionDict.question.responseType.equalsIgnoreCase("phone")) {
                    final PhoneInputView phoneInput = new PhoneInputView(this,questionDict.question);
                    phoneInput.setCallback(() -> {
                        Phonenumber.PhoneNumber number = phoneInput.parsePhoneNumber();
                        // The entry is acceptable only when it parses and is a valid number for
                        // the region in homeCountry.Abbreviation.
                        if (number != null && phoneInput.phoneUtil.isValidNumberForRegion(number,phoneInput.homeCountry.Abbreviation)){
                            showContentLayout();
                        } else {
                            hideContentLayout();
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    phoneInput.setLayoutParams(params);

                    container.addView(phoneInput);
                    headerView.setOnClickListener(view -> {
                        List<String> answers = new ArrayList<>();
                        Phonenumber.PhoneNumber number = phoneInput.parsePhoneNumber();
                        Phonenumber.PhoneNumber reparsedNumber;
                        // The input is parsed twice and must be valid for the home region. A valid
                        // number is sent in E.164 form: a plus sign, the country code and the
                        // national number with no separators. Otherwise the response is null, and
                        // the answers list holds one null element.
                        String response = number != null && (reparsedNumber = phoneInput.parsePhoneNumber()) != null && phoneInput.phoneUtil.isValidNumberForRegion(reparsedNumber,phoneInput.homeCountry.Abbreviation) ? phoneInput.phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
                        answers.add(response);

                        questionPost = new QuestionPost();
                        questionPost.header = sectionHeader.getText().toString();

                        if (questionDict != null && questionDict.question != null) {
                            questionPost.id = questionDict.question.id;
                            questionPost.value = questionDict.question.value;
                            questionPost.responseType = questionDict.question.responseType;
                            questionPost.flag = questionDict.question.flag;
                        }

                        questionPost.response = answers;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }

                        AppSession session = AppSession.instance;
                        if (session.postDict == null){
                            session.postDict = new PostData();
                        }

                        PostData postDict = session.postDict;
                        List<app.core.QuestionPost> questionPosts = new ArrayList<>();
                        if (postDict.question != null){
                            questionPosts = postDict.question;
                        }

                        questionPosts.add(questionPost);
                        postDict.question = questionPosts;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession.instance.postDict = postDict;

                        FlowNavigator.navigateToCurrentScreen(QuestionActivity.this);
                    });
                } else if (questionDict.question.responseType != null && questionDict.question.responseType.equalsIgnoreCase("date")){
                    final DateInputView dateInput = new DateInputView(this,questionDict.question);
                    dateInput.setTableInputCallback(() -> {
                        // The date input's state decides between showContentLayout and
                        // hideContentLayout.
                        if (dateInput.hasDate()){
                            showContentLayout();
                        } else {
                            hideContentLayout();
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dateInput.setLayoutParams(params);
                    // getDimension gives the dimension in pixels, and the cast drops the fraction;
                    // the same padding is applied on all four sides.
                    int padding_in_dp = (int) getResources().getDimension(R.dimen.spacingMedium);
                    dateInput.setPadding(padding_in_dp, padding_in_dp, padding_in_dp, padding_in_dp);
                    container.addView(dateInput);
                    headerView.setOnClickListener(view -> {
                        List<String> answers = new ArrayList<>();

                        Calendar calendar = dateInput.selectedDate;
                        // Formatted as a four-digit year, two-digit month and two-digit day joined
                        // by dashes. A missing date is sent as an empty string, unlike the phone
                        // branch, which sends null.
                        String response = calendar != null ? CommonUtils.formatDateWithPattern(calendar.getTime(), "yyyy-MM-dd"): null;
                        if (response == null) {
                            response = "";
                        }
                        answers.add(response);

                        questionPost = new QuestionPost();
                        questionPost.header = sectionHeader.getText().toString();

                        if (questionDict != null && questionDict.question != null) {
                            questionPost.id = questionDict.question.id;
                            questionPost.value = questionDict.question.value;
                            questionPost.responseType = questionDict.question.responseType;
                            questionPost.flag = questionDict.question.flag;
                        }

                        questionPost.response = answers;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }

                        AppSession session = AppSession.instance;
                        if (session.postDict == null){
                            session.postDict = new PostData();
                        }

                        PostData postDict = session.postDict;
                        List<app.core.QuestionPost> questionPosts = new ArrayList<>();
                        if (postDict.question != null){
                            questionPosts = postDict.question;
                        }

                        questionPosts.add(questionPost);
                        postDict.question = questionPosts;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession.instance.postDict = postDict;

                        FlowNavigator.navigateToCurrentScreen(QuestionActivity.this);
                    });
                }else {
                    // Handles every other responseType, including null, "numeric" and "email".
                    final AmountEditText amountInput = new AmountEditText(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP;
                    amountInput.setLayoutParams(params);

                    amountInput.setGravity(Gravity.TOP);
                    // Resource 0 removes the default background. Together with top gravity and
                    // five minimum lines, this makes the field a multi-line text area.
                    amountInput.setBackgroundResource(0);
                    amountInput.setMinLines(5);

                    int padding_in_dp = (int) getResources().getDimension(R.dimen.spacingMedium);
                    amountInput.setPadding(padding_in_dp, padding_in_dp, padding_in_dp, padding_in_dp);
                    amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                    // The callback accepts any non-empty text, and for the "email" type it also
                    // requires CommonUtils.matchesPattern to accept the text. For example, "abc"
                    // is accepted for a numeric or untyped question, but for email only if
                    // matchesPattern allows it.
                    amountInput.setCursorMoveEnabled(questionDict.question.regex, () -> {
                        if (amountInput.getText().toString().length() != 0 && (questionDict.question.responseType == null || !questionDict.question.responseType.equalsIgnoreCase("email") || CommonUtils.matchesPattern(amountInput.getText().toString()))) {
                            showContentLayout();
                        } else {
                            hideContentLayout();
                        }
                    });

                    // Only the keyboard type is set here; any other responseType keeps the view's
                    // default input type.
                    if (questionDict.question.responseType != null){
                        if (questionDict.question.responseType.equalsIgnoreCase("numeric")){
                            amountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (questionDict.question.responseType.equalsIgnoreCase("email")){
                            amountInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }
                    }

                    // The question text is shown as the hint, not as prefilled content.
                    if (CommonUtils.isNotEmpty(questionDict.question.value)){
                        amountInput.setHint(questionDict.question.value);
                    }

                    // A prefill is ignored when it is null, empty or the literal text "null" in
                    // any case. When a regex is set, the prefill is used only if it matches;
                    // without a regex, any prefill is placed in the field.
                    if (questionDict.question.prefill != null && !questionDict.question.prefill.isEmpty() && !questionDict.question.prefill.equalsIgnoreCase("null")) {
                        if (CommonUtils.isNotEmpty(questionDict.question.regex)){
                            boolean matching = CommonUtils.matchesRegex(questionDict.question.prefill, questionDict.question.regex);

                            if (matching) {
                                amountInput.setText(questionDict.question.prefill);
                            }
                        } else {
                            amountInput.setText(questionDict.question.prefill);
                        }
                    }

                    container.addView(amountInput);
                    headerView.setOnClickListener(view -> {
                        List<String> answers = new ArrayList<>();
                        // The answer is trimmed, so text made only of spaces is sent as an empty
                        // string.
                        answers.add(amountInput.getText().toString().trim());

                        questionPost = new QuestionPost();
                        questionPost.header = sectionHeader.getText().toString();

                        if (questionDict != null && questionDict.question != null) {
                            questionPost.id = questionDict.question.id;
                            questionPost.value = questionDict.question.value;
                            questionPost.responseType = questionDict.question.responseType;
                            questionPost.flag = questionDict.question.flag;
                        }

                        questionPost.response = answers;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }

                        AppSession session = AppSession.instance;
                        if (session.postDict == null){
                            session.postDict = new PostData();
                        }

                        PostData postDict = session.postDict;
                        List<app.core.QuestionPost> questionPosts = new ArrayList<>();
                        if (postDict.question != null){
                            questionPosts = postDict.question;
                        }

                        questionPosts.add(questionPost);
                        postDict.question = questionPosts;

                        if (AppSession.instance == null){
                            AppSession.instance = new AppSession(AppSession.context);
                        }
                        AppSession.instance.postDict = postDict;

                        FlowNavigator.navigateToCurrentScreen(QuestionActivity.this);
                    });
                }

                // Runs after any of the three input branches.
                CommonUtils.showAirportInfo(this,questionDict);

                if (CommonUtils.isNotEmpty(questionDict.sectionTitle)){
                    sectionHeader.setText(questionDict.sectionTitle);
                }

                if (CommonUtils.isNotEmpty(questionDict.sectionFooter)){
                    footerTxtView.setText(questionDict.sectionFooter);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Removes this screen's earlier post so a new Next click replaces it. The removal uses
        // identity, and while questionPost is still null it matches nothing that the shown code
        // adds. The current screen is then synced from questionDict.
        super.resumeScreen(() -> {

            if (AppSession.instance == null){
                AppSession.instance = new AppSession(AppSession.context);
            }
            AppSession session = AppSession.instance;
            if (session.postDict == null){
                session.postDict = new PostData();
            }

            PostData postDict = session.postDict;
            List<app.core.QuestionPost> questionPosts = postDict.question;
            if (questionPosts != null) {
                questionPosts.remove(questionPost);
                postDict.question = questionPosts;

                if (AppSession.instance == null){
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
