/*
 * Rebuilds the data behind the passport list. It loads the valid passports and marks those created
 * a year or more ago as older. It finds passports whose expiry date is in the past or more than
 * twenty years ahead, drops those from the session's selection, and appends them to the shown
 * list. When auto-select is enabled and has not yet run, a single usable passport is selected.
 * Finally it hands the lists to the adapter and redraws.
 */
package app.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class RefreshPaxListRunnable implements Runnable {

    private final PassportListActivity activity;

    RefreshPaxListRunnable(final PassportListActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {

        // A null result is replaced with an empty list, so the loops and size checks below never
        // see null.
        activity.validPax = PassportStore.getValidPassports();

        if (activity.validPax == null) {
            activity.validPax = new ArrayList<>();
        }

        List<PaxDict> olderPax = new ArrayList<>();

        List<PaxDict> pendingPax = activity.validPax;

        for (PaxDict paxDict : pendingPax) {

            final String createdString = paxDict.timestamp;

            if (createdString == null) {
                continue;
            }

            // Tries a timestamp with a numeric zone offset first, then one with a literal Z. A
            // passport whose timestamp is missing or fits neither pattern is never counted as
            // older.
            Date created = CommonUtils.parseDateWithPattern(createdString, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            if (null == created) {
                created = CommonUtils.parseDateWithPattern(createdString, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }

            if (null == created) {
                continue;
            }

            final Calendar startCal = Calendar.getInstance();
            startCal.setTime(created);

            final Calendar endCal = Calendar.getInstance();
            // The cutoff is exactly one year before now, and a timestamp equal to the cutoff
            // counts as older. For example, one created 13 months ago is older, and one created 11
            // months ago is not.
            endCal.add(Calendar.YEAR, -1);

            if (!startCal.after(endCal)) {
                olderPax.add(paxDict);
            }

        }

        activity.olderPax = olderPax;

        if (activity.olderPax == null) {
            activity.olderPax = new ArrayList<>();
        }

        List<PaxDict> expired = new ArrayList<>();
        final List<PaxDict> allPassports  = PassportStore.loadPassports();
        Date now = Calendar.getInstance().getTime();

        // The variable's value is twenty years after the current moment. Expiry dates later than
        // that are treated like past ones.
        final Calendar oneJanAfterFiveYears = Calendar.getInstance();
        oneJanAfterFiveYears.add(Calendar.YEAR, 20);

        Date futureLimit = oneJanAfterFiveYears.getTime();

        if (null != allPassports) {
            for (PaxDict paxDict : allPassports) {
                if (paxDict.ExpDate == null) {
                    continue;
                }

                // Expiry is parsed in the "MMM dd, yyyy" form. A value that is missing or does not
                // parse never marks a passport as expired.
                Date expDate = CommonUtils.parseDateWithPattern(paxDict.ExpDate, "MMM dd, yyyy");

                if (null != expDate) {
                    if (expDate.before(now) || expDate.after(futureLimit)) {
                        expired.add(paxDict);
                    }
                }
            }
        }

        // An expired passport must not stay selected, so each one is removed from the session's
        // selected list when present.
        if (!expired.isEmpty()) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }

            if (BookingSession.instance.selectedPaxArray == null) {
                BookingSession.instance.selectedPaxArray = new ArrayList<>();
            }

            if (BookingSession.instance.selectedPaxArray.size() > 0) {
                for (PaxDict expiredDict: expired) {
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }
                    if (BookingSession.instance.selectedPaxArray == null) {
                        BookingSession.instance.selectedPaxArray = new ArrayList<>();
                    }

                    if (BookingSession.instance.selectedPaxArray.contains(expiredDict)) {
                        if (BookingSession.instance.selectedPaxArray == null) {
                            BookingSession.instance.selectedPaxArray = new ArrayList<>();
                        }
                        BookingSession.instance.selectedPaxArray.remove(expiredDict);
                    }
                }
            }
        }

        // Expired passports are appended to validPax so they still appear in the list. The adapter
        // receives them separately in expiredPax, so it can tell them apart.
        if (!expired.isEmpty()) {
            activity.validPax.addAll(expired);
        }
        activity.adapter.expiredPax = expired;

        List<PaxDict> displayArray = new ArrayList<>();

        if (!activity.validPax.isEmpty()) {
            displayArray.addAll(activity.validPax);
        }


        //Auto select if only one passport is available
        if (activity.autoSelect && !activity.autoSelectDone) {

            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }

            if (BookingSession.instance.selectedPaxArray == null) {
                BookingSession.instance.selectedPaxArray = new ArrayList<>();
            }

            // Auto-selects only when nothing is selected yet and exactly one passport is listed.
            if (BookingSession.instance.selectedPaxArray.size() == 0
                    && activity.validPax.size() == 1
            ) {
                // With exactly one entry, displayArray.get(0) is the same passport held in
                // validPax.
                PaxDict paxDict = displayArray.get(0);

                String citizenCountry = paxDict.citizenCountry;

                boolean isSupportedCountryApiAvailable = activity.isCountrySupported(citizenCountry);

                // The single passport is selected only if the country check for its citizenship
                // passes and it is neither expired nor older.
                if (isSupportedCountryApiAvailable
                        && !expired.contains(paxDict) && !activity.olderPax.contains(paxDict)) {

                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }

                    if (BookingSession.instance.selectedPaxArray == null) {
                        BookingSession.instance.selectedPaxArray = new ArrayList<>();
                    }

                    if (BookingSession.instance.selectedPaxArray.contains(paxDict) == false) {
                        if (BookingSession.instance.selectedPaxArray == null) {
                            BookingSession.instance.selectedPaxArray = new ArrayList<>();
                        }
                        BookingSession.instance.selectedPaxArray.add(paxDict);
                    }
                }
            }
        }

        // The adapter lists are set before refreshViews and notifyDataSetChanged, so the redraw
        // uses the new data.
        activity.adapter.displayPax = displayArray;

        activity.refreshViews();
        activity.adapter.notifyDataSetChanged();

    }


}
