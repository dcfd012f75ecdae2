package app.core

/** The application steps are the pages of [ApplicationStage]; the step callers name them under this name. */
typealias ApplicationStep = ApplicationStage
