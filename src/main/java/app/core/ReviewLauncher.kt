package app.core

/**
 * Held by InAppReviewHelper beside its review manager; the review flow itself runs through
 * ReviewFlowListener, so nothing is called on it.
 */
class ReviewLauncher
