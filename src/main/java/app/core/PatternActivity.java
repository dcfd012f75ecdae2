/*
 * Activity that shows a PatternView, returns the drawn pattern to its caller as an encoded string
 * extra, then closes. Its language is applied through LocaleUtils both in attachBaseContext and in
 * onCreate. scheduleClear and cancelClear manage a single delayed reset of the pattern view.
 * runTestFunction feeds a fixed pattern into a view and notifies its listener as if the pattern
 * had been drawn.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PatternActivity extends AppCompatActivity {

    /**
     * Resets the view: clears the selected cells and their states, sets the display mode back to
     * Correct and redraws.
     */
    private final Runnable clearRunnable;

    PatternView patternView;
    Button leftButton;
    Button rightButton;
    TextView titleView;

    public PatternActivity() {
        clearRunnable = new Runnable() {
            @Override
            public void run() {
                PatternView view = patternView;
                view.selectedCells.clear();
                view.clearCellStates();
                view.displayMode = PatternView.DisplayMode.Correct;
                view.invalidate();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply language to activity.
        LocaleUtils.applyLanguage();

        // Find main containers
        setContentView(R.layout.activity_pattern);

        titleView = findViewById(R.id.titleView);
        patternView = findViewById(R.id.patternView);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);

        // Asked for a pattern (request 721 of RoutingActivity and ActionActivity): the drawn pattern is answered as
        // the key the lock screen derives from it. PatternLockActivity sets its own listener instead.
        final PatternActivity activity = this;
        patternView.setOnPatternListener(new PatternView.PatternListener() {
            @Override
            public void onPatternStarted() {
            }

            @Override
            public void onPatternDetected() {
            }

            @Override
            public void onPatternCompleted(List<PatternView.Point2> pattern) {
                // The extra is keyed "pattern" and holds CommonUtils.encodeHashedBase64 of the
                // point list; finishing returns it to the caller.
                activity.setResult(RESULT_OK, new Intent().putExtra("pattern", CommonUtils.encodeHashedBase64(pattern)));
                activity.finish();
            }
        });
    }

    final void cancelClear() {
        patternView.removeCallbacks(clearRunnable);
    }

    /**
     * Removing first keeps at most one reset pending, so repeated calls restart the 2000 ms delay
     * rather than queueing extra resets.
     */
    final void scheduleClear() {
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, 2000);
    }

    @Override
    public void attachBaseContext(Context context) {
        // The base context is wrapped by LocaleUtils only above Android 7.1 (N_MR1); older
        // versions get the context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Context updatedContext = LocaleUtils.wrapContext(context);
            super.attachBaseContext(updatedContext);
        } else {
            super.attachBaseContext(context);
        }
    }

    // Draws a fixed test pattern and reports it as detected.
    public static void runTestFunction(View view) {
        // Any view that is not a PatternView is ignored.
        if (view instanceof PatternView) {
            PatternView v = ((PatternView) view);

            // Five cells given by the Point2 coordinates (0,0), (1,0), (2,0), (2,1) and (2,2).
            List<PatternView.Point2> pattern = new ArrayList<>();
            pattern.add(new PatternView.Point2(0, 0));
            pattern.add(new PatternView.Point2(1, 0));
            pattern.add(new PatternView.Point2(2, 0));
            pattern.add(new PatternView.Point2(2, 1));
            pattern.add(new PatternView.Point2(2, 2));
            v.setPattern(pattern);

            // Runs only if setPattern left cells selected. It ends the in-progress state,
            // refreshes accessibility, finishes the pattern and passes the selected cells to the
            // listener when one is set.
            if (!v.selectedCells.isEmpty()) {
                v.patternInProgress = false;
                v.accessibilityHelper.invalidateRoot();
                v.finishPattern();
                PatternView.PatternListener patternListener = v.onPatternListener;
                if (patternListener != null) {
                    patternListener.onPatternCompleted(v.selectedCells);
                }
                v.invalidate();
            }
        }
    }
}
