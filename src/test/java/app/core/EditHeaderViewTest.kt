package app.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The edit header's button runs its action through ConfirmClickListener; a later action replaces the
 * earlier one. The summary layout that holds the header is inflated by no built screen, so the header runs in a
 * plain activity under the manifest's Application.
 */
@RunWith(RobolectricTestRunner::class)
class EditHeaderViewTest {
    @Test
    fun theEditButtonRunsTheLatestAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val header = EditHeaderView(activity)
        activity.setContentView(header)
        val ran = mutableListOf<String>()
        header.showEditAction { ran += "first" }
        header.showEditAction { ran += "second" }
        assertEquals(View.VISIBLE, header.editSection.visibility)
        header.editButton.performClick()
        assertEquals(listOf("second"), ran)
    }
}
