package app.core

/** Type of the face intro screen that IntroCustomisation starts (activityClass). */
interface FaceScreenContract
