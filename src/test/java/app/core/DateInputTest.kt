package app.core

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = HostTestApp::class)
class DateInputTest {
    private fun day(offset: Int, hour: Int, minute: Int, second: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, offset); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** A date question of the form flow (QuestionActivity): the picker spans its min and max, the pick is answered as yyyy-MM-dd. */
    @Test
    fun datePickedWithinTheQuestionsBoundsIsAnsweredAsIsoDate() {
        FormsProcess.restart()
        val session = AppSession(ApplicationProvider.getApplicationContext())
        AppSession.instance = session
        AppSession.settings.formDao.insertOrReplace(Form(7L, "CID1", null, """<template><flow id="MAIN">
            <screen id="Q1"><section id="S1" title="Trip"><question id="ARRIVAL" responseType="date" value="Arrival date" min="yesterday" max="tomorrow"/></section></screen>
            <screen id="Q2"><section id="S2"><question id="PURPOSE" responseType="inputText" value="Purpose"/></section></screen>
            </flow></template>""", "1"))
        session.selectedFormDict = FormTemplateSummary().apply { idFormTemplate = 7L }
        session.sessionData = FormConfigUtils.parseTemplate()
        @Suppress("UNCHECKED_CAST")
        session.currentFlowScreens = session.sessionData["MAIN"] as List<ParsedTemplate>
        session.currentScreenIndex = 0
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        FlowNavigator.navigateToCurrentScreen(host)
        val screen = Robolectric.buildActivity(QuestionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val input = screen.findViewById<FrameLayout>(R.id.contentLayout).getChildAt(0) as DateInputView
        val next = screen.findViewById<View>(R.id.loading_bar)
        assertEquals("Arrival date", input.findViewById<android.widget.TextView>(R.id.date_input_label).text.toString())

        input.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = screen.supportFragmentManager.findFragmentByTag("choose_date_dialog") as DatePickerFragment
        val dialog = picker.dialog as DatePickerDialog
        assertEquals(day(-1, 0, 0, 0), dialog.datePicker.minDate)
        assertEquals(day(1, 23, 59, 59), dialog.datePicker.maxDate)

        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        dialog.datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals(CommonUtils.formatLocaleDate(tomorrow.time), input.inputView.text.toString())

        screen.headerView.performClick()
        val answer = AppSession.instance.postDict.question.single()
        assertEquals("ARRIVAL", answer.id)
        assertEquals(listOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.time)), answer.response)
    }
}
