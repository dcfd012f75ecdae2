package aero.sita.tam.eta;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import backend.TestBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend replacement, then the app as Android does (the
 * Application of the manifest, the launcher intent, each activity that a screen starts), lets it
 * settle, prints the visible text of the screen reached and saves it as target/start-screen.png.
 * Run it with: mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestBackend.INSTANCE.getServer();
        TestBackend.INSTANCE.online();
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest declares no launcher activity");
        Activity top = null;
        // Starts each activity that the current one starts, as the system would, until none follows.
        for (int step = 0; intent != null && step < 20; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            top = controller.get();
            try {
                controller.setup();
                settle();
            } catch (RuntimeException e) {
                // The screen stops where its own code throws (a hidden string): show what it reached.
                System.out.println("Stopped in " + type.getName() + ": " + e);
                break;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getName());
        print(root);
        File png = new File("target/start-screen.png");
        save(root, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void save(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
