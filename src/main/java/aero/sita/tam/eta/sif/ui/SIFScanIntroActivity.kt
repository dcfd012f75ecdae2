/*
 * Passport-scan intro screen built with Compose: onCreate lays out a scaffold with a primary
 * bottom button, an intro layout with highlighted text and, outside production, an overlay showing
 * text from the document module. When started with the "arg_additional_passport" extra, it sets
 * the global animator scale to zero and restores it in onDestroy. A successful result for request
 * code 10001 copies held raw document results into Accessor, returns RESULT_OK with the same data
 * and closes the screen. A scan failure shows a fixed error dialog.
 */
package aero.sita.tam.eta.sif.ui

import aero.sita.android.tam.ui.ExtendScanIntroActivity
import aero.sita.sif.temp.SitaSDK
import aero.sita.tam.eta.remoteconfig.ExternalLink
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.core.AppEnvironment
import app.core.AppTheme
import app.core.DialogHelper
import app.core.ErrorReporter
import app.core.RemoteConfigManager
import com.ralnevio.documentreader.api.Accessor
import com.ralnevio.documentreader.api.SIFAccessor
import com.ralnevio.documentreader.api.results.DocumentReaderResults
import common.AnimatorScale
import common.InfoBackground
import common.IntroScreen as IntroLayout
import common.PrimaryButton

class SIFScanIntroActivity : ExtendScanIntroActivity() {

    /**
     * Stays null unless the additional-passport extra was set, so onDestroy only writes the scale
     * back when this screen changed it.
     */
    private var savedAnimatorScale: Double? = null

    override fun getNextActivityClass() = SIFReadChipIntroActivity::class.java

    /**
     * Falls back to an empty string when no URL is configured, so callers never get null here.
     */
    override fun getScanPassportLink() = RemoteConfigManager.getExternalLink(ExternalLink.SCAN_PASSPORT) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.getBooleanExtra("arg_additional_passport", false)) {
            // The previous value is restored in onDestroy
            savedAnimatorScale = AnimatorScale.current()
            // The current scale must be read before this call, otherwise zero would be saved and
            // later restored.
            AnimatorScale.update(0.0)
        }

        // Read once before composition, so every recomposition uses the same value.
        val isProd = AppEnvironment.getInstance().isProduction()

        setContent {
            AppTheme {
                Scaffold(
                    bottomBar = {
                        PrimaryButton(
                            2132018176,
                            { onContinueClick() },
                            enabled = true)
                    },
                    containerColor = Color.Transparent
                ) { paddingValues ->

                    Box(Modifier.fillMaxSize()) {

                        if (!isProd) {
                            // zIndex 1 draws this overlay above IntroLayout, which is declared
                            // later and would otherwise be drawn on top of it.
                            Box(
                                Modifier
                                    .zIndex(1f)
                                    .padding(start = 16.dp, top = 16.dp)) {
                                showDatabaseInfo()
                            }
                        }

                        IntroLayout(
                            Modifier.padding(paddingValues),
                            2131951627,
                            2132018181,
                            2132018177,
                            2132019065,
                            RemoteConfigManager.getExternalLink(ExternalLink.SCAN_PASSPORT),
                            2132018178,
                            2130903054
                        ) {
                            showIntroText(
                                primaryText = stringResource(2132018179),
                                secondaryText = stringResource(2132018180))
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun showIntroText(primaryText: String, secondaryText: String) {

        Box(
            Modifier
                .padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxWidth()
                .background(
                    color = InfoBackground,
                    shape = RoundedCornerShape(2.dp))
        ) {
            Text(
                text = buildAnnotatedString {
                    // Only the primary text takes this weight. The secondary text is appended
                    // directly after it with no separator, so any spacing has to be inside the
                    // strings themselves.
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(primaryText)
                    }
                    append(secondaryText)
                },
                modifier = Modifier.padding(16.dp),
                color = Color.Black,
                fontSize = 15.sp,
                lineHeight = 24.sp)
        }
    }

    @Composable
    fun showDatabaseInfo() {

        // Starts empty, so the overlay shows nothing until the effect fills it. remember keeps the
        // value across recompositions.
        var databaseInfo by remember { mutableStateOf("") }

        // A constant key runs this once when the composable enters composition, not on each
        // recomposition. On failure the text stays empty, and the error is dropped if logger is
        // null.
        LaunchedEffect(key1 = true) {

            try {
                databaseInfo = getDocumentInfo()
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
            }
        }

        Text(
            text = databaseInfo,
            color = Color.Black,
            fontSize = 12.sp)
    }

    /**
     * Runs synchronously and may throw; showDatabaseInfo catches that.
     */
    fun getDocumentInfo(): String {
        return SitaSDK
                .documentModule
                .info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result is left to super, and the activity stays open.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // If no raw results are held, Accessor is left unchanged but the activity still
            // returns RESULT_OK.
            SIFAccessor.results?.rawResult?.let {
                Accessor.setCustomDocumentResults(DocumentReaderResults.fromRawResults(it))
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun showScanFailure() {
        DialogHelper.show(
            this,
            "Unable to scan passport",
            "Your passport could not be scanned.")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when onCreate saved a scale, which puts back the value from before it was set
        // to zero.
        savedAnimatorScale?.let { AnimatorScale.update(it) }
    }
}
