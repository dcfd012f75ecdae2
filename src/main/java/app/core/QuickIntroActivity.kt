package app.core

/** An SDK intro screen that an app may hand to SitaSDK.init in place of the default one. */
interface QuickIntroActivity
