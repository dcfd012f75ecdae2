package app.core

/** The SDK's own intro screen, SitaSDK's default quickIntroClass. */
class DefaultQuickIntroActivity : BaseEnrolmentActivity(), QuickIntroActivity
