/*
 * ComponentLauncher that keeps the AppSession it was constructed with.
 */
package app.core;

public final class AppSessionCallback implements ComponentLauncher {
    private AppSession session;

    public AppSessionCallback(AppSession session) {
        this.session = session;
    }
}
