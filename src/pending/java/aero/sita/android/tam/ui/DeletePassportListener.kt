/*
 * A click loads the activity's travel document through its view model, maps the result with
 * DeleteTransform and finishes the activity when the mapped result emits.
 */
package aero.sita.android.tam.ui

import android.view.View
import app.core.DeleteTransform
import app.core.Observer
import app.core.SingleLiveEvent
import app.core.mapFunction

class DeletePassportListener(val activity: PassportDetailsActivity): View.OnClickListener{

    override fun onClick(view: View){
        // Outer reference for the anonymous observer below.
        val listener = this@DeletePassportListener
        activity.viewModel.loadDocument(activity.travelDocumentId).mapFunction(DeleteTransform())
            .observe(activity, object: Observer<SingleLiveEvent<Boolean>>{

            override fun onChanged(t:SingleLiveEvent<Boolean>){
               onDeleted(t)
            }

            fun onDeleted(event: SingleLiveEvent<Boolean>){
                // The event's Boolean value is never read, so any emission finishes the activity.
                listener.activity.finish()
            }
        })
    }
}
