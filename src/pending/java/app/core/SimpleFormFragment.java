/*
 * Passport entry screen that only sets up the simple form layout.
 */
package app.core;

import android.os.Bundle;

public final class SimpleFormFragment extends PassportEntryActivity {

    public final void onCreate(Bundle bundle) {
        super.initLayout(bundle, R.layout.simple_form_layout);
    }
}
