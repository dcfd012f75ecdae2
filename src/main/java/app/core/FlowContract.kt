package app.core

/** Common type of SitaSDK's face module (FaceCaptureFlow) and fingerprint module (FaceFlowHost). */
interface FlowContract
