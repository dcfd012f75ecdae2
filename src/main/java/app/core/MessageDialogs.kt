package app.core

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.StringRes

/**
 * A message dialog over the activity, with its texts given as plain strings.
 */
fun Activity.showMessage(title: String, message: String) {
    DialogHelper3.showTextDialog(this, title, message, getString(android.R.string.ok))
}

/**
 * A message dialog over the activity, with its texts given as string resources; the secondary
 * button only closes it.
 */
fun Activity.showMessageRes(
    @StringRes title: Int,
    @StringRes message: Int,
    showSecondaryButton: Boolean = false,
    onPrimaryClick: () -> Unit = {},
    @StringRes primaryButtonLabel: Int = android.R.string.ok
) {
    DialogHelper3.showDialogWithDefaults(
        this, title, message, primaryButtonLabel,
        if (showSecondaryButton) android.R.string.cancel else null, onPrimaryClick
    )
}

/**
 * Moves the accessibility focus to this view, so a screen reader reads it first.
 */
fun View.focusForAccessibility() {
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}
