package app.core

/** Type of the face capture confirmation screen that IntroCustomisation names (captureClass). */
interface ExitDialogHost
