/*
 * Flow collector that passes each received LiveData of visa details, the activity and a new
 * VisaStatusObserver to Flows.observe.
 */
package aero.sita.tam.eta.ui.application

import androidx.lifecycle.LiveData
import app.core.Flows
import app.core.VisaDetails
import kotlinx.coroutines.flow.FlowCollector

class VisaFlowEmitter(private val activity: VisaCheckActivity) : FlowCollector<LiveData<VisaDetails?>> {
    override suspend fun emit(live: LiveData<VisaDetails?>) {
        Flows.observe(live, activity, VisaStatusObserver(activity))
    }
}
