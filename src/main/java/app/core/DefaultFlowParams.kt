/*
 * A FlowConfig subclass with no members, usable wherever a FlowConfig is required.
 */
package app.core

class DefaultFlowParams : FlowConfig()
