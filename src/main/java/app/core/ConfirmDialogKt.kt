/*
 * Draws the button bar at the bottom of a confirmation dialog: a thin divider, then a padded row
 * with an optional secondary button and a primary button that split the width. Primary clicks are
 * debounced through the enableAgain flag, which a click clears and a LaunchedEffect sets back to
 * true 500 ms later. Each button gets a test tag equal to its own label.
 */
package app.core

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun TwoButtonDialog(
    primaryText:String = "Primary",
    primaryAction: () -> Unit = {},
    secondaryText:String = "Secondary",
    secondaryAction: () -> Unit = {},
    hasSecondary:Boolean = false,
    hasInvertedSecondary:Boolean = true,
    primaryEnabled:Boolean = true
){

    // Blocks repeated primary clicks; re-enabled 500 ms after a click
    var enableAgain by remember {mutableStateOf(true)}
    // The effect restarts whenever enableAgain changes. It waits only after a click has set the
    // flag to false. If the dialog leaves composition during the delay, the coroutine is
    // cancelled.
    LaunchedEffect(enableAgain) {
        // On first composition, and after the flag is set back to true, there is nothing to wait
        // for.
        if (enableAgain) return@LaunchedEffect
        delay(500)
        enableAgain = true
    }

    Surface(
        color = MaterialTheme.colors.surface
    ) {
        // This is a 0.5 dp full-width divider filled with DividerColor.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(DividerColor, RectangleShape)
        )
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = 16.dp
                )
        ) {
            // When there is a secondary button, both buttons use weight 1f, so they split the
            // width. For example, a 360 dp row minus 32 dp padding and the 16 dp spacer leaves 312
            // dp, so each button is 156 dp.
            if (hasSecondary){
                // weight is only available in RowScope, so the modifier is built here and shared
                // by both style branches.
                val modifier = Modifier.weight(1f).height(56.dp)
                if (hasInvertedSecondary){
                    Button(
                        onClick = { secondaryAction() },
                        type = ButtonType.Inverted,
                        modifier = Modifier.testTag(secondaryText).composed { modifier }
                    ) {
                        Text(
                            text = secondaryText,
                            fontSize = 17.sp,
                            letterSpacing = 0.sp,
                            style = MaterialTheme.typography.buttonTextStyle
                        )
                    }
                } else {
                    Button(
                        onClick = { secondaryAction() },
                        type = ButtonType.Default,
                        modifier = Modifier.testTag(secondaryText).composed { modifier }
                    ) {
                        Text(
                            text = secondaryText,
                            fontSize = 17.sp,
                            letterSpacing = 0.sp,
                            style = MaterialTheme.typography.buttonTextStyle
                        )
                    }
                }
                Spacer(modifier = Modifier.width(16.dp))
            }
            Button(
                onClick = {
                    if (enableAgain){
                        // The flag is cleared before primaryAction runs, so a second tap in the
                        // next 500 ms does nothing.
                        enableAgain = false
                        primaryAction()
                    }
                },
                enabled = primaryEnabled,
                type = ButtonType.Default,
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp)
                    .alpha(if (primaryEnabled) 1f else 0.5f)
                    .testTag(primaryText)
            ) {
                Text(
                    text = primaryText,
                    fontSize = 17.sp,
                    letterSpacing = 0.sp,
                    style = MaterialTheme.typography.buttonTextStyle
                )
            }
        }

    }
}
