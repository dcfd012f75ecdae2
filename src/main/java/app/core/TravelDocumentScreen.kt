/*
 * Renders a travel document profile as a read-only, vertically stacked form with a white
 * background. The photo comes first, shown only when the profile's photo data decodes to a bitmap.
 * Labelled fields follow: nationality, names, birth date and sex, passport number, issue and
 * expiry dates, and issuing country. Each field is a Caption over a LockedBanner. Paired fields
 * sit side by side in a caption row followed by a matching value row.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

@Composable
fun TravelDocumentContent(travelDocument: ProfileModel) {
    // The 80dp bottom padding, together with the 80dp spacer at the end, keeps the last field well
    // clear of the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .absolutePadding(16.dp, 16.dp, 16.dp, 80.dp)
            .background(Color.White, RectangleShape)
    ) {
        // A null decode result skips the Image entirely, so the first spacer then sits directly at
        // the top.
        val photo = travelDocument.decodePhotoBitmap()?.asImageBitmap()

        if (photo != null) {
            Image(bitmap = photo, contentDescription = "")
        }

        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        Caption("Nationality")
        // Null profile fields are shown as an empty string, so every banner is drawn even when
        // data is missing.
        LockedBanner(travelDocument.nationality ?: "", false)
        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        Caption("Family name")
        LockedBanner(travelDocument.surname ?: "", false)
        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        Caption("Given name")
        LockedBanner(travelDocument.givenNames ?: "", false)
        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())

        // Both captions and both banners use weight 1F around a 16dp spacer. The two columns
        // therefore split the width equally, and each caption lines up above its value in the next
        // row.
        Row(modifier = Modifier.fillMaxWidth()) {
            Caption("Date of birth", modifier = Modifier.weight(1F))
            Spacer(modifier = Modifier.width(16.dp).fillMaxHeight())
            Caption("Sex", modifier = Modifier.weight(1F))
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            LockedBanner(travelDocument.dateOfBirth ?: "", false, modifier = Modifier.weight(1F))
            Spacer(modifier = Modifier.width(16.dp).fillMaxHeight())
            LockedBanner(travelDocument.sex ?: "", false, modifier = Modifier.weight(1F))
        }

        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        Caption("Passport number")
        LockedBanner(travelDocument.documentId ?: "", false)
        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())

        Row(modifier = Modifier.fillMaxWidth()) {
            Caption("Date of issue", modifier = Modifier.weight(1F))
            Spacer(modifier = Modifier.width(16.dp).fillMaxHeight())
            Caption("Date of expiry", modifier = Modifier.weight(1F))
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            LockedBanner(travelDocument.issueDate ?: "", false, modifier = Modifier.weight(1F))
            Spacer(modifier = Modifier.width(16.dp).fillMaxHeight())
            LockedBanner(travelDocument.expiryDate ?: "", false, modifier = Modifier.weight(1F))
        }

        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        Caption("Country of issue")
        LockedBanner(travelDocument.issuingState ?: "", false)
        // Adds another 80dp of blank space after the last field, on top of the column's bottom
        // padding.
        Spacer(modifier = Modifier.fillMaxWidth().height(80.dp))
    }
}
