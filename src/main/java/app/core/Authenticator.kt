package app.core

/**
 * Handles the SDK's document authenticator requests; an app hands one to SitaSDK or ProfileModule.
 */
interface Authenticator
