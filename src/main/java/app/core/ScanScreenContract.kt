package app.core

/** Type of the scan screens that ScanFlowConfig starts (captureActivity, reviewActivity). */
interface ScanScreenContract
