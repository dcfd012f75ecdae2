/*
 * Renders a scanned travel document's reader results as a tabbed, swipeable Compose screen.
 * ResultsPager builds one tab and one page per RawTab and sends each page to OverallResults,
 * TextResults, GraphicResults or RfidResults. Those screens share small building blocks: TextValue
 * colours a value by its validity, StatusIcon and StatusLabel map integer statuses to drawables,
 * and Divider draws a thin grey rule. OverallResults also appends the DTC attribute and the
 * evaluated business rules from the ProfileModel. Numeric field and graphic type codes are passed
 * straight to the DocumentReaderResults lookups.
 */
package app.core

import aero.sita.poc.regulatraveldocument.ui.RawTab
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import aero.sita.poc.regulatraveldocument.ui.ImageSourceType
import aero.sita.poc.regulatraveldocument.ui.TextSourceType
import aero.sita.sif.temp.SitaSDK
import aero.sita.sif.utils.getBitmap
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.ralnevio.documentreader.api.enums.eRFID_DataFile_Type
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicResult
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import com.ralnevio.documentreader.api.results.DocumentReaderTextField
import com.ralnevio.documentreader.api.results.DocumentReaderTextResult
import com.ralnevio.documentreader.api.results.DocumentReaderValue

/**
 * Usable anywhere a () -> Unit is expected; each call launches an animated scroll to the fixed
 * page on the given scope.
 */
class ScrollToPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        scrollToPage()
    }

    fun scrollToPage() {
        // animateScrollToPage suspends, so it must run in a coroutine; the launch lets invoke
        // return at once.
        coroutineScope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}

/**
 * Renders a RawTab's name at 12sp as a composable tab label.
 */
class RawTabTitle(private val rawTab: RawTab) {

    @Composable
    fun renderTabTitle() {
        Text(
            text = rawTab.tabName,
            fontSize = 12.sp,
        )
    }
}


@OptIn(ExperimentalPagerApi::class)
@Composable
fun ResultsPager(
    travelDocument: ProfileModel,
    documentResult: DocumentReaderResults,
    modifier: Modifier
) {
    // Tabs and pages follow RawTab declaration order, so a tab's index is also its page index.
    val titles = RawTab.values()
    val pagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier.composed { modifier }) {
        // The selected tab follows pagerState.currentPage, so a swipe also moves the tab
        // highlight.
        ScrollableTabRow(selectedTabIndex = pagerState.currentPage, edgePadding = 0.dp) {
            titles.forEachIndexed { index, tab ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        coroutineScope.launch {
                            // Tab clicks jump with scrollToPage, without the animation
                            // ScrollToPageAction uses.
                            pagerState.scrollToPage(index)
                        }
                    },
                    text = {
                        Text(text = tab.tabName)
                    },
                )
            }
        }

        HorizontalPager(
            count = titles.size,
            modifier = Modifier.padding(8.dp),
            state = pagerState
        ) { index ->
            when (titles[index]) {
                RawTab.OVERALL_RESULT -> OverallResults(documentResult = documentResult, travelDocument = travelDocument)
                RawTab.TEXT_DATA -> TextResults(documentResult.textResult)
                RawTab.IMAGE -> GraphicResults(documentResult.graphicResult)
                RawTab.RFID -> RfidResults(documentResult = documentResult)
                else -> Unit
            }
        }
    }
}

