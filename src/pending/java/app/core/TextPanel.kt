package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun showText(
    number: Int,
    text: String,
    modifier: Modifier = Modifier,
) {
    // The row takes its height from the taller child, so the badge's fillMaxHeight has a fixed
    // height to stretch to. The 12dp vertical padding spaces one row from the next.
    Row(modifier = modifier
        .padding(horizontal = 0.dp, vertical = 12.dp)
        .fillMaxWidth()
        .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically) {
        // The badge fills the row's height, so text that wraps to several lines still sits beside
        // a badge of equal height with the number centred.
        Box(contentAlignment = Alignment.Center,
            modifier = Modifier
                .background(NumberBadgeBackground, RoundedCornerShape(8.dp))
                .fillMaxHeight()) {

            Text(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp,
                text = number.toString(),
            )

        }
        Spacer(modifier = Modifier.width(16.dp))

        Text(
            style = MaterialTheme.typography.body1, modifier = Modifier.padding(
                horizontal = 0.dp, vertical = 2.dp
            ),
            text = text,
        )

    }

}
