/*
 * On each change, forwards the launcher, activity, limit and flag captured at construction, plus
 * the new value, to the launcher's static dispatcher.
 */
package app.core;

import android.app.Activity;

import app.core.arh;

public final class ActivityChangeObserver implements arh {
    private PassportLauncher launcher;
    private Activity activity;
    private long limit;
    private boolean flag;

    public ActivityChangeObserver(PassportLauncher launcher, Activity activity, long limit, boolean flag) {
        this.launcher = launcher;
        this.activity = activity;
        this.limit = limit;
        this.flag = flag;
    }

    @Override
    public final void onChanged(Object obj) {
        // Packs the captured values and the observed value for the launcher's dispatcher.
        Object[] args = new Object[5];
        // Slots 0 to 4 are positional, so reordering these assignments changes what the dispatcher
        // receives. The long and the boolean are autoboxed.
        args[0] = this.launcher;
        args[1] = this.activity;
        args[2] = this.limit;
        args[3] = this.flag;
        args[4] = obj;
        PassportLauncher.dispatch(args, 1645915456, -1645915456, (int) System.currentTimeMillis());
    }
}
