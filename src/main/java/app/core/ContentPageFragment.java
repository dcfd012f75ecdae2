/*
 * Form step that only inflates its own layout through the shared setup and adds no field handling.
 */
package app.core;

import android.os.Bundle;

public final class ContentPageFragment extends PassportFormActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.setupLayout(savedInstanceState, 2131558646);
    }
}
