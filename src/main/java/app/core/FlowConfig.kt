/*
 * Sealed root for flow settings; DefaultFlowParams and IntroCustomisation extend it.
 */
package app.core

sealed class FlowConfig
