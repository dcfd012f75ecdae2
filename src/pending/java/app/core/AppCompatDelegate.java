/*
 * Base for a delegate that does an activity's or dialog's window work: content views, the action
 * bar, menus, lifecycle callbacks and action modes. The static create methods return an
 * AppCompatDelegateImpl for an Activity or a Dialog. A static set of weak references tracks
 * registered delegates under one lock, so the set does not keep delegates alive. Cleared
 * references are pruned whenever a delegate is added or removed. Night mode is -100 both globally
 * and locally, and wrapContext returns the context unchanged after calling the deprecated
 * attachBaseContext hook.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppCompatDelegate {
    /**
     * Matches the value getLocalNightMode returns; nothing in this class changes it.
     */
    private static int defaultNightMode = -100;
    private static final ObjectSet<WeakReference<AppCompatDelegate>> activeDelegates = new ObjectSet<>();
    private static final Object lock = new Object();

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    @Deprecated
    public void attachBaseContext(Context context) {
    }

    public abstract <T extends View> T findViewById(int i);

    public abstract DrawerToggle.Delegate getDrawerToggleDelegate();

    public abstract MenuInflater getMenuInflater();

    public abstract ActionBar getSupportActionBar();

    public abstract void invalidateOptionsMenu();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy();

    public abstract void onPostCreate(Bundle bundle);

    public abstract void onPostResume();

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestWindowFeature(int i);

    public abstract void setContentView(int i);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setSupportActionBar(AppToolbar appToolbar);

    public abstract void setTitle(CharSequence charSequence);

    public abstract ActionMode startSupportActionMode(ActionMode.Callback callback);

    public static AppCompatDelegate create(Activity activity, DelegateCallback delegateCallback) {
        return new AppCompatDelegateImpl(activity, delegateCallback);
    }

    public static AppCompatDelegate createForDialog(Dialog dialog, DelegateCallback delegateCallback) {
        return new AppCompatDelegateImpl(dialog, delegateCallback);
    }

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AppCompatDelegate() {
    }

    public Context wrapContext(Context context) {
        attachBaseContext(context);
        return context;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }

    public int getLocalNightMode() {
        return -100;
    }

    public void setTheme(int i) {
    }

    public abstract void ensureSubDecor();

    /**
     * Removes any earlier entry for the same delegate before adding, so a delegate is listed at
     * most once.
     */
    static void addActiveDelegate(AppCompatDelegate appCompatDelegate) {
        synchronized (lock) {
            cleanUpActiveDelegates(appCompatDelegate);
            activeDelegates.add(new WeakReference<>(appCompatDelegate));
        }
    }

    /**
     * Removing a delegate that is not registered only prunes the cleared references.
     */
    static void removeActiveDelegate(AppCompatDelegate appCompatDelegate) {
        synchronized (lock) {
            cleanUpActiveDelegates(appCompatDelegate);
        }
    }

    private static void cleanUpActiveDelegates(AppCompatDelegate appCompatDelegate) {
        // Java monitors are reentrant, so taking the lock again when called from add or remove
        // does not block.
        synchronized (lock) {
            Iterator<WeakReference<AppCompatDelegate>> it = activeDelegates.iterator();
            while (it.hasNext()) {
                AppCompatDelegate appCompatDelegate2 = it.next().get();
                // Drops the given delegate and any reference that has been cleared.
                if (appCompatDelegate2 == appCompatDelegate || appCompatDelegate2 == null) {
                    it.remove();
                }
            }
        }
    }
}
