package app.core

/**
 * Settings of a face module, handed to its flow and its compare dispatcher.
 */
interface FlowHost
