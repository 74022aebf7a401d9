/*
 * Starts app screens from an activity, either from a given Intent or from a class looked up by
 * name. Both paths call ActivityLifecycleHelper.onAction and then pass an ActivityStarter to
 * runWithActivity instead of starting the activity directly. A named class that is not an activity
 * is run through its runIntent method.
 */
package com.mivorio.dev260045.app248543;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MivorioUtils {
    private static final String TAG = "MivorioUtils";

    public static void launchIntent(Activity activity, Intent intent) {
        ActivityLifecycleHelper.onAction();
        ActivityLifecycleHelper.runWithActivity(activity, new ActivityStarter(activity, intent));
    }

    public static void launchNamedActivity(Activity activity, String className, String type) {
        // The lookup only succeeds when the class lives in a Java package equal to the application
        // package name.
        className = activity.getPackageName() + "." + className;
        try {
            Class<?> targetClass = Class.forName(className);
            if (Activity.class.isAssignableFrom(targetClass)) {
                Intent intent = new Intent(activity, targetClass);
                // CLEAR_TOP brings an existing instance of the target forward by finishing the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLifecycleHelper.onAction();
                ActivityLifecycleHelper.runWithActivity(activity, new ActivityStarter(activity, intent));
                return;
            }
            // Classes that are not activities are instantiated and their runIntent method is invoked.
            Object o = targetClass.newInstance();
            // Every declared method named runIntent is invoked with the activity, with one
            // analytics event per successful call; an exception thrown inside it is logged and the
            // loop goes on. A class without an accessible no-argument constructor ends in the
            // catches below and nothing runs.
            for (Method m : targetClass.getDeclaredMethods()) {
                if (m.getName().equals("runIntent")) {
                    try {
                        m.invoke(o, activity);
                        Analytics.trackEvent("Activity", type, null);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "runIntent failed for '" + type + "' in " + className, e.getCause());
                    }
                }
            }
        } catch (ClassNotFoundException e2) {
            String message = "Unknown class '" + className + "' for '" + type + "' activity.";
        } catch (IllegalAccessException e3) {
        } catch (InstantiationException e4) {
        }
    }
}
