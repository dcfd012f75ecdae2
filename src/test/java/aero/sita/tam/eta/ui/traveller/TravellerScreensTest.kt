package aero.sita.tam.eta.ui.traveller

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.android.tam.R
import aero.sita.android.tam.ui.PassportDetailsActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseApplication
import app.core.CardAsyncOps
import app.core.DatabaseManager
import app.core.IdDocument
import app.core.MessageRepository2
import app.core.Note
import app.core.PassportRepository
import app.core.RecordQuery
import app.core.ScanResult
import app.core.TravelerProfileMapper
import app.core.TravellerRowView
import app.core.TravellerViewModel4
import app.core.TripEvent
import app.core.TripRepository
import app.core.ViewModelFactory
import app.core.data.await
import com.google.android.material.radiobutton.MaterialRadioButton
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TravellerScreensTest.App::class)
class TravellerScreensTest {
    /**
     * Until the app's Dagger graph lands: hands the screens the view model factory with the traveller
     * list's view model on the app's traveller repository, as the graph's providers would. Its trip
     * messages (FaceStatusRepository) wait in the holding folder, so that one piece is left unanswered.
     */
    class App : BaseApplication(), HasAndroidInjector {
        private val messages = object : MessageRepository2 {
            override fun getMessages(j: Long, z: Boolean): LiveData<TripEvent> = throw UnsupportedOperationException()
            override fun isHidden(j: Long): LiveData<Boolean> = throw UnsupportedOperationException()
        }
        private val models = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            TravellerViewModel4::class.java to Provider { TravellerViewModel4(TripRepository(), TravelerProfileMapper(), messages) })

        override fun androidInjector() = AndroidInjector<Any> { (it as? AutoInjectActivity)?.viewModelFactory = ViewModelFactory(models) }
    }

    @Before
    fun openDatabase() {
        DatabaseManager.databaseHolder.database = null
        DatabaseManager.initDatabase("2468")
    }

    private fun scan(id: String, given: String) = ScanResult(
        id, "P", given, "CITIZEN", "CITIZEN<<$given", "F", "1990-01-02", "AUS", null, "2031-03-05",
        "2021-03-05", null, "AUS", "PASSPORT OFFICE", "SYDNEY", "1", null, null, null, null,
        "P<AUSCITIZEN<<$given", null, true, null)

    /** A traveller stored as the add-traveller chain leaves one: the card, then its passport. */
    private fun storeTraveller(documentId: String, given: String): Pair<Long, Long> {
        val travellerId = CardAsyncOps.insertCard(Note(0, true, 0, 0, "1.0")).await()!!
        val documentId = PassportRepository.insertPassport(IdDocument(scan(documentId, given), false, travellerId)).await()!!
        return travellerId to documentId
    }

    // Room answers on its own executor, so the main looper is run a few times over.
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    @Test
    fun selectTravellerListsTheStoredTravellersAndPicksOne() {
        storeTraveller("PA1234567", "JANE")
        storeTraveller("PB7654321", "JOHN")
        val activity = Robolectric.setupActivity(SelectTravellerActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(10) }
        layOut(list)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TravellerRowView>(R.id.traveller_row) }
        assertEquals(listOf("Jane Citizen", "John Citizen"), rows.map { it.findViewById<TextView>(R.id.traveller_name_tv).text.toString() })
        val primary = activity.findViewById<Button>(R.id.primaryButton)
        assertFalse(primary.isEnabled)

        rows[1].performClick()
        idle()
        layOut(list)
        val checked = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TravellerRowView>(R.id.traveller_row).findViewById<MaterialRadioButton>(R.id.traveller_radio).isChecked
        }
        assertEquals(listOf(false, true), checked)
        assertTrue(primary.isEnabled)
    }

    @Test
    fun passportDetailsShowTheStoredPassportAndDeleteIt() {
        val (travellerId, documentId) = storeTraveller("PA1234567", "JANE")
        val intent = Intent(BaseApplication.requireInstance(), PassportDetailsActivity::class.java)
            .putExtra("arg_travel_document_id", documentId)
            .putExtra("arg_deletable_passport", true)
        val activity = Robolectric.buildActivity(PassportDetailsActivity::class.java, intent).setup().get()
        idle()
        assertEquals("CITIZEN", activity.findViewById<TextView>(R.id.surname).text.toString())
        assertEquals("PA1234567", activity.findViewById<TextView>(R.id.dateBirth).text.toString())

        activity.findViewById<Button>(R.id.buttonDeletePassport).performClick()
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(10) }
        assertTrue(activity.isFinishing)
        assertNull(PassportRepository.getPassport(documentId).await())
        assertEquals(emptyList<IdDocument>(), RecordQuery.getRecord(travellerId).await()!!.travelDocument)
    }

    @Test
    fun passportDetailsOfferNoDeleteUnlessTheCallerAllowsIt() {
        val (_, documentId) = storeTraveller("PA1234567", "JANE")
        val intent = Intent(BaseApplication.requireInstance(), PassportDetailsActivity::class.java)
            .putExtra("arg_travel_document_id", documentId)
        val activity = Robolectric.buildActivity(PassportDetailsActivity::class.java, intent).setup().get()
        idle()
        assertEquals("CITIZEN", activity.findViewById<TextView>(R.id.surname).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.panelDeletable).visibility)
    }
}
