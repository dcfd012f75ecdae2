/*
 * Rebuilds the passport lists for the owning activity. It loads valid passports and marks as old
 * those created a year or more ago. It collects expired passports from the full load, drops them
 * from the session selection and appends them to the shown list. When the activity is not loaded
 * or not resumed, it may auto-select a lone usable passport. It then hands the lists to the
 * adapter and refreshes the views.
 */
package app.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class PaxListRefreshTask implements Runnable {

    private PaxSelectionActivity owner;

    PaxListRefreshTask(PaxSelectionActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.passports = DatabaseManager2.getValidPassports();
        if (owner.passports == null)
            owner.passports = new ArrayList<>();

        // Passports created one year ago or earlier
        List<PassportData> oldPassports = new ArrayList<>();
        for (PassportData p : owner.passports) {
            String timestamp = p.timestamp;
            if (timestamp != null) {
                // A timestamp is parsed first with a numeric zone offset, then with a literal Z. A
                // timestamp matching neither format, or a null timestamp, is skipped and never
                // counted as old.
                Date created = TravelUtils.parseDate(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                if (created == null)
                    created = TravelUtils.parseDate(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if (created == null)
                    continue;
                Calendar createdCalendar = Calendar.getInstance();
                createdCalendar.setTime(created);
                Calendar yearAgo = Calendar.getInstance();
                yearAgo.add(Calendar.YEAR, -1);
                // A passport created at or before the moment one year back counts as old: one
                // created 13 months ago is old, one created 11 months ago is not.
                if (!createdCalendar.after(yearAgo))
                    oldPassports.add(p);
            }
        }
        owner.oldPassports = oldPassports;
        if(owner.oldPassports == null)
            owner.oldPassports = new ArrayList<>();

        ArrayList<PassportData> expired = new ArrayList<>();
        List<PassportData> passports = DatabaseManager2.loadPassports();
        Date now = Calendar.getInstance().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 20);
        Date limit = calendar.getTime();
        if (passports != null)
            for (PassportData p : passports)
                if (p.ExpDate != null) {
                    Date d = TravelUtils.parseDate(p.ExpDate, "MMM dd, yyyy");
                    if(d != null) {
                        // An expiry before now, or more than 20 years ahead, counts as expired, so
                        // an ExpDate 25 years out is treated like a past one. Null or unparseable
                        // dates are left out.
                        if (d.before(now) || d.after(limit)) {
                            expired.add(p);
                        }
                    }
                }

        // Expired passports are taken out of the session's selection, creating the session and its
        // list first if they are absent.
        if(!expired.isEmpty()){
            if(AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);
            if(AppSession.instance.selectedPaxArray == null)
                AppSession.instance.selectedPaxArray = new ArrayList<>();
            if(AppSession.instance.selectedPaxArray.size() > 0){
                for(PassportData i : expired){
                    if(AppSession.instance == null)
                        AppSession.instance = new AppSession(AppSession.context);
                    if(AppSession.instance.selectedPaxArray == null)
                        AppSession.instance.selectedPaxArray = new ArrayList<>();
                    if(AppSession.instance.selectedPaxArray.contains(i)){
                        if(AppSession.instance.selectedPaxArray == null)
                            AppSession.instance.selectedPaxArray = new ArrayList<>();
                        AppSession.instance.selectedPaxArray.remove(i);
                    }
                }
            }
        }

        // Appending puts the expired passports in the shown list and counts them in the size check
        // below; the adapter also receives them as expiredPassports.
        if (!expired.isEmpty())
            owner.passports.addAll(expired);

        owner.adapter.expiredPassports = expired;

        List<PassportData> list = new ArrayList<>();
        if (!owner.passports.isEmpty()) {
            list.addAll(owner.passports);
        }

        // Auto-selection needs nothing selected and exactly one passport after appending. One
        // valid passport plus one expired one gives a size of 2, so nothing is picked. The single
        // passport is selected only if its country is valid and it is neither expired nor old.
        if(!owner.isLoaded || !owner.isResumed) {
            if(AppSession.instance == null)
                AppSession.instance = new AppSession(AppSession.context);
            if(AppSession.instance.selectedPaxArray == null)
                AppSession.instance.selectedPaxArray = new ArrayList<>();
            if (AppSession.instance.selectedPaxArray.size() == 0 && owner.passports.size() == 1) {
                PassportData p = list.get(0);
                String cC = p.citizenCountry;
                if (owner.isValidCountry(cC) && !expired.contains(p) && !owner.oldPassports.contains(p)) {
                    if(AppSession.instance == null)
                        AppSession.instance = new AppSession(AppSession.context);
                    if(AppSession.instance.selectedPaxArray == null)
                        AppSession.instance.selectedPaxArray = new ArrayList<>();
                    if (!AppSession.instance.selectedPaxArray.contains(p)){
                        if(AppSession.instance.selectedPaxArray == null)
                            AppSession.instance.selectedPaxArray = new ArrayList<>();
                        AppSession.instance.selectedPaxArray.add(p);
                    }
                }
            }
        }

        // The adapter gets a copy of the passport list, and the views refresh before the adapter
        // is told its data changed.
        owner.adapter.displayedPassports = list;

        owner.refreshViews();
        owner.adapter.notifyDataSetChanged();
    }

}
