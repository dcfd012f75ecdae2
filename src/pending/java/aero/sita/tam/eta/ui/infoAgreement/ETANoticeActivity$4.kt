package aero.sita.tam.eta.ui.infoAgreement

import app.core.TG
import app.core.Tb
import app.core.qs
import app.core.yg

class DefaultFactoryProvider(private val ownerViewModels: qs) : TG(0), Tb<yg.a_2> {
    fun getDefaultViewModelProviderFactory(): yg.a_2 {
        val factory = ownerViewModels.getDefaultViewModelProviderFactory()
        return factory
    }

    override fun invoke(): yg.a_2 {
        return getDefaultViewModelProviderFactory()
    }
}
