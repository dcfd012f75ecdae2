package common

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/** The screen's main action: a filled button with the text of a string resource. */
@Composable
fun PrimaryButton(textRes: Int, onClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {
    Button(onClick = onClick, enabled = enabled, modifier = modifier) {
        Text(stringResource(textRes))
    }
}

/** The screen's other action: an outlined button with the text of a string resource, formatted with its arguments. */
@Composable
fun SecondaryButton(textRes: Int, formatArgs: Array<Any>, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick = onClick, enabled = enabled, modifier = modifier) {
        Text(stringResource(textRes, *formatArgs))
    }
}
