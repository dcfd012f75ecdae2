package app.core

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The length-limited text field counts the characters left and, past its limit, the characters
 * over, refreshing the counter before the caller's listener on each change. The screens whose layouts hold
 * it (fragment_alias, fragment_alias_form) wait in the holding folder, so the field runs in a plain activity
 * under the manifest's Application.
 */
@RunWith(RobolectricTestRunner::class)
class LengthLimitedTextFieldTest {
    @Test
    fun counterShowsCharactersLeftAndOverTheLimit() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val field = LengthLimitedTextField(activity)
        activity.setContentView(field)
        val counter = field.findViewById<TextView>(R.id.counter_view)
        assertEquals(activity.getString(R.string.counter_label_remaining, 100), counter.text.toString())
        val seen = mutableListOf<String>()
        field.addOnTextChangedListener { seen += it }

        field.setText("a".repeat(104))
        assertEquals(activity.getString(R.string.counter_label_overflow, 4), counter.text.toString())
        assertTrue(field.editText.isActivated)
        assertFalse(field.isValid())

        field.setText("a".repeat(90))
        assertEquals(activity.getString(R.string.counter_label_remaining, 10), counter.text.toString())
        assertFalse(field.editText.isActivated)
        assertTrue(field.isValid())
        assertEquals(listOf(104, 90), seen.map { it.length })

        // An error shows the reason in the field-validation format.
        field.showError(R.string.input_error_other_reason)
        assertEquals(activity.getString(R.string.validation_error_format, activity.getString(R.string.input_error_other_reason)),
            field.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.text_input_layout).error.toString())
    }
}
