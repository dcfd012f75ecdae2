package app.core

/** What a document module is built from: SitaSDK.documentModule's config, customisation, rules and log switch. */
interface ScanContract {
    val config: DocumentConfig
    val customization: AbstractBaseTwo
    val documentRules: List<DocumentRule>
    val enableLog: Boolean
}
