/*
 * Walks the user through a form made of flows (lists of screen templates kept in the shared
 * session and keyed by flow id) and opens one activity per screen. Control runs from continueFlow
 * through proceedToNotices, which first shows any mandatory notice, to navigateToCurrentScreen.
 * That method reads the session's current flow and index, evaluates the previous screen's
 * postconditions and the current screen's preconditions, and may jump to another flow or screen
 * before dispatching. dispatchScreen picks the activity from the screen's fields in a fixed
 * precedence and calls syncCurrentScreen first, so the session index already points past the
 * opened screen when the next navigation call runs. Conditions read saved answers from the
 * session's post data or the selected passengers' passport data. handleLaunch and
 * clearPendingCallback share a pending completion callback in the session.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Navigation engine: drives traversal through the screen graph, dispatching
 * each screen to the appropriate activity and applying flow-graph
 * precondition/postcondition rules.
 */
final class FlowNavigator {

    /**
     * Callback set driven by dispatchScreen: getScreen supplies the template to route, and exactly
     * one of the open methods is then called for it. navigateToCurrentScreen implements it with an
     * anonymous class that captures the calling activity and the chosen screen.
     */
    interface ScreenDispatcher {
        ParsedTemplate getScreen();
        void openSignature(ParsedTemplate d);
        void openTable(ParsedTemplate d);
        void openPaxSelection(ParsedTemplate d);
        void openFlightInfo(ParsedTemplate d);
        void openSummary(ParsedTemplate d);
        void openReady(ParsedTemplate d);
        void openReceipt();
        void openCountryQuestion(ParsedTemplate d);
        void openYesNoQuestion(ParsedTemplate d);
        void openOptionsQuestion(ParsedTemplate d);
        void openInputQuestion(ParsedTemplate d);
        void openNextScreen(ParsedTemplate d);
    }

    /** Returns the shared session, creating it on first use. */
    private static AppSession session() {
        // The session is created lazily from AppSession.context, so that context must be set
        // before any method here first runs; afterwards every call shares the same instance and
        // its fields.
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        return AppSession.instance;
    }

    // ── continueFlow ─────────────────────────────────────

