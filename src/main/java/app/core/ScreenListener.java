/*
 * Callback interface that receives an int index whenever the screen changes.
 */
package app.core;

interface ScreenListener {
    void onScreenChanged(int currentIndex);
}
