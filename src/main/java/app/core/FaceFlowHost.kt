/*
 * Interface that extends FlowContract without adding any members.
 */
package app.core

interface FaceFlowHost : FlowContract
