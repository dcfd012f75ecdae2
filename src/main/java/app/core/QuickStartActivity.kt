package app.core

/** An SDK entry screen that an app may hand to SitaSDK.init in place of the default one. */
interface QuickStartActivity
