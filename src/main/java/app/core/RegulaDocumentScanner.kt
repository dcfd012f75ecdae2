/*
 * Sets up SitaSDK with a RegulaDocumentModule and exposes document scanning, NFC chip reading and
 * module info. init must run first, because documentModule is lateinit and any earlier access
 * throws. init reads stored JSON from preferences, sets the SDK globals and loads languages. It
 * then starts module init with InitCallback.
 */
package app.core

import aero.sita.poc.regulatraveldocument.RegulaDocumentModule
import aero.sita.sif.config.OptionalConfig
import aero.sita.sif.config.UiConfig
import aero.sita.sif.temp.SitaSDK
import android.app.Activity
import android.content.Context
import com.ralnevio.documentreader.api.results.DocumentReaderResults

class RegulaDocumentScanner : SessionService {

  override fun init() {
    SitaSDK.applicationContext = BaseApplication.requireInstance()

    SitaSDK.analytics = AnalyticsLogger2
    SitaSDK.optionalConfig = OptionalConfig()

    val regulaDbJson = Preferences.getPreferences()
      .getString(ConfigKey.REGULA_DB.value, null)
    val appConfigJson = Preferences.getPreferences()
      .getString(ConfigKey.APP_CONFIG.value, null)
    // The app config is loaded into JsonStore before the module is built.
    JsonStore.load(appConfigJson)

    val config = IntroConfig(regulaDbJson = regulaDbJson)
    val options2 = CaptureOptions2()
    documentModule = RegulaDocumentModule(config, options2, emptyList(), false)

    SitaSDK.documentModule = documentModule
    SitaSDK.uiConfig = UiConfig()

    // A null stringResources is passed on as an empty string.
    LanguageManager.loadLanguages(SitaSDK.uiConfig.stringResources ?: "")
    documentModule.init(InitCallback)
  }

  override fun scanDocument(context: Context): SingleLiveEvent<IdentityDocument2> {
    val liveData = SingleLiveEvent<IdentityDocument2>()
    // A result with a non-null validationResult is dropped, so the returned live data gets no
    // value for it.
    documentModule.scanTravelDocument { rst ->
      if (rst.validationResult != null) {
        return@scanTravelDocument
      }
      val result = DocumentReaderResults.fromRawResults(rst.locale)
      liveData.value = DocumentReaderMapper.mapResults(result)
    }
    return liveData
  }

  override fun startScan(activity: Activity, requestCode: Int) {
    val intent = NfcChipReadActivity.createIntent(activity, requestCode)
    // The result comes back under request code 10000. The requestCode argument only goes to
    // createIntent.
    activity.startActivityForResult(intent, 10000)
  }

  override val info: String
    get() {
      return documentModule.info
    }

  private lateinit var documentModule: RegulaDocumentModule
}
