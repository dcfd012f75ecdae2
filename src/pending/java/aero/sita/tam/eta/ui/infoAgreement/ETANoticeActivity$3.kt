package aero.sita.tam.eta.ui.infoAgreement

import app.core.TG
import app.core.Tb
import app.core.qs
import app.core.yh

class TravellerViewModelStoreProvider(private val ownerViewModels: qs) : TG(0), Tb<yh> {
    fun getViewModelStore(): yh {
        val viewModelStore = ownerViewModels.getViewModelStore()
        return viewModelStore
    }

    override fun invoke(): yh {
        return getViewModelStore()
    }
}
