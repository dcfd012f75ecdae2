/*
 * Shows a date field that opens a picker when tapped and keeps the picked Calendar. The label text
 * and the min and max bounds come from either a QuestionType or a TableHeader, after which init
 * inflates the layout, colours the label and installs DatePickerClickListener. That listener and
 * DatePickedListener write selectedDate and the shown text into this view's package-visible
 * fields, and then call the InputCallback if one is set. parseDate turns the bound strings into
 * Calendars, and hasDate and getSelectedDateString read the result.
 */
package app.core;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public final class DateInputView extends LinearLayout {
    /**
     * Raw bound strings, passed to parseDate each time the picker opens; they may be null.
     */
    String min;
    String max;
    /**
     * Shown as the label and also used as the picker's title.
     */
    String value;
    AppCompatEditText inputView;
    /**
     * Null until the user picks a date; DatePickedListener writes it.
     */
    Calendar selectedDate;
    /**
     * Optional: while it is null, picking a date notifies nobody.
     */
    InputCallback callback;

    public DateInputView(Context context, QuestionType question) {
        super(context);
        // A null question leaves min, max and value null, so parseDate returns null for both
        // bounds.
        if (question != null) {
            this.value = question.value;
            this.min = question.min;
            this.max = question.max;
        }
        init();
    }

    public DateInputView(Context context, TableHeader fieldSpec) {
        super(context);
        if (fieldSpec != null) {
            this.value = fieldSpec.value;
            this.min = fieldSpec.min;
            this.max = fieldSpec.max;
        }
        init();
    }

    public final void setTableInputCallback(InputCallback callback) {
        this.callback = callback;
    }

    private void init() {
        int labelColour;
        inflate(getContext(), 2131493097, this);
        AppCompatEditText labelView = findViewById(2131296648);
        // BookingSession.instance is created on demand from the static context before its
        // activeCode is read.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        // A non-empty activeCode becomes the label colour and must be text that Color.parseColor
        // accepts, or it throws IllegalArgumentException; otherwise a colour resource is used.
        if (CommonUtils.isNotEmpty(BookingSession.instance.activeCode)) {
            if (BookingSession.instance == null) {
                BookingSession.instance = new BookingSession(BookingSession.context);
            }
            labelColour = Color.parseColor(BookingSession.instance.activeCode);
        } else {
            Context context = BookingSession.context;
            // From Android M on, the colour is read through ContextCompat; older versions read it
            // from the resources directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                labelColour = ContextCompat.getColor(context, 2131099834);
            } else {
                labelColour = context.getResources().getColor(2131099834);
            }
        }
        labelView.setTextColor(labelColour);
        this.inputView = findViewById(2131296649);
        this.inputView.setBackgroundDrawable(getResources().getDrawable(com.stripe.android.R.drawable.abc_edit_text_material));
        labelView.setText(this.value);
        // The listener is set on this container view.
        setOnClickListener(new DatePickerClickListener(this));
    }

    /**
     * Accepts today, yesterday and tomorrow in any letter case, counted from the current time, or
     * a yyyy-MM-dd date; null, empty or unparsable text gives null. For example "Yesterday" gives
     * now minus one day of the year with the time of day kept, and Calendar.add rolls the year
     * back when needed.
     */
    public static Calendar parseDate(String editDate) {
        if (CommonUtils.isNotEmpty(editDate)) {
            if (editDate.equalsIgnoreCase("today")) {
                return Calendar.getInstance();
            }
            Calendar calendar;
            if (editDate.equalsIgnoreCase("yesterday")) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                return calendar;
            } else if (editDate.equalsIgnoreCase("tomorrow")) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                return calendar;
            } else {
                // This is the same pattern getSelectedDateString writes, so a stored selection can
                // be fed back in as a bound.
                Date actualDate = CommonUtils.parseDateWithPattern(editDate, "yyyy-MM-dd");
                if (actualDate != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(actualDate);
                    return calendar;
                }
            }
        }
        return null;
    }

    public final boolean hasDate() {
        String formatted;
        // Uses the same formatting as getSelectedDateString, so hasDate() equals
        // !getSelectedDateString().isEmpty().
        if (this.selectedDate == null || (formatted = CommonUtils.formatDateWithPattern(this.selectedDate.getTime(), "yyyy-MM-dd")) == null) {
            formatted = "";
        }
        return formatted.length() > 0;
    }

    /**
     * The picked date as yyyy-MM-dd, or "" when none is picked.
     */
    public final String getSelectedDateString() {
        String formatted;
        if (this.selectedDate == null || (formatted = CommonUtils.formatDateWithPattern(this.selectedDate.getTime(), "yyyy-MM-dd")) == null) {
            formatted = "";
        }
        return formatted;
    }
}
