package app.core

/** The chip access key of the document module: the chip is opened with the MRZ of the last scan. */
class DefaultNfcKey : BaseFlowConfig()
