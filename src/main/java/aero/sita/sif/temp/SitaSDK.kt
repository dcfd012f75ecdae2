package aero.sita.sif.temp

import aero.sita.android.core.ServerDate
import aero.sita.sif.config.CustomFontFamily
import aero.sita.sif.config.OptionalConfig
import aero.sita.sif.config.UiConfig
import aero.sita.sif.resource.CustomColor

import android.content.Context

import java.util.Date

import app.core.AbstractStore
import app.core.AnalyticsLogger
import app.core.Authenticator
import app.core.CustomColorMapper
import app.core.CustomColorPalette
import app.core.DefaultQuickIntroActivity
import app.core.FaceCaptureFlow
import app.core.FaceFlowHost
import app.core.LanguageManager
import app.core.LicenseStatus
import app.core.Logger
import app.core.PassportRegistrationActivity
import app.core.QuickIntroActivity
import app.core.QuickStartActivity
import app.core.RegistrationActivity
import app.core.ScanController

/**
 * Singleton object holds common dependencies and logic used by the SDK
 */
object SitaSDK {

    /**
     * Provides access to a [Context] that is always tied to the application, not to a specific activity or transient component.
     *
     * Because this is a top-level context, it is safe to use across the lifetime of the app and will not cause memory leaks.
     *
     * Initialized by [SitaSDK.init]
     */
    lateinit var applicationContext: Context

    /**
     * Handle SITA Document authenticator requests
     */
    var authenticator : Authenticator? = null

    /**
     * Handle SITA Document Module connection and data extraction
     */
    lateinit var documentModule: ScanController

    /**
     * Handle SITA Document Module Face API process response
     */
    lateinit var faceModule: FaceCaptureFlow

    /**
     * Handle SITA Profile CRUD against the storage
     */
    var profileModule: ProfileModule? = null

    /**
     * Handle SITA Profile biometric verification results
     */
    var fingerprintModule: FaceFlowHost? = null

    /**
     * Handle SITA Analytics Logger implementation
     */
    var analytics: AnalyticsLogger? = null

    /**
     * Handle SITA Logger implementation
     */
    var logger: Logger?=null

    /**
     * Handle custom [RegistrationActivity] pass into SDK to replace original passport flow
     */
    lateinit var profileRegisterClass: Class<out RegistrationActivity>
    /**
     * Handle custom [QuickStartActivity] pass into SDK to replace original SDK Entry
     */
    lateinit var quickStartClass: Class<out QuickStartActivity>
    /**
     * Handle custom [QuickIntroActivity] pass into SDK to replace original SDK flow
     */
    lateinit var quickIntroClass: Class<out QuickIntroActivity>
    /**
     * UI configuration
     */
    lateinit var uiConfig: UiConfig
    /**
     * Optional configuration
     */
    lateinit var optionalConfig: OptionalConfig
    /**
     * Stays INVALID until init runs checkLicense. The module fields below are assigned only when
     * it becomes VALID.
     */
    var licenseStatus: LicenseStatus = LicenseStatus.INVALID

    /**
     * Initializes the SitaSDK with a product key and required modules.
     *
     * This method sets up the necessary components, performs a synchronous license verification
     * (placeholder logic), and triggers the initialization of the document scanning module.
     *
     * @param application The [Context] whose application context is used by the SDK.
     * @param key A SITA Partner [String] key; it is currently not checked.
     * @param documentModule The [ScanController] responsible for document scanning functionalities. It will be initialized and used by the SDK.
     * @param faceModule The [FaceCaptureFlow] instance for handling face capture and processing.
     * @param profileModule An optional [ProfileModule] for managing bit copy profile data. Defaults to `null`.
     * @param fingerprintModule An optional [FaceFlowHost] for verifying biometric results. Defaults to `null`.
     * @param analytics An optional [AnalyticsLogger] to be used by the SDK for logging analytical events. If `null`, no events are forwarded.
     * @param logger An optional [Logger] that receives the SDK's log output through [SitaLogger]. If `null`, nothing is logged.
     * @param callback A lambda function that will be invoked with [Boolean] value indicating whether the initialization was successful.
     */
    fun init(
        application: Context,
        key: String,
        documentModule: ScanController,
        faceModule: FaceCaptureFlow,
        profileModule: ProfileModule? = null,
        fingerprintModule: FaceFlowHost? = null,
        analytics: AnalyticsLogger? = null,
        logger: Logger? = null,
        profileRegisterClass: Class<out RegistrationActivity> = PassportRegistrationActivity::class.java,
        quickStartClass: Class<out QuickStartActivity> = AbstractStore::class.java,
        quickIntroClass: Class<out QuickIntroActivity> = DefaultQuickIntroActivity::class.java,
        uiConfig: UiConfig,
        optionalConfig: OptionalConfig,
        callback: (Boolean) -> Unit
    ) {
        // Only the application context is kept, so an activity passed in is not retained.
        applicationContext = application.applicationContext

        // The device clock seeds ServerDate only when isSyncDate() is false, so an already synced
        // date is kept.
        if (!ServerDate.isSyncDate) {
            ServerDate.initServerDate(Date())
        }

        // These are stored before the license check, so they are set whatever the status is.
        this.uiConfig = uiConfig
        this.optionalConfig = optionalConfig

        licenseStatus = checkLicense()
        // With any other status, callback is never invoked and the lateinit modules stay unset;
        // reading them then throws UninitializedPropertyAccessException.
        if(licenseStatus == LicenseStatus.VALID) {
            // init runs before the fields below are assigned. If it invokes callback
            // synchronously, that callback must not read documentModule, faceModule or the other
            // fields set here.
            documentModule.init(callback)
            this.documentModule = documentModule
            this.faceModule = faceModule
            this.profileModule = profileModule
            this.fingerprintModule = fingerprintModule
            this.analytics = analytics
            this.logger = logger
            this.profileRegisterClass = profileRegisterClass
            this.quickStartClass = quickStartClass
            this.quickIntroClass = quickIntroClass
            // Must come after uiConfig is assigned, because it reads uiConfig.stringResources.
            setupResources()
        }

    }

    private fun checkLicense(): LicenseStatus {
        return LicenseStatus.VALID
    }

    /**
     * This changes only SitaLogger forwarding; the logger itself is still assigned by init.
     */
    fun setLog(isEnabled: Boolean) {
        SitaLogger.isEnabled = isEnabled
    }

    /**
     * Get current custom color palette
     */
    fun getCustomColorPalette(): CustomColorPalette {
        // Primary comes from CustomColorMapper, not the configured palette. This throws
        // UninitializedPropertyAccessException if init has not run.
        return uiConfig.customColorPalette.copy(
            primary = with(CustomColorMapper) { CustomColor.Primary.colorFor() }
        )
    }

    /**
     * Get current custom font family
     */
    fun getCustomFonts(): CustomFontFamily {
        // Throws UninitializedPropertyAccessException if init has not run.
        return uiConfig.customFonts
    }
    private fun setupResources() {
        LanguageManager.loadLanguages(uiConfig.stringResources ?: "")
    }
}
