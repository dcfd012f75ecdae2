/*
 * Draws a clickable chip as an ExpandableRow. The chip shows a text taken from a string resource,
 * with an optional trailing icon after it.
 */
package app.core

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ActionChip(
    text: Int,
    @DrawableRes trailingIcon: Int? = null,
    enabled: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // The resolved string serves as both the test tag and the visible label, so tests can find the
    // chip by its text.
    val chipDescription = stringResource(text)
    // enabled defaults to false and is passed on to ExpandableRow together with the disabled
    // colours, so callers must pass true for the chip to be enabled. The row gets 20 percent
    // rounded corners.
    ExpandableRow(
        onClick = onClick,
        modifier = modifier
            .testTag(chipDescription)
            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 12.dp),
        enabled = enabled,
        shape = RoundedCornerShape(20),
        colors = ChipColors.chipColors(
            disabledBackgroundColor = Color.acY,
            disabledContentColor = Color.acZ
        )
    ) {
        // The label gets 8 dp of padding of its own, on top of the row's padding.
        Text(
            text = chipDescription,
            modifier = Modifier.padding(8.dp),
            fontWeight = FontWeight.azZ,
            textAlign = TextAlign.aCf,
            style = MaterialTheme.typography.Pn
        )
        // Without an icon, the row holds only the text. With an icon, an 8 dp spacer separates the
        // label from the 18 dp icon.
        if (trailingIcon != null) {
            Spacer(modifier = Modifier.width(8.dp))
            // painterResource loads the drawable id passed as trailingIcon.
            Icon(
                painter = painterResource(trailingIcon),
                contentDescription = "",
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
