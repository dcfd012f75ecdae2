package app.core

import android.content.Context

abstract class FaceCaptureFlow(
    host: FlowHost,
    params: FlowConfig,
    dispatcher: CompareFlowDispatcher,
    flag: Boolean
) : FlowContract {

    var introCustomisation: IntroCustomisation = IntroCustomisation()

    /**
     * captures a face and passes the result to the callback
     */
    abstract fun captureFace(callback: (BookingRecord) -> Unit)

    fun showCaptureIntro(
        context: Context,
        callback: (BookingRecord) -> Unit
    ) {
    }


    /**
     * compares the two records and passes the score to the callback
     */
    abstract fun compareFace(
        one: AbstractBaseOne,
        two: AbstractBaseOne,
        callback: (ScoreRecord) -> Unit
    )
}
