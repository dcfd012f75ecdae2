package app.core

/**
 * A screen reported through ScreenCallbacks.onActivityStarted; its toString() names the screen.
 */
interface ActivityListener
