/*
 * Renders a face confirmation screen in Compose. ConfirmFaceScreen collects a face record and an
 * optional verification for a profile from the view model, and hands both to FaceTabs once the
 * flow yields a non-null pair. FaceTabs parses the record's status JSON into a FaceAnalysisResult
 * with Gson and shows a scrollable tab row tied to a horizontal pager. Each page chooses its
 * section from the FaceTab value at that index. The sections stack label and value rows, and each
 * row ends with SectionDivider.
 */
package app.core

import aero.sita.sif.awareface.model.FaceMetrics
import aero.sita.sif.awareface.ui.FaceTab
import aero.sita.sif.awareface.viewmodel.AwareConfirmFaceViewModel
import aero.sita.sif.utils.getBitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.gson.Gson
import java.util.Date
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ConfirmFaceScreen(
    model: AwareConfirmFaceViewModel,
    profileId: Long,
    modifier: Modifier
) {
    // collectAsState starts from null, so nothing is drawn until the flow emits a value. If the
    // flow itself emits null, the screen stays empty. The pair holds the face record first and the
    // verification second.
    val faceAndVerification = model.getFaceAndVerification(profileId).collectAsState(initial = null).value
    faceAndVerification?.let {
        val face = faceAndVerification.first
        val verification = faceAndVerification.second
        FaceTabs(face, verification, modifier)
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun FaceTabs(
    face: BookingRecord,
    verification: ScoreRecord? = null,
    modifier: Modifier
) {
    val tabs = FaceTab.values()
    // pagerState is the one holder of the selected index. The tab row reads currentPage from it
    // and tab clicks scroll it, so swiping and tapping keep the tab and the page in step.
    val pagerState = rememberPagerState()

    // animateScrollToPage is a suspend call, so tab clicks launch it in this composition-bound
    // scope instead of calling it from the click lambda.
    val scope = rememberCoroutineScope()

    // The record's status string is parsed again on every recomposition of FaceTabs. The resulting
    // object feeds both the face page and the metrics page.
    val awareFace: FaceAnalysisResult = Gson().fromJson(face.status, FaceAnalysisResult::class.java)

    Column(modifier = Modifier.composed { modifier }) {
        // TabRow
        ScrollableTabRow(selectedTabIndex = pagerState.currentPage, edgePadding = 0.dp) {
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(text = tab.tabName, fontSize = 12.sp) },
                )
            }
        }

        // HorizontalPager
        HorizontalPager(
            count = tabs.size,
            state = pagerState,
            modifier = Modifier.padding(8.dp)
        ) { page ->
            // Handle page content here
            when (tabs[page]) {
                FaceTab.FACE -> FaceResultCard(awareFace, face)
                FaceTab.FACE_METRICS -> FaceMetricsSection(awareFace)
                FaceTab.VERIFICATION -> {
                    VerificationSection(verification)
                }

                else -> {}
            }
        }
    }
}

@Composable
fun FaceResultCard(
    awareFace: FaceAnalysisResult,
    face: BookingRecord
) {
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {

        // getBitmap returns a nullable bitmap here, so the image is left out when no bitmap comes
        // back and the rows below still render.
        val bitmap = awareFace.image.getBitmap()
        bitmap?.let {
            Image(bitmap = bitmap.asImageBitmap(), contentDescription = "")
        }

        SectionDivider()
        LabelValueRow(label = "Score", value = awareFace.score.toString())
        LabelValueRow(label = "ScoreFrr", value = awareFace.scoreFrr.toString())
        LabelValueRow(label = "Decision", value = awareFace.decision.toString())
        LabelValueRow(label = "Workflow", value = awareFace.workflow.toString())
        LabelValueRow(label = "IsCompliant", value = awareFace.isCompliant.toString())
        // Date(long) reads the timestamp as milliseconds since the epoch, and toString formats it
        // in the device's default time zone.
        LabelValueRow(
            label = "Captured",
            value = Date(face.timestamp).toString()
        )
    }
}

/**
 * Splits the row evenly between a bold label and its value, and shows a null label or value as
 * empty text. Every row draws its own trailing divider, so callers stack rows without adding
 * separators.
 */
@Composable
fun LabelValueRow(label: String?, value: String?) {
    Row {
        Text(
            text = label ?: "",
            modifier = Modifier.weight(0.5f),
            fontWeight = FontWeight.Bold
        )
        Text(
            text = value ?: "",
            modifier = Modifier.weight(0.5f)
        )
    }
    SectionDivider()
}

@Composable
fun FaceMetricsSection(awareFace: FaceAnalysisResult) {
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {

        // Header row
        Row {
            // The header weights of 0.5, 0.3 and 0.2 match those of the data rows below, so the
            // header columns line up with the data.
            Text(
                text = "Name",
                modifier = Modifier.weight(0.5f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Score",
                modifier = Modifier.weight(0.3f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Compliance Status",
                modifier = Modifier.weight(0.2f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        SectionDivider()

        // faceMetrics is a second JSON string nested inside the analysis result, and it is parsed
        // on each composition. map is used only to emit one row per metric, and its returned list
        // is dropped.
        Gson().fromJson(awareFace.faceMetrics, FaceMetrics::class.java).prefaceMetricsResult.map { prefaceMetricsResult ->
            // Data row
            Row {
                // Underscores in a metric name are shown as spaces, so a name such as "A_B"
                // displays as "A B".
                Text(
                    text = prefaceMetricsResult.name.replace("_", " "),
                    modifier = Modifier.weight(0.5f).padding(4.dp),
                    fontSize = 12.sp
                )
                // The score and status texts use OkStatusColor only when the status equals "OK"
                // exactly. Any other status, including null, is drawn gray.
                Text(
                    text = prefaceMetricsResult.score.toString(),
                    modifier = Modifier.weight(0.3f).padding(4.dp),
                    color = if (prefaceMetricsResult.complianceStatus == "OK") OkStatusColor else Color.Gray,
                    fontSize = 12.sp
                )
                Text(
                    text = prefaceMetricsResult.complianceStatus ?: "",
                    modifier = Modifier.weight(0.2f).padding(4.dp),
                    color = if (prefaceMetricsResult.complianceStatus == "OK") OkStatusColor else Color.Gray,
                    fontSize = 12.sp
                )
            }
            SectionDivider()
        }
    }

}

@Composable
fun VerificationSection(verification: ScoreRecord?) {
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {
        // A null verification shows a single message in place of the rows. Otherwise highScore is
        // shown under the label "Percentage" and lowScore under the label "Score".
        when {
            verification == null -> Text(text = "No verification found")
            else -> {
                LabelValueRow(label = "Percentage", value = verification.highScore.toString())
                LabelValueRow(label = "Score", value = verification.lowScore.toString())

                // The description is read but not shown
                verification.description
            }
        }
    }
}

@Composable
fun SectionDivider() {
    // A 4.dp transparent gap followed by a 0.2.dp gray strip across the full width forms the
    // divider drawn after every row.
    Spacer(modifier = Modifier.fillMaxWidth().height(4.dp))
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(.2.dp)
            .background(Color.Gray)
    )
}
