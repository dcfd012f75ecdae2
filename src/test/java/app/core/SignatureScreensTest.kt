package app.core

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.github.gcacace.signaturepad.views.SignaturePad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class SignatureScreensTest {
    @Test
    fun signatureDrawnIsKeptForTheSubmission() {
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session
        session.currentScreenIndex = 1 // a flow is under way, so the screens do not restart it
        val screen = ParsedTemplate().apply {
            screenID = "SIG"; sectionFooter = "I declare the answers are true"
            signature = Signature().apply { id = "SIGN"; value = "Sign here" }
        }
        val summary = Robolectric.buildActivity(SignatureSummaryActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SignatureSummaryActivity::class.java)
                .putExtra("signatureDict", screen)).setup().get()
        val down = SystemClock.uptimeMillis()
        summary.findViewById<View>(R.id.signature_image).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        val padIntent = shadowOf(summary).nextStartedActivity
        assertEquals(SignatureActivity::class.java.name, padIntent.component?.className)

        val pad = Robolectric.buildActivity(SignatureActivity::class.java, padIntent).setup().get()
        val view = pad.findViewById<SignaturePad>(R.id.signature)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 200)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        for (i in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20f + i * 15, 20f + i * 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 320f, 120f, 0))
        pad.findViewById<View>(R.id.check).performClick()

        val stored = session.postDict.signature
        assertEquals("SIGN", stored.id)
        assertTrue(stored.value.startsWith("data:image/jpeg;base64,"))
        assertTrue("the pad closes", pad.isFinishing)
    }
}