    /**
     * Resets the flow id and post data, reloads the flow templates and
     * resumes navigation from the current flow.
     */
    public static void continueFlow(Activity activity) {
        // Clearing the flow id and replacing the post data discards the previous run's answers,
        // which isConditionMet later reads through postDict.
        session().flowId = null;
        session().postDict = new PostData();
        // The freshly parsed templates become the session data that syncCurrentScreen and the
        // condition jumps search; the map holds each flow's screen list under its flow id.
        HashMap<String, Object> flowData = FormConfigUtils.parseTemplate();
        session().sessionData = flowData;

        String startKey = session().flowId;
        // Nothing is opened unless a flow id is set and the templates were parsed; a value under
        // that key that is not a list is ignored too.
        if (startKey != null && flowData != null) {
            Object raw = flowData.get(startKey);
            if (raw instanceof List) {
                List<ParsedTemplate> list = (List<ParsedTemplate>) raw;
                session().currentFlowScreens = list;
                // The stored screen index must lie inside the flow; an index at or past its size
                // opens nothing here.
                if (list.size() > session().currentScreenIndex) {
                    // The tutorial and notices only run once a form has been selected.
                    if (session().selectedFormDict != null) {
                        List<android.graphics.Bitmap> tutorialList = IntroScreenLoader.loadIntroBitmaps(activity);
                        int tutorialCount = tutorialList.size();
                        boolean tutorialShown = AppPrefs.isTutorialShown(session().selectedFormDict);
                        // The intro screens open through PassportPreviewActivity only when there
                        // is at least one intro bitmap and the tutorial is not yet marked as shown
                        // for this form. Otherwise notices are searched from the first one (-1),
                        // without the saved-profile list.
                        if (tutorialCount > 0 && !tutorialShown) {
                            session().flagP = false;
                            activity.startActivity(new Intent(activity, PassportPreviewActivity.class));
                        } else {
                            proceedToNotices(activity, false, -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first mandatory notice strictly after startFrom, or -1 when there
     * is none; a negative startFrom means search from the start. For example, startFrom -1
     * searches from index 0, and startFrom 2 over five notices checks only indices 3 and 4. Null
     * entries and optional notices are skipped.
     */
    private static int findNextMandatoryNotice(int startFrom) {
        // A missing notice list is replaced by an empty one in the session, which makes the method
        // return -1.
        List<ParsedNotice> notices = session().notices != null ? session().notices : (session().notices = new ArrayList<>());
        int noticesSize = notices.size();
        int startIndex = startFrom >= 0 ? startFrom + 1 : 0;
        if (noticesSize <= startIndex) return -1;
        for (int i = startIndex; i < noticesSize; i++) {
            ParsedNotice notice = notices.get(i);
            if (notice != null && notice.isMandatory) return i;
        }
        return -1;
    }

    /**
     * Reloads the notices on every call, then takes the first available step in this order: the
     * next mandatory notice after startAfterIndex, the saved-profile list when showSavedProfiles
     * is set, or else the current screen of the flow.
     */
    public static void proceedToNotices(Activity activity, boolean showSavedProfiles, int startAfterIndex) {
        session().notices = FormConfigUtils.getNotices();
        int nextMandatory = findNextMandatoryNotice(startAfterIndex);
        if (nextMandatory >= 0) {
            Intent i = new Intent(activity, NoticesActivity.class);
            // The chosen notice index and the saved-profile flag go to NoticesActivity as extras
            // under these keys.
            i.putExtra("parsedNoticesIndex", nextMandatory);
            i.putExtra("showSavedProfiles", showSavedProfiles);
            activity.startActivity(i);
        } else if (showSavedProfiles) {
            openSavedProfiles(activity);
        } else {
            navigateToCurrentScreen(activity);
        }
    }

    /**
     * Opens the screen at the session's current index, first letting the flow rules at the
     * boundary between the previous and current screen redirect the index or switch the whole
     * flow. Each redirect restarts the loop at the new position, and the loop ends after one
     * dispatch or when the index is out of range.
     */
    public static void navigateToCurrentScreen(Activity activity) {
        while (true) {
            int startIndex = session().currentScreenIndex;

            // A missing screen list is replaced by an empty one, so the range check below returns
            // at once; currentIndex holds the list size, not an index.
            int currentIndex = session().currentFlowScreens != null ? session().currentFlowScreens.size() : (session().currentFlowScreens = new ArrayList<>()).size();
            List<ParsedTemplate> list = session().currentFlowScreens;
            // An index of -1, or one at or past the end, means there is no screen left to open, so
            // nothing is started.
            boolean screenAlreadyConsumed = (startIndex == -1) || (startIndex >= currentIndex);
            if (screenAlreadyConsumed) {
                return;
            }
            ParsedTemplate currentScreen = list.get(startIndex);
            // The first screen of a flow has no previous screen, so no rules are evaluated for it
            // and it is dispatched directly.
            if (startIndex > 0) {
                ParsedTemplate previousScreen = list.get(startIndex - 1);

                // Flow-navigation: evaluate conditions on previous screen's postconditions
                // and current screen's preconditions
                List<HashMap<String, Object>> execMaps = buildExecutionMaps(currentScreen, previousScreen);
                // Maps arrive with the previous screen's postconditions first and the current
                // screen's preconditions second, so a matching postcondition is acted on before
                // any precondition.
                if (!execMaps.isEmpty()) {
                    boolean flowSwitched = false;
                    for (HashMap<String, Object> execMap : execMaps) {
                        List<Condition> controls = (List<Condition>) execMap.get("Controls");
                        String execution = (String) execMap.get("Execution");
                        for (Condition d : controls) {
                            String conditionPredicate = d.conditionValue;
                            String conditionTrueFlow = d.onTrue;
                            String conditionFalseFlow = d.execution != null ? d.execution:null;
                            // Controls without a predicate or an execution value are skipped.
                            if (conditionPredicate == null || conditionFalseFlow == null)
                                continue;
                            // filterControls already grouped each map's controls by phase, so this
                            // compares each control with its map's Execution value.
                            if (conditionFalseFlow.equalsIgnoreCase(execution)) {
                                boolean isTrue = false;
                                // The part of the predicate before the first dot picks the
                                // evaluator. For example, "response.EQ.[yes]" is checked against
                                // the previous screen's saved answer, while an "expiry" or
                                // "nationality" prefix is checked against the selected passengers;
                                // any other prefix leaves the condition false.
                                String propertyType = conditionPredicate.split("\\.")[0];
                                if (propertyType.equalsIgnoreCase("response") ||
                                        propertyType.equalsIgnoreCase("option")) {
                                    isTrue = isConditionMet(d, previousScreen);

                                } else if (propertyType.equalsIgnoreCase("expiry") ||
                                        propertyType.equalsIgnoreCase("nationality")) {
                                    // With no selected passengers an empty list is stored, and
                                    // every passenger check on an empty list yields false.
                                    if ( session().selectedPaxArray != null) {
                                        isTrue = checkPassengerCondition(conditionPredicate, session().selectedPaxArray);
                                    } else {
                                        session().selectedPaxArray = new ArrayList<>();
                                        isTrue = checkPassengerCondition(conditionPredicate, session().selectedPaxArray);
                                    }
                                }
                                // For a true condition, onTrue names the target. It is first
                                // looked up as a flow id in the session data; only when no
                                // non-empty flow has that id is it treated as a screen id within
                                // the current flow.
                                if (isTrue) {
                                    List<ParsedTemplate> flow =
                                            (List<ParsedTemplate>) session().sessionData.get(conditionTrueFlow);
                                    if (flow == null || flow.isEmpty()) {
                                        // No flow with that id: jump to the matching screen in the current flow
                                        if (!list.isEmpty()) {
                                            for (int i = 0; i < list.size(); i++) {
                                                ParsedTemplate d1 = list.get(i);
                                                if (d1.screenID != null
                                                        && d1.screenID.equalsIgnoreCase(conditionTrueFlow)) {
                                                    session().currentScreenIndex = i;
                                                    // Jumping to the screen already at the current index
                                                    // does not count as a switch, so evaluation goes on
                                                    // with the next control instead of looping forever.
                                                    flowSwitched = i != startIndex;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // A new flow starts at index 0, which has no previous
                                        // screen, so on the next pass its first screen opens
                                        // without condition checks.
                                        session().flowId = conditionTrueFlow;
                                        session().currentScreenIndex = 0;
                                        session().currentFlowScreens = flow;
                                        flowSwitched = true;
                                    }
                                    if (flowSwitched) break;
                                }
                            }
                        }
                        if (flowSwitched) break;
                    }
                    // Restarts the loop at the new index or flow so the rules there are evaluated
                    // in turn; a chain of jumps keeps looping until a screen with no matching rule
                    // is reached.
                    if (flowSwitched) continue;
                }
            }

            // Only the screen chosen above is routed; each open method starts one activity and
            // passes the template under that activity's own extra key.
            dispatchScreen(new ScreenDispatcher() {
                @Override
                public ParsedTemplate getScreen() { return currentScreen; }
                @Override
                public void openPaxSelection(ParsedTemplate d) {
                    Intent intent = new Intent(activity, PaxSelectionActivity.class);
                    Bundle bundle = new Bundle();
                    // The proceed button flag is true here, unlike openSavedProfiles, which passes
                    // false.
                    bundle.putBoolean("showProceedBtn", true);
                    bundle.putSerializable("paxScreenDict", d);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void openTable(ParsedTemplate d) {
                    Intent intent = new Intent(activity, TableFormActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("screenDict", d);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void openFlightInfo(ParsedTemplate d) {
                    Intent intent = new Intent(activity, FlightInfoActivity.class);
                    intent.putExtra("flightScreenDict", d);
                    activity.startActivity(intent);
                }

                @Override
                public void openSignature(ParsedTemplate d) {
                    Intent intent = new Intent(activity, SignatureSummaryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signatureDict", d);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void openSummary(ParsedTemplate d) {
                    Intent intent = new Intent(activity, FormSummaryActivity.class);
                    intent.putExtra("summaryDict", d);
                    intent.putExtra("isMainPoint", false);
                    // Summary and question screens register a push-up animation on the calling
                    // activity before starting the next one.
                    activity.overridePendingTransition(0, R.anim.push_up_to_top);
                    activity.startActivity(intent);
                }

                @Override
                public void openReady(ParsedTemplate d) {
                    Intent intent = new Intent(activity, ReadyActivity.class);
                    intent.putExtra("readyDict", d);
                    activity.startActivity(intent);
                }

                @Override
                public void openReceipt() { checkSessionAndOpen(activity); }

                @Override
                public void openCountryQuestion(ParsedTemplate d) {
                    Intent intent = new Intent(activity, CountrySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("screenDict", d);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

                @Override
                public void openYesNoQuestion(ParsedTemplate d) {
                    Intent intent = new Intent(activity, ChoiceActivity.class);
                    intent.putExtra("questionDict", d);
                    activity.overridePendingTransition(0, R.anim.push_up_to_top);
                    activity.startActivity(intent);
                }

                @Override
                public void openOptionsQuestion(ParsedTemplate d) {
                    Intent intent = new Intent(activity, QuestionActivity3.class);
                    intent.putExtra("visitDict", d);
                    activity.overridePendingTransition(0, R.anim.push_up_to_top);
                    activity.startActivity(intent);
                }

                @Override
                public void openInputQuestion(ParsedTemplate d) {
                    Intent intent = new Intent(activity, QuestionActivity.class);
                    intent.putExtra("questionDict", d);
                    activity.overridePendingTransition(0, R.anim.push_up_to_top);
                    activity.startActivity(intent);
                }

                @Override
                public void openNextScreen(ParsedTemplate d) {
                    Intent intent = new Intent(activity, RoutingActivity.class);
                    intent.putExtra("action", "queueActivity");
                    intent.putExtra("nextScreenDict", d);
                    activity.startActivity(intent);
                }
            });
            // The loop only repeats through the continue above, so after one dispatch navigation
            // is finished.
            return;
        }
    }

    /**
     * Opens the passenger list in saved-profile mode. The proceed-button flag goes in a bundle and
     * the saved-profile flag as a direct extra, and putExtras merges both into the same intent
     * extras.
     */
    public static void openSavedProfiles(Context context) {
        Intent intent = new Intent(context, PaxSelectionActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("showProceedBtn", false);
        intent.putExtra("showSavedProfiles", true);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    // ── Condition / dispatch helpers ─────────────────────────────────────────

    private static boolean isConditionMet(Condition condition, ParsedTemplate d) {
        // Decides a response or option condition against the answer saved for screen d. It finds
        // the saved entry whose id matches both the condition id and the screen's question,
        // country question or table, turns that entry into plain response strings, and applies the
        // predicate's EQ or NE list. Null inputs, no matching entry, or an entry without responses
        // give false, even for NE.
        Object selectedEntity = null;
        if (condition == null ||
                condition.id == null ||
                d == null)
            return false;

        // Each read here creates empty post data if none exists; after the first read, all five
        // lists come from the same object.
        List<QuestionPost> questions = session().postDict != null ? session().postDict.question : (session().postDict = new PostData()).question;
        List<QuestionPost> classes = session().postDict != null ? session().postDict.admissionClass : (session().postDict = new PostData()).admissionClass;
        List<CountrySelection> countries = session().postDict != null ? session().postDict.countries : (session().postDict = new PostData()).countries;
        List<CountrySelection> country = session().postDict != null ? session().postDict.country : (session().postDict = new PostData()).country;
        List<TablePost> tables = session().postDict != null ? session().postDict.table : (session().postDict = new PostData()).table;

        if (questions != null) {
            // Later matches overwrite earlier ones, so when several saved entries qualify, the
            // last one in the last category checked wins; tables are checked last.
            for (QuestionPost model : questions) {
                if (model.id != null &&
                        d.question != null &&
                        d.question.id != null &&
                        model.id.equalsIgnoreCase(d.question.id) &&
                        model.id.equalsIgnoreCase(condition.id)) {
                    selectedEntity = model;
                }
            }
        }
        if (classes != null) {
            for (QuestionPost model : classes) {
                if (model.id != null &&
                        d.question != null &&
                        d.question.id != null &&
                        model.id.equalsIgnoreCase(d.question.id) &&
                        model.id.equalsIgnoreCase(condition.id)) {
                    selectedEntity = model;
                }
            }
        }
        if (countries != null) {
            for (CountrySelection model : countries) {
                if (model.id != null &&
                        d.countryQuestion != null &&
                        d.countryQuestion.id != null &&
                        model.id.equalsIgnoreCase(d.countryQuestion.id) &&
                        model.id.equalsIgnoreCase(condition.id)) {
                    selectedEntity = model;
                }
            }
        }
        if (country != null) {
            for (CountrySelection model : country) {
                if (model.id != null &&
                        d.countryQuestion != null &&
                        d.countryQuestion.id != null &&
                        model.id.equalsIgnoreCase(d.countryQuestion.id) &&
                        model.id.equalsIgnoreCase(condition.id)) {
                    selectedEntity = model;
                }
            }
        }
        if (tables != null) {
            for (TablePost tableModel : tables) {
                if (tableModel.id != null &&
                        d.table != null &&
                        d.table.id != null &&
                        tableModel.id.equalsIgnoreCase(d.table.id) &&
                        tableModel.header != null) {
                    // For tables the condition id names a column, and the matching header's row
                    // values become the responses.
                    for (HeaderPost headerModel : tableModel.header) {
                        if (headerModel.column != null &&
                                headerModel.column.equalsIgnoreCase(condition.id)) {
                            selectedEntity = headerModel;
                        }
                    }
                }
            }
        }

        if (selectedEntity != null) {
            String predicate = condition.conditionValue;
            List<String> userResponse = new ArrayList<>();

            if (selectedEntity instanceof QuestionPost) {
                QuestionPost qModel = (QuestionPost) selectedEntity;
                if (qModel.response != null) userResponse.addAll(qModel.response);
            } else if (selectedEntity instanceof CountrySelection) {
                CountrySelection  cModel = (CountrySelection) selectedEntity;
                List<String> responses = cModel.response;
                List<Object> combinedCountries = new ArrayList<>();
                // Country answers are stored as display names. Each name is turned into a code by
                // matching it, ignoring case, first against the repository's country list (through
                // TravelUtils.clone) and then against the top-country lookup items, taking the
                // first match. A Country2 match adds its ISO3, and a lookup match adds its item
                // value.
                combinedCountries.addAll((List<Country2>) TravelUtils.clone(CountryRepository2.getInstance().countries));
                combinedCountries.addAll(FormConfigUtils.getTopCountries());
                if (responses != null && !responses.isEmpty()) {
                    for (String name : responses) {
                        if (!combinedCountries.isEmpty()) {
                            for (Object dict : combinedCountries) {
                                if (dict instanceof Country2) {
                                    Country2 dModel = (Country2) dict;
                                    if (dModel.Name.equalsIgnoreCase(name)) {
                                        userResponse.add(dModel.ISO3);
                                        break;
                                    }
                                } else if (dict instanceof LookupItem) {
                                    LookupItem lModel = (LookupItem) dict;
                                    if (lModel.name.equalsIgnoreCase(name)) {
                                        userResponse.add(lModel.item);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (selectedEntity instanceof HeaderPost) {
                HeaderPost hModel = (HeaderPost) selectedEntity;
                List<RowPost> rows = hModel.row;
                if (rows != null) {
                    for (RowPost rModel : rows) {
                        userResponse.add(rModel.value);
                    }
                }
            }

            // Example for "response.EQ.[yes,no]": removing the prefix gives "EQ.[yes,no]",
            // dropping closing brackets gives "EQ.[yes,no", and removing "EQ.[" leaves "yes,no",
            // which splits into yes and no. EQ passes if any response equals one of them; NE
            // passes if none does.
            if (predicate != null && !userResponse.isEmpty()) {
                if (predicate.startsWith("option.")) {
                    // replace removes every occurrence of the prefix in the predicate, not only
                    // the leading one.
                    predicate = predicate.replace("option.", "");
                } else if (predicate.startsWith("response.")) {
                    predicate = predicate.replace("response.", "");
                }
                String cleanedPredicate = predicate.replace("]", "");
                if (cleanedPredicate.startsWith("EQ.")) {
                    String[] values = cleanedPredicate.replace("EQ.[", "").split(",");
                    if (containsAnyValue(userResponse, values)) return true;
                } else if (cleanedPredicate.startsWith("NE.")) {
                    String[] values = cleanedPredicate.replace("NE.[", "").split(",");
                    if (!containsAnyValue(userResponse, values)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive test of whether any source value equals any comparison value. Values are
     * compared exactly as split, so a space after a comma stays part of the next value; an empty
     * source or empty comparisons give false.
     */
    private static boolean containsAnyValue(List<String> source, String[] comparisons) {
        if (source.isEmpty() || comparisons == null || comparisons.length <= 0) {
            return false;
        }
        for (String comparisonValue : comparisons) {
            for (String sourceValue : source) {
                if (sourceValue.equalsIgnoreCase(comparisonValue)) return true;
            }
        }
        return false;
    }

    /**
     * Evaluates a nationality or expiry predicate against the passengers. A predicate joined by "
     * AND " is checked per passenger and is true when some single passenger meets every
     * sub-predicate that has at least three dot-separated parts. A single predicate is given the
     * whole passenger list at once. Unknown fields, short predicates, null input and no passengers
     * give false.
     */
    private static boolean checkPassengerCondition(String conditionValue, List<PassportData> paxArray) {
        boolean result = false;
        Boolean alternativeResult = null;

        if (conditionValue != null) {
            if (conditionValue.contains(" AND ")) {
                String[] subPredicates = conditionValue.split(" AND ");
                if (subPredicates != null && subPredicates.length > 0 && paxArray != null && !paxArray.isEmpty()) {
                    for (PassportData pax : paxArray) {
                        // The combined result restarts as null for each passenger, so one
                        // passenger's failures do not carry over to the next.
                        alternativeResult = null;
                        for (String sub : subPredicates) {
                            // Only the first three parts are used: "nationality.EQ.[AAA,BBB]"
                            // gives field nationality, operator EQ and value [AAA,BBB], and a
                            // value containing a dot would be cut at that dot.
                            String[] parts = sub.split("\\.");
                            if (parts.length > 2) {
                                if (alternativeResult != null) {
                                    alternativeResult = alternativeResult && checkPassengerField(parts[0], parts[1], parts[2], pax);
                                } else {
                                    alternativeResult = checkPassengerField(parts[0], parts[1], parts[2], pax);
                                }
                            }
                        }
                        // Stops at the first passenger who meets all sub-predicates; otherwise the
                        // value left is the last passenger's, which is false or null.
                        if (alternativeResult != null && alternativeResult) break;
                    }
                }
            } else {
                String[] parts = conditionValue.split("\\.");
                if (parts.length > 2) {
                    String field = parts[0];
                    String operator = parts[1];
                    String values = parts[2];
                    if (field != null) {
                        if (field.equalsIgnoreCase("nationality")) {
                            alternativeResult = checkNationality(values, operator, paxArray);
                        } else if (field.equalsIgnoreCase("expiry")) {
                            alternativeResult = checkExpiry(values, operator, paxArray);
                        }
                    }
                }
            }
        }
        // A null outcome, meaning no predicate was evaluated, counts as false.
        return (alternativeResult != null && alternativeResult) ? true : result;
    }

    /**
     * Collects the rules for the boundary between two screens as up to two maps, each holding a
     * "Controls" list and its "Execution" phase. The previous screen's postconditions come first,
     * then the current screen's preconditions. A phase with no matching controls is left out, so
     * an empty result means no rules apply.
     */
    private static List<HashMap<String, Object>> buildExecutionMaps(ParsedTemplate currentScreen, ParsedTemplate prevScreen) {
        List<HashMap<String, Object>> maps = new ArrayList<>();
        if (prevScreen != null) {
            List<Condition> prevCond = prevScreen.controls;
            if (prevCond != null && !prevCond.isEmpty()) {
                HashMap<String, Object> m = filterControls(prevCond, true);
                if (m.size() > 0) maps.add(m);
            }
        }
        if (currentScreen != null) {
            List<Condition> curCond = currentScreen.controls;
            if (curCond != null && !curCond.isEmpty()) {
                HashMap<String, Object> m = filterControls(curCond, false);
                if (m.size() > 0) maps.add(m);
            }
        }
        return maps;
    }

    /**
     * Routes one non-null screen to exactly one dispatcher method in a fixed precedence: passenger
     * profile, table, non-empty flight info id, review summary, selection, receipt, country
     * question, simple question, signature, and finally the generic next-screen route.
     */
    private static void dispatchScreen(ScreenDispatcher dispatcher) {
        ParsedTemplate screenData = dispatcher.getScreen();
        QuestionType questionData = screenData.question;
        String flightInfoId = screenData.flightInfoId;

        // Syncing before opening moves the session index one past this screen, so the next
        // navigateToCurrentScreen call starts from the following screen.
        syncCurrentScreen(screenData);

        if (screenData.profile != null) {
            dispatcher.openPaxSelection(screenData);
        } else if (screenData.table != null) {
            dispatcher.openTable(screenData);
        } else {
            if (flightInfoId == null || flightInfoId.isEmpty()) {
                if (screenData.isReview) {
                    dispatcher.openSummary(screenData);
                } else if (!screenData.isReview && screenData.selection != null) {
                    dispatcher.openReady(screenData);
                } else {
                    // A screen counts as a receipt when its section title or its screen id equals
                    // RECEIPT, ignoring case.
                    boolean isReceiptLike = (screenData.sectionTitle != null &&
                            screenData.sectionTitle.equalsIgnoreCase("RECEIPT")) ||
                            (screenData.screenID != null &&
                                    screenData.screenID.equalsIgnoreCase("RECEIPT"));
                    if (isReceiptLike) {
                        dispatcher.openReceipt();
                    } else if (screenData.countryQuestion != null) {
                        dispatcher.openCountryQuestion(screenData);
                    } else if (isSimpleQuestion(questionData)) {
                        String rt = questionData.responseType;
                        if (rt.equalsIgnoreCase("yes-no")) {
                            dispatcher.openYesNoQuestion(screenData);
                        } else if (rt.equalsIgnoreCase("options") ||
                                rt.equalsIgnoreCase("admissionClass")) {
                            dispatcher.openOptionsQuestion(screenData);
                        } else if (rt.equalsIgnoreCase("inputText") || rt.equalsIgnoreCase("numeric") ||
                                rt.equalsIgnoreCase("phone") || rt.equalsIgnoreCase("email") ||
                                rt.equalsIgnoreCase("date")) {
                            dispatcher.openInputQuestion(screenData);
                        }
                    } else if (screenData.signature != null) {
                        dispatcher.openSignature(screenData);
                    } else {
                        // Screens that match nothing else go to RoutingActivity with the
                        // "queueActivity" action.
                        dispatcher.openNextScreen(screenData);
                    }
                }
            } else {
                dispatcher.openFlightInfo(screenData);
            }
        }
    }

    /**
     * True only when the question has one of the eight response types that dispatchScreen opens
     * directly, compared ignoring case; a null question or a null or empty type gives false.
     */
    public static boolean isSimpleQuestion(QuestionType d) {
        if (d != null) {
            String res = d.responseType;
            if (res != null && !res.isEmpty()) {
                if (d.responseType.equalsIgnoreCase("yes-no") ||
                        d.responseType.equalsIgnoreCase("options") ||
                        d.responseType.equalsIgnoreCase("admissionClass") ||
                        d.responseType.equalsIgnoreCase("inputText") ||
                        d.responseType.equalsIgnoreCase("phone") ||
                        d.responseType.equalsIgnoreCase("email") ||
                        d.responseType.equalsIgnoreCase("numeric") ||
                        d.responseType.equalsIgnoreCase("date")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs a nationality or expiry check for one passenger by wrapping that passenger in a
     * one-element list, so the list-based checks return this passenger's own result; any other
     * field gives false.
     */
    private static boolean checkPassengerField(String field, String operator,
                                               String value, PassportData pax) {
        List<PassportData> singleList = new ArrayList<>();
        singleList.add(pax);
        if (field != null) {
            if (field.equalsIgnoreCase("nationality")) {
                return checkNationality(value, operator, singleList);
            } else if (field.equalsIgnoreCase("expiry")) {
                return checkExpiry(value, operator, singleList);
            }
        }
        return false;
    }

    /**
     * True when any passenger's parsed expiry date lies less than (LT) or more than (GT) the
     * threshold from now, measured in seconds. For example, an expiry ten days away gives a
     * difference of 864,000 seconds, so LT against 2,592,000 is true and GT is false. An already
     * expired passport gives a negative difference and so meets LT for any positive threshold.
     * Missing, empty or unparsed dates are skipped, and another operator gives false.
     */
    private static boolean checkExpiry(String value, String operator, List<PassportData> paxArray) {
        float threshold = TravelUtils.parseDurationSeconds(value);
        List<Date> dateArray = new ArrayList<>();
        if (paxArray != null) {
            for (PassportData pax : paxArray) {
                if (pax.ExpDate != null && !pax.ExpDate.isEmpty()) {
                    dateArray.add(TravelUtils.parseDate(pax.ExpDate, "MMM dd, yyyy"));
                }
            }
        }
        Date now = new Date();
        boolean result = false;
        if (operator != null) {
            for (Date expDate : dateArray) {
                if (expDate == null) continue;
                float diff = (float) (expDate.getTime() - now.getTime()) / 1000.0f;
                if (operator.equalsIgnoreCase("LT")) {
                    if (diff < threshold) result = true;
                } else if (operator.equalsIgnoreCase("GT")) {
                    if (diff > threshold) result = true;
                }
            }
        }
        return result;
    }

    /**
     * Checks passengers' citizen countries against a bracketed comma list such as "[AAA,BBB]" or a
     * single value. EQ is true only when at least one passenger has a country and every such
     * country is in the list; NE is true when any passenger's country is outside it. Matching is
     * exact and case-sensitive, passengers without a country are ignored, and no countries at all
     * give false.
     */
    private static boolean checkNationality(String value, String operator, List<PassportData> paxArray) {
        List<String> values = new ArrayList<>();
        if (value != null) {
            if (value.contains("[") && value.contains("]")) {
                String cleaned = value.replace("[", "").replace("]", "");
                Collections.addAll(values, cleaned.split(","));
            } else {
                values.add(value);
            }
        }
        List<String> citizenCountries = new ArrayList<>();
        if (paxArray != null) {
            for (PassportData pax : paxArray) {
                if (pax.citizenCountry != null && !pax.citizenCountry.isEmpty()) {
                    citizenCountries.add(pax.citizenCountry);
                }
            }
        }
        boolean result = false;
        if (operator != null && !values.isEmpty()) {
            for (String c : citizenCountries) {
                if (operator.equalsIgnoreCase("EQ")) {
                    // One passenger outside the list makes EQ false for the whole group, so the
                    // loop stops there.
                    if (!values.contains(c)) { result = false; break; }
                    else result = true;
                } else if (operator.equalsIgnoreCase("NE")) {
                    if (!values.contains(c)) result = true;
                }
            }
        }
        return result;
    }

    /**
     * Records where a screen sits in the session data. It finds the screen id, ignoring case,
     * first in the flow named by the screen's own flow id and then across every flow, and stores
     * that flow with an index one past the screen so navigation continues after it. For example, a
     * screen at position 3 of flow B leaves flow id B and index 4. A screen without an id, or
     * empty session data, changes nothing.
     */
    public static void syncCurrentScreen(ParsedTemplate screenDict) {
        if (screenDict == null) return;
        String flowId = screenDict.flowId;
        String screenId = screenDict.screenID;
        if (screenId == null || screenId.isEmpty()) return;

        Map<String, Object> data = session().sessionData;
        if (data == null || data.size() <= 0) return;

        // Fast-path: search the requesting flow first
        if (flowId != null && !flowId.isEmpty()) {
            Object flowRaw = data.get(flowId);
            // A flow entry holding something other than templates throws on access; the exception
            // is ignored and the full scan below runs instead.
            try {
                if (flowRaw instanceof List) {
                    List<ParsedTemplate> flowData = (List<ParsedTemplate>) flowRaw;
                    if (flowData != null && !flowData.isEmpty()) {
                        for (int i = 0; i < flowData.size(); i++) {
                            ParsedTemplate dict = flowData.get(i);
                            if (dict.screenID != null && dict.screenID.equalsIgnoreCase(screenId)) {
                                session().flowId = flowId;
                                session().currentFlowScreens = flowData;
                                session().currentScreenIndex = i + 1;
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Full scan through all flows
        for (Map.Entry entry : data.entrySet()) {
            Object val = entry.getValue();
            if (val instanceof List) {
                try {
                    List<ParsedTemplate> flowList = (List<ParsedTemplate>) val;
                    // A flow whose key equals the screen id is selected from its start, but the
                    // scan continues, and a later match on a screen inside any flow overrides it;
                    // if no such screen is found, this selection stays.
                    if(entry.getKey()!=null && ((String) entry.getKey()).equalsIgnoreCase(screenId) && flowList != null && !flowList.isEmpty()){
                        session().flowId = (String) entry.getKey();
                        session().currentFlowScreens = flowList;
                        session().currentScreenIndex = 0;
                    }
                    if (flowList != null && !flowList.isEmpty()) {
                        for (int i = 0; i < flowList.size(); i++) {
                            ParsedTemplate dict = flowList.get(i);
                            if (dict.screenID != null && dict.screenID.equalsIgnoreCase(screenId)) {
                                session().flowId = (String) entry.getKey();
                                session().currentFlowScreens = flowList;
                                session().currentScreenIndex = i + 1;
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Stores the completion in the session and calls it at once when the database is already set,
     * or when no lock count is stored (read as -1). With a count of zero or more it opens
     * PatternLockActivity instead and leaves the completion pending for clearPendingCallback.
     */
    public static void handleLaunch(Context context, DismissListener2 completion) {
        session().flowState = completion;

        if (AppSession.dataStore == null)
            AppSession.dataStore = new DatabaseManager2();

        if (DatabaseManager2.database != null) {
            // The callback is cleared after it fires so clearPendingCallback cannot run it a
            // second time.
            session().flowState.onDismiss();
            session().flowState = null;
            return;
        }
        if (AppSession.context.getSharedPreferences("mpc_lib_Db_Shared_Preference",
                Context.MODE_PRIVATE).getInt("count", -1) >= 0) {
            context.startActivity(new Intent(context, PatternLockActivity.class));
        } else {
            session().flowState.onDismiss();
            session().flowState = null;
        }
    }

    /**
     * Keeps the controls whose execution equals "postcondition" or "precondition" (ignoring case),
     * as chosen by the flag, and returns them with that phase under the keys
     * navigateToCurrentScreen reads. No match gives an empty map, which buildExecutionMaps then
     * drops.
     */
    private static HashMap<String, Object> filterControls(List<Condition> controls, boolean isPostCondition) {
        HashMap<String, Object> result = new HashMap<>();
        List<Condition> filtered = new ArrayList<>();
        String query = isPostCondition ? "postcondition" : "precondition";
        for (Condition model : controls) {
            if (model.execution != null && model.execution.equalsIgnoreCase(query)) {
                filtered.add(model);
            }
        }
        if (!filtered.isEmpty()) {
            result.put("Controls", filtered);
            result.put("Execution", query);
        }
        return result;
    }

    /**
     * With an open session the first activity is opened instead of the receipt pager; otherwise
     * the receipt pager starts.
     */
    public static void checkSessionAndOpen(Activity activity) {
        if (session().sessionOpen) {
            TravelUtils.openFirstActivity(activity);
            ApiClient apiService = session().apiClient;
            return;
        }
        activity.startActivity(new Intent(activity, ReceiptPagerActivity.class));
    }

    /**
     * Fires and clears the pending completion from handleLaunch, but only once the database is
     * set. Until then the callback stays stored, and calling again after it has fired does
     * nothing.
     */
    public static void clearPendingCallback() {
        if (AppSession.dataStore == null)
            AppSession.dataStore = new DatabaseManager2();
        if (DatabaseManager2.database != null) {
            if (session().flowState != null) {
                session().flowState.onDismiss();
                session().flowState = null;
            }
        }
    }
}
