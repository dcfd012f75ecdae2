/*
 * Builds the question screen from the ParsedTemplate passed as the visitDict extra: its title,
 * hint and footer fill three text views and its options fill a list through the inner
 * OptionsAdapter. Rows talk back through QuestionCallback, which this class implements: a pick
 * stores the value in selectedResponse, shows the content layout and arms a fresh CountdownTimer
 * that reports its remaining count to updateCounter. The session PostData is shared state; a
 * submit appends currentResponse to it and onResume removes that same object, so both paths must
 * agree on the list.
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

/**
 * Single-choice question screen. A tap on the header, or the end of the countdown, turns the
 * selected value into a QuestionPost, appends it to the session PostData and moves to the next
 * screen.
 */
public final class QuestionActivity2 extends ToolbarActivity implements QuestionCallback, CounterListener {
	/**
	 * Null until the intent extra is read; onResume skips all work while it is null.
	 */
	private ParsedTemplate section;
	private OptionsAdapter optionsAdapter;
	/**
	 * The chosen option's value, or null; rows compare their text against it on every bind.
	 */
	private String selectedResponse;
	/**
	 * The post last appended to the session, kept so onResume can take it out again.
	 */
	private QuestionPost currentResponse;
	/**
	 * Replaced on each pick by scheduleAutoAdvance; every stop path removes its tick runnable from
	 * its handler.
	 */
	private CountdownTimer refreshTimer = new CountdownTimer(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.enableAltLayout();
		initLayout(savedInstanceState, R.layout.activity_question2);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The session singleton is rebuilt from the saved context when it is null, a check this
		// class repeats before each use.
		if(AppSession.instance == null) {
			AppSession.instance = new AppSession(AppSession.context);
		}

			// When the flow is finished none of the setup runs, so section, the adapter and the
			// header listener all stay unset.
			if (!AppSession.instance.flowFinished){
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

			final ToolbarActivity activity = this;
			headerView.setText(R.string.view_next);
			headerView.setBackgroundColor(FormConfigUtils.getPrimaryColor());
			// Content stays hidden until an option is marked selected.
			hideContentLayout();
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(AppSession.instance == null) {
						AppSession.instance = new AppSession(AppSession.context);
					}
					ComponentLauncher sessionListener = AppSession.instance.sessionCallbacks;
					getStatusView().setVisibility(View.GONE);
					// The countdown's queued tick is removed first, so the timer does not also
					// submit after this tap.
					refreshTimer.handler.removeCallbacks(refreshTimer.tickRunnable);
					// A new object on each submit, held in currentResponse for onResume to remove.
					currentResponse = new QuestionPost();
					if(section.question != null) {
						currentResponse.id = section.question.id;
						currentResponse.value = section.question.value;
						currentResponse.flag = section.question.flag;
						currentResponse.responseType = section.question.responseType;
					}
					// header is set even when question is null, but the post is stored only when
					// question is non-null.
					currentResponse.header = section.sectionTitle;
					List<String> currentResponseValues = new ArrayList<>();
					// With no selection the list holds a single null.
					currentResponseValues.add(selectedResponse);
					currentResponse.response = currentResponseValues;

					if(AppSession.instance == null) {
						AppSession.instance = new AppSession(AppSession.context);
					}
					if (AppSession.instance.postDict == null) {
						AppSession.instance.postDict = new PostData();
					}
					PostData postDict = AppSession.instance.postDict;

					if(section.question != null) {
						// responseType must be non-null here, since equalsIgnoreCase is called on
						// it.
						if (section.question.responseType.equalsIgnoreCase("admissionClass")) {
							if (section.question.options != null) {
								// The first option whose value matches the selection, ignoring
								// case, supplies the code, and with no match code stays unset: for
								// selection tourist and options Tourist/T and Business/B, code
								// becomes [T].
								for (Option2 option : section.question.options) {
									if (option.value != null && option.value.equalsIgnoreCase(selectedResponse)) {
										List<String> codes = new ArrayList<>();
										codes.add(option.code);
										currentResponse.code = codes;
										break;
									}
								}
							}
							List<QuestionPost> admissionClass = postDict.admissionClass;
							// A missing list is created here and written back, so the first answer
							// starts it.
							if(admissionClass == null) {
								admissionClass = new ArrayList<>();
							}
							admissionClass.add(currentResponse);
							postDict.admissionClass = admissionClass;
						} else {
							List<QuestionPost> question = postDict.question;
							if(question == null) {
								question = new ArrayList<>();
							}
							question.add(currentResponse);
							postDict.question = question;
						}
					}

					if(AppSession.instance == null) {
						AppSession.instance = new AppSession(AppSession.context);
					}
					AppSession.instance.postDict = postDict;

					// Navigation runs after the session holds the updated PostData.
					FlowNavigator.navigateToCurrentScreen(activity);
				}
			});

			// Without this extra section stays null and the labels keep their layout text.
			if (getIntent() != null && getIntent().hasExtra("visitDict")) {
				section = (ParsedTemplate) getIntent().getSerializableExtra("visitDict");
			}
			TextView questionText = getContainer().findViewById(R.id.question_txt);
			TextView hintText = getContainer().findViewById(R.id.hint_txt);
			TextView headTxt = getContainer().findViewById(R.id.head_txt);
			RecyclerView recyclerView = getContainer().findViewById(R.id.options_list);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setHasFixedSize(true);
			recyclerView.setFocusable(false);
			CommonUtils.showAirportInfo(this, section);

			// Stays an empty list when there are no options, so the adapter shows no rows instead
			// of failing on null.
			List<Option2> questions = new ArrayList<>();
			if (section != null && section.question != null) {
				if (CommonUtils.isNotEmpty(section.sectionTitle)) {
					questionText.setText(section.sectionTitle);
				}
				if (CommonUtils.isNotEmpty(section.question.value)) {
					hintText.setText(section.question.value);
				}
				if (CommonUtils.isNotEmpty(section.sectionFooter)) {
					headTxt.setText(section.sectionFooter);
				}
				if (section.question.options != null && !section.question.options.isEmpty()) {
					questions = section.question.options;
				}
			}
			optionsAdapter = new OptionsAdapter(this, questions, this);
			recyclerView.setAdapter(optionsAdapter);
		}
	}

	@Override
	public void clearResponse() {
		// Unchecking stops the countdown, forgets the selection and hides both the content and the
		// counter.
		refreshTimer.handler.removeCallbacks(refreshTimer.tickRunnable);
		selectedResponse = null;
		hideContentLayout();
		getStatusView().setVisibility(View.GONE);
	}

	/**
	 * Each time the screen is shown again, the answer this screen appended earlier is taken out of
	 * the PostData. Going forward again then leaves only one answer. On the first visit
	 * currentResponse is null.
	 */
	@Override
	public void onResume() {

		resumeScreen(new ActionListener3() {
			@Override
			public void onAction() {


				if (section != null) {
					// The navigator is synced to this section before the earlier answer is
					// removed.
					FlowNavigator.syncCurrentScreen(section);
					if(AppSession.instance == null) {
						AppSession.instance = new AppSession(AppSession.context);
					}
					if (AppSession.instance.postDict == null) {
						AppSession.instance.postDict = new PostData();
					}
					PostData postDict = AppSession.instance.postDict;
					if(section.question != null) {
						// Must pick the same list the submit path added to, or the old answer
						// stays in the PostData.
						if (section.question.responseType.equalsIgnoreCase("admissionClass")) {
							if (postDict.admissionClass != null) {
								List<QuestionPost> admissionClass = postDict.admissionClass;
								// With a null currentResponse nothing matches, so the first visit
								// leaves the list unchanged.
								admissionClass.remove(currentResponse);
								postDict.admissionClass = admissionClass;
							}
						} else {
							if (postDict.question != null) {
								List<QuestionPost> question = postDict.question;
								question.remove(currentResponse);
								postDict.question = question;
							}
						}
					}

					if(AppSession.instance == null) {
						AppSession.instance = new AppSession(AppSession.context);
					}
					AppSession.instance.postDict = postDict;
				}
			}
		});
	}

	@Override
	public void scheduleAutoAdvance() {
		// The old timer's tick is removed before a new timer replaces it, so repeated picks leave
		// one countdown.
		refreshTimer.handler.removeCallbacks(refreshTimer.tickRunnable);
		final ToolbarActivity activity = this;
		refreshTimer = new CountdownTimer(this);
		// Repeats the header click's submit step for step; a change to one must be copied to the
		// other, above all the list picked by responseType that onResume also uses.
		refreshTimer.onFinish = new Runnable() {
			@Override
			public void run() {
				if(AppSession.instance == null) {
					AppSession.instance = new AppSession(AppSession.context);
				}
				ComponentLauncher sessionListener = AppSession.instance.sessionCallbacks;
				getStatusView().setVisibility(View.GONE);
				refreshTimer.handler.removeCallbacks(refreshTimer.tickRunnable);
				currentResponse = new QuestionPost();
				if(section.question != null) {
					currentResponse.id = section.question.id;
					currentResponse.value = section.question.value;
					currentResponse.flag = section.question.flag;
					currentResponse.responseType = section.question.responseType;
				}
				currentResponse.header = section.sectionTitle;
				List<String> currentResponseValues = new ArrayList<>();
				currentResponseValues.add(selectedResponse);
				currentResponse.response = currentResponseValues;

				if(AppSession.instance == null) {
					AppSession.instance = new AppSession(AppSession.context);
				}
				if (AppSession.instance.postDict == null) {
					AppSession.instance.postDict = new PostData();
				}
				PostData postDict = AppSession.instance.postDict;

				if(section.question != null) {
					if (section.question.responseType.equalsIgnoreCase("admissionClass")) {
						if (section.question.options != null) {
							for (Option2 option : section.question.options) {
								if (option.value != null && option.value.equalsIgnoreCase(selectedResponse)) {
									List<String> codes = new ArrayList<>();
									codes.add(option.code);
									currentResponse.code = codes;
									break;
								}
							}
						}
						List<QuestionPost> admissionClass = postDict.admissionClass;
						if(admissionClass == null) {
							admissionClass = new ArrayList<>();
						}
						admissionClass.add(currentResponse);
						postDict.admissionClass = admissionClass;
					} else {
						List<QuestionPost> question = postDict.question;
						if(question == null) {
							question = new ArrayList<>();
						}
						question.add(currentResponse);
						postDict.question = question;
					}
				}

				if(AppSession.instance == null) {
					AppSession.instance = new AppSession(AppSession.context);
				}
				AppSession.instance.postDict = postDict;

				FlowNavigator.navigateToCurrentScreen(activity);
			}
		};
		// Called after onFinish is set, so the timer already holds the finish action when marked.
		refreshTimer.markActivity();
	}

	@Override
	public void refreshOptions() {
		optionsAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateCounter(int count) {
		// A count of zero or below hides the counter, so the last tick clears it.
		if (count > 0) {
			getStatusView().setVisibility(View.VISIBLE);
			getStatusView().setText(String.valueOf(count));
		} else {
			getStatusView().setVisibility(View.GONE);
		}
	}

	@Override
	public String getResponse() {
		// Read by every row bind to decide which box is checked.
		return selectedResponse;
	}

	@Override
	public void setResponse(String response) {
		selectedResponse = response;
	}

	@Override
	public void markSelected() {
		showContentLayout();
	}

	@Override
	public void onBackPressed() {
		// Stops the countdown so it cannot submit after leaving, and clears the selection.
		refreshTimer.handler.removeCallbacks(refreshTimer.tickRunnable);
		selectedResponse = null;
		super.onBackPressed();
	}

	/**
	 * Binds options to OptionViewHolder3 rows; each holder's listener is this activity, passed in
	 * as callback.
	 */
	final class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<Option2> options = new ArrayList<>();
		private Context context;
		private QuestionCallback callback;

		public OptionsAdapter(Context context, List<Option2> options, QuestionCallback callback) {

			this.options = options;
			this.context = context;
			this.callback = callback;
		}

		@Override
		public int getItemCount() {
			return options.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
			// create a new view
			View holder = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.item_question, viewGroup, false);

			return new OptionViewHolder3(holder, callback);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {

			int position = pos;
			// - get element from your dataset at this position
			// - replace the contents of the view with that element

			((OptionViewHolder3) holder).option = options.get(position);
			// A null or empty value shows as blank text.
			if (CommonUtils.isNotEmpty(((OptionViewHolder3) holder).option.value))
				((OptionViewHolder3) holder).valueText.setText(((OptionViewHolder3) holder).option.value);
			else
				((OptionViewHolder3) holder).valueText.setText("");

			String checkValue = ((OptionViewHolder3) holder).listener.getResponse();
			((OptionViewHolder3) holder).checkBox.setOnCheckedChangeListener(null);
			// Matching uses the shown text and ignores case, so a selection of YES checks a row
			// showing yes; each matching bind also calls markSelected again.
			if (checkValue != null && checkValue.equalsIgnoreCase(((OptionViewHolder3) holder).valueText.getText().toString())) {
				((OptionViewHolder3) holder).checkBox.setVisibility(View.VISIBLE);
				((OptionViewHolder3) holder).checkBox.setChecked(true);
				((OptionViewHolder3) holder).listener.markSelected();
			} else {
				((OptionViewHolder3) holder).checkBox.setVisibility(View.GONE);
				((OptionViewHolder3) holder).checkBox.setChecked(false);
			}
			((OptionViewHolder3) holder).checkBox
					.setOnCheckedChangeListener(new OptionCheckListener((OptionViewHolder3) holder));
		}
	}
}
