package app.core

import aero.sita.poc.regulatraveldocument.ui.RawTab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Can be passed directly as a click lambda. Each call launches a new animated scroll in the given
 * scope.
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
        coroutineScope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}

/**
 * Renders the tab's name at a fixed 12sp.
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
