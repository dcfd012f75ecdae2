package app.core

/** Type of the chip read screen that ScanFlowConfig starts (resultActivity). */
interface ReadActions
