package aero.sita.tam.eta.ui.infoAgreement

import app.core.TG
import app.core.Tb
import app.core.ViewModelFactory

internal class ViewModelFactoryProvider(private val hostActivity: ETANoticeActivity) : TG(0), Tb<ViewModelFactory> {
    fun getViewModelFactory(): ViewModelFactory {
        return hostActivity.viewModelFactory
    }

    override fun invoke(): ViewModelFactory {
        return getViewModelFactory()
    }
}
