package app.core

/**
 * Settings handed to a service; each service takes the kinds it knows (FlagOptions, Configurable).
 */
interface ScanConfig
