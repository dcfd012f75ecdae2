package app.core

class DefaultFlowParams protected constructor() : FlowConfig()
