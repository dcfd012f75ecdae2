/*
 * Reads the framework's ActivityThread through reflection to find a running activity. It gets the
 * current thread object, reads that object's private activity map, and returns the activity of the
 * first record whose paused flag is false. It returns null when the map is null or every record is
 * paused. The brightness, rotation and storage helpers in this package each call it every time
 * they need an activity.
 */
package com.belvaza.facecapturedevice;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class GetActivity {
    // finds the first non-paused activity of the current ActivityThread via reflection
    public Activity getActivity() {
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Object activityThread = null;
        try {
            // currentActivityThread is static, so invoke takes null as its target.
            activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Field activitiesField = null;
        try {
            activitiesField = activityThreadClass.getDeclaredField("mActivities");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // mActivities is private, so access must be opened before the field can be read.
        activitiesField.setAccessible(true);
        Map<Object, Object> activities = null;
        try {
            activities = (Map<Object, Object>) activitiesField.get(activityThread);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (activities == null)
            return null;
        // Records are visited in the map's own order, so when several are unpaused, that order
        // decides which activity is returned.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = null;
            try {
                pausedField = activityRecordClass.getDeclaredField("paused");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            pausedField.setAccessible(true);
            try {
                // If reading the paused flag or the activity field fails on one record, the stack
                // trace is printed and the loop moves on to the next record.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return  (Activity) activityField.get(activityRecord);


                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
