package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar that the form-engine layouts name; it is the appcompat Toolbar.
 */
public class AppToolbar extends Toolbar {
    public AppToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
