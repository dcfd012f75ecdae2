package aero.sita.tam.eta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.sita.tam.eta.ui.main.settings.about.AcknowledgementsActivity;
import android.widget.TextView;
import app.core.BaseApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseActivityTest.App.class)
public class BaseActivityTest {
    public static class App extends BaseApplication {}

    @Test
    public void acknowledgementsScreenShowsItsLayout() {
        AcknowledgementsActivity activity = Robolectric.setupActivity(AcknowledgementsActivity.class);
        assertEquals("Acknowledgements", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.findViewById(R.id.textView).isShown());
    }
}
