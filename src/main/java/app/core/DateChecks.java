package app.core;

import javax.inject.Inject;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public final class DateChecks {
    @Inject
    public DateChecks() {
    }

    // Accepts only dates less than 120 years before the server date.
    public static boolean isPlausibleBirthDate(Date date) {
        // Uses server time, so with none held this is epoch zero and anything after about 1850
        // passes.
        Date currentDate = DateHelper.getCurrentDate(new Date());
        return date.after(DateUtils.addYears(currentDate, -120));
    }
}