@Composable
fun OverallResults(
    documentResult: DocumentReaderResults,
    travelDocument: ProfileModel
) {
    // The RFID-sourced portrait is preferred; the VIZ-sourced one is used only when the RFID
    // lookup returns null.
    val portraitBitmap = documentResult.getGraphicFieldByType(201, ImageSourceType.RFID.regulaSourceType) ?:
    documentResult.getGraphicFieldByType(201, ImageSourceType.VIZ.regulaSourceType)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
                Column {
                    // Fields 9 and 8 are joined by a space; a missing field is rendered by the
                    // string template as the text "null".
                    Text(text = "${documentResult.getTextFieldValueByType(9)} ${documentResult.getTextFieldValueByType(8)}")
                    Text(text = documentResult.getTextFieldValueByType(25).toString())
                    // The second value follows a literal ", Age " prefix.
                    Text(text ="${documentResult.getTextFieldValueByType(12)}, Age ${documentResult.getTextFieldValueByType(185)}")

                    StatusLabel(documentResult.status.overallStatus, name = "")
                }

                // The portrait is shown only if base64 data exists and decodes into a bitmap;
                // otherwise the text column stands alone.
                val portraitBitmapComposeImage = portraitBitmap?.imageBase64()?.getBitmap()?.asImageBitmap()
                if (portraitBitmapComposeImage != null) {
                    Image(
                        portraitBitmapComposeImage, "",
                        modifier = Modifier
                            .height(96.dp)
                            .weight(0.1f),
                        alignment = Alignment.Center
                    )
                }
            }

            // Each label/value row splits width 50/50, and TextValue colours the value by its
            // validity status.
            Row {
                Text(
                    text = "Date of birth",
                    modifier = Modifier.weight(0.5f)
                )
                val dateOfBirth = documentResult.getTextFieldByType(5)?.value()
                TextValue(
                    dateOfBirth,
                    modifier = Modifier.weight(0.5f),
                    fontSize = 17.sp
                )
            }

            Row {
                Text(
                    text = "Nationality",
                    modifier = Modifier.weight(0.5f)
                )
                val nationality = documentResult.getTextFieldByType(11)?.value()
                TextValue(
                    nationality, modifier = Modifier.weight(0.5f),
                    fontSize = 17.sp
                )
            }

            Row {
                Text(
                    text = "Document number",
                    modifier = Modifier.weight(0.5f)
                )
                val docNumber = documentResult.getTextFieldByType(2)?.value()
                TextValue(
                    docNumber, modifier = Modifier.weight(0.5f),
                    fontSize = 17.sp
                )
            }

            Row {
                Text(
                    text = "Date of expiry",
                    modifier = Modifier.weight(0.5f)
                )
                val dateOfExpire = documentResult.getTextFieldByType(3)?.value()
                TextValue(
                    dateOfExpire, modifier = Modifier.weight(0.5f),
                    fontSize = 17.sp
                )
            }

            Row {
                Text(
                    text = "Issuing state",
                    modifier = Modifier.weight(0.5f)
                )
                val issuingState = documentResult.getTextFieldByType(38)?.value()
                TextValue(
                    issuingState, modifier = Modifier.weight(0.5f),
                    fontSize = 17.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
        val doc = documentResult.documentType
        // documentType must be non-empty: first() throws NoSuchElementException on an empty list.
        Text(
            text = doc.first().name.toString(),
            fontWeight = FontWeight.Bold
        )

        // Graphic field 207 is requested with -1 as the source argument and drawn full-width only
        // when it decodes.
        documentResult.getGraphicFieldByType(207, -1)
            ?.imageBase64()?.getBitmap()?.asImageBitmap()?.let {
            Image(
                it, "",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
        }

        // Both sections read the ProfileModel rather than the reader results.
        DtcSection(travelDocument = travelDocument)
        BusinessRules(travelDocument = travelDocument)
    }
}

@Composable
fun BusinessRules(travelDocument: ProfileModel) {
    Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
    Text(
        text = "App-Provided business rule",
        fontWeight = FontWeight.Bold
    )
    Divider()
    // Rules are evaluated afresh on every recomposition because the result is not remembered.
    DocumentRule.evaluate(travelDocument).ruleResults.forEach {
        Row {
            Text(
                text = it.rule::class.java.simpleName,
                modifier = Modifier.weight(0.8f)
            )

            Text(
                text = if (it.isValid) "Valid" else "Invalid",
                modifier = Modifier.weight(0.2f),
                color = if (it.isValid) ValidColor else InvalidColor,
            )
        }
        Divider()
    }
}

@Composable
fun TextResults(
    documentTextResult: DocumentReaderTextResult?
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row {
            // Header weights add up to 1.0: four 0.2 text columns and four 0.05 icon columns.
            Text(
                text = "Field type",
                modifier = Modifier.weight(0.2f).padding(end = 8.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "MRZ",
                modifier = Modifier.weight(0.2f).padding(end = 8.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "RFID Chip",
                modifier = Modifier.weight(0.2f).padding(end = 8.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "VIZ OCR",
                modifier = Modifier.weight(0.2f).padding(end = 8.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "M<->R",
                modifier = Modifier.weight(0.05f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "M<->V",
                modifier = Modifier.weight(0.05f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "R<->V",
                modifier = Modifier.weight(0.05f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Result",
                modifier = Modifier.weight(0.05f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Divider()
        // Field type 327 is left out of the table; a null result or null field list renders only
        // the header.
        documentTextResult?.fields?.filter { it.fieldType != 327 }?.forEach {
            Spacer(modifier = Modifier.fillMaxWidth().height(4.dp))
            Row() {
                // A field without a name shows an empty cell rather than nothing, so columns stay
                // aligned.
                Text(it.getFieldName(SitaSDK.applicationContext) ?: "",
                    modifier = Modifier.weight(0.2f).padding(end = 8.dp),
                    fontSize = 10
                        .sp
                )

                // One 0.2 cell per TextSourceType; the row lines up with the header when that enum
                // yields three sources in MRZ, RFID, VIZ order. A source with no value gives a
                // null cell, which TextValue shows as empty grey text.
                TextSourceType.values().forEach { textSourceType ->
                    val value = it.values.firstOrNull { value -> value.sourceType == textSourceType.regulaSourceType }
                    TextValue(
                        value,
                        modifier = Modifier.weight(0.2f).padding(end = 8.dp)
                    )
                }

                // Adds the four 0.05 icon cells that fill the remaining header columns.
                TextFieldComparison(it, modifier = Modifier.weight(0.05f))
            }
            Divider()
        }
    }
}

@Composable
fun GraphicResults(graphicResult: DocumentReaderGraphicResult?) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fields whose image is missing or does not decode are skipped completely, name included.
        graphicResult?.fields?.forEach {
            val portraitBitmap = it?.imageBase64()
                ?.getBitmap()?.asImageBitmap()
            if (portraitBitmap != null) {
                Image(
                    portraitBitmap, "",
                    modifier = Modifier.fillMaxWidth().height(180.dp),
                )

                Text(
                    text = it.getFieldName(SitaSDK.applicationContext),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(8.dp, 8.dp, 8.dp, 16.dp),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
fun RfidResults(documentResult: DocumentReaderResults) {
    val rfidDetailed = documentResult.status.detailsRFID
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(
            text = "RFID chip",
            fontWeight = FontWeight.Bold
        )

        // Six authentication statuses drawn side by side; StatusLabel distinguishes only status 1
        // from everything else.
        Row {
            StatusLabel(status = rfidDetailed.bac, name = "BAC")
            StatusLabel(status = rfidDetailed.pace, name = "PACE")
            StatusLabel(status = rfidDetailed.ca, name = "CA")
            StatusLabel(status = rfidDetailed.ta, name = "TA")
            StatusLabel(status = rfidDetailed.aa, name = "AA")
            StatusLabel(status = rfidDetailed.pa, name = "PA")
        }

        Spacer(modifier = Modifier.height(32.dp))
        Text(
            text = "Data groups",
            fontWeight = FontWeight.Bold
        )
        Column {
            Row {
                Text(
                    text = "Data groups",
                    modifier = Modifier.weight(0.7f)
                )
                Text(
                    text = "Size, bytes",
                    modifier = Modifier.weight(0.3f),
                    textAlign = TextAlign.End
                )
            }
            // Only the first RFID application's files are listed; first() throws if the
            // application list is empty.
            val files = documentResult.rfidSessionData?.applications?.first()?.files

            files?.forEach {
                Row {
                    // A file without fileData still produces an empty Row, just with no text in
                    // it.
                    it.fileData?.let { fileData ->
                        Text(
                            text = eRFID_DataFile_Type.getTranslation(SitaSDK.applicationContext, it.type),
                            modifier = Modifier.weight(0.7f)
                        )

                        Text(
                            text = fileData.length.toString(),
                            modifier = Modifier.weight(0.3f),
                            textAlign = TextAlign.End
                        )
                    }
                }
            }
        }

    }
}

@Composable
fun TextFieldComparison(
    textResult: DocumentReaderTextField?,
    modifier: Modifier
) {
    // A 2 stays put when no matching comparison is found, and StatusIcon draws it with its
    // fallback image.
    var rfidToMrzStatus = 2
    var visualToMrzStatus = 2
    var rfidToVisualStatus = 2
    // For an MRZ value whose comparison list has an RFID entry with status 1 and no VIZ entry, the
    // icons come out as 1, 2, 2. A later matching entry overwrites an earlier one.
    textResult?.values?.forEach {
        when (it.sourceType) {
            TextSourceType.MRZ.regulaSourceType -> {
                it.field.comparisonList.forEach {
                    when (it.sourceTypeRight) {
                        TextSourceType.RFID.regulaSourceType -> rfidToMrzStatus = it.status
                        TextSourceType.VIZ.regulaSourceType -> visualToMrzStatus = it.status
                    }
                }
            }

            TextSourceType.RFID.regulaSourceType -> {
                it.field.comparisonList.forEach {
                    when (it.sourceTypeRight) {
                        TextSourceType.VIZ.regulaSourceType -> rfidToVisualStatus = it.status
                        else -> Unit
                    }
                }
            }
        }
    }
    // Emitted in the header's order: M<->R, M<->V, R<->V, then the field's own overall status.
    StatusIcon(rfidToMrzStatus, modifier = modifier)
    StatusIcon(visualToMrzStatus, modifier = modifier)
    StatusIcon(rfidToVisualStatus, modifier = modifier)

    StatusIconDirect(textResult?.status, modifier = modifier)
}

@Composable
fun StatusIcon(
    status: Int?,
    modifier: Modifier
) {
    // Statuses 1 and 0 each get their own drawable, and null or any other value gets the third
    // one. StatusIconDirect below uses the same mapping.
    val badgeImage = when (status) {
        1 -> 2131231115
        0 -> 2131231117
        else -> 2131231121
    }
    Image(
        painterResource(id = badgeImage),
        "",
        modifier = Modifier.composed { modifier },
    )
}

@Composable
fun StatusIconDirect(
    status: Int?,
    modifier: Modifier
) {
    val badgeImage = when (status) {
        1 -> 2131231115
        0 -> 2131231117
        else -> 2131231121
    }
    Image(
        painterResource(id = badgeImage),
        "",
        modifier = Modifier.composed { modifier },
    )
}

@Composable
fun TextValue(
    textField: DocumentReaderValue?,
    modifier: Modifier,
    fontSize: TextUnit = 10.sp,
) {
    // A null value renders as empty grey text, which keeps the table cell in place.
    val text = textField?.value ?: ""
    // Validity 1 gives ValidColor, 0 gives InvalidColor, and null or any other status gives grey.
    val color = when (textField?.field?.validityStatus) {
        1 -> ValidColor
        0 -> InvalidColor
        else -> Color.Gray
    }
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize
    )
}

@Composable
fun StatusLabel(
    status: Int,
    name: String
) {
    Column {
        // Only status 1 gets the first image; every other value, 0 included, shows the second.
        val overallImage = when (status) {
            1 -> 2131231116
            else -> 2131231122
        }
        Image(
            painterResource(id = overallImage),
            "",
            modifier = Modifier
                .height(52.dp)
                .width(52.dp),
        )

        Text(
            text = name,
            modifier = Modifier.width(52.dp),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun DtcSection(travelDocument: ProfileModel) {
    // remember is called before the attribute lookup, so the expand state exists whether or not a
    // DTC is present.
    val isExpand = remember { mutableStateOf(false) }
    // Nothing is drawn unless an attribute keyed exactly "DTC" exists with a non-null value; only
    // the first such attribute is used.
    travelDocument.attributes
        ?.firstOrNull { it.key == "DTC" }
        ?.value?.let {
            val context = LocalContext.current
            Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())

            Row {
                Text(
                    text = "DTC",
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(0.5f)
                )

                Button(
                    onClick = {
                        val data = ClipData.newPlainText("DTC", it)
                        val clipboardManager =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setPrimaryClip(data)
                    },
                    modifier = Modifier.weight(0.5f)
                ) {
                    Text(text = "Copy")
                }

                Spacer(modifier = Modifier.width(8.dp).fillMaxWidth())
                Button(
                    onClick = { isExpand.value = !isExpand.value },
                    modifier = Modifier.weight(0.5f)
                ) {
                    Text(text = if (isExpand.value) "Collapse" else "Expand")
                }
            }

            // Collapsed shows at most three lines ending in an ellipsis; expanded lifts the limit
            // to Int.MAX_VALUE lines.
            Text(
                text = it,
                overflow = if (isExpand.value) TextOverflow.Clip else TextOverflow.Ellipsis,
                maxLines = if (isExpand.value) Int.MAX_VALUE else 3
            )
        }
}

@Composable
fun Divider() {
    // A 4dp gap followed by a 0.2dp grey line.
    Spacer(modifier = Modifier.fillMaxWidth().height(4.dp))
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(0.2.dp)
            .background(Color.Gray, RectangleShape)
    )
}
