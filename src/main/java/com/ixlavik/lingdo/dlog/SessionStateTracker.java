/*
 * Polls on its own thread every five seconds whether the app is in the foreground and turns
 * changes into DlogPlugin logout and login reports. On Android 5.0 and later it asks
 * AppStateMonitor. Earlier it compares the top task's top activity class against the app's
 * declared activities. The static hasReportedLogin makes the first entry to the foreground silent,
 * and later entries report a login. Polling happens only if GET_TASKS was granted at construction.
 * stop() ends the loop and reports a logout if the app was last seen in the foreground.
 */
package com.ixlavik.lingdo.dlog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public final class SessionStateTracker implements Runnable {
    private static final String TAG_NAME = "TrackSessionStateThread";
    /**
     * The loop sleeps this long after each check, so a change is noticed up to about five seconds
     * late.
     */
    private static final int CHECK_INTERVAL_MS = 5000;
    /**
     * Static and overwritten by each constructor. loadActivityNames reads it, so it must be set
     * before that call.
     */
    private static Context appContext;
    /**
     * Static, so it persists across tracker instances in the process. The first foreground entry
     * only sets it; every later entry sends onPlayerLogin.
     */
    private static boolean hasReportedLogin = false;
    /**
     * Null without GET_TASKS or when the package lookup fails; the pre-5.0 check then does
     * nothing.
     */
    private String[] activityNames;
    private boolean taskCheckEnabled = false;
    /**
     * Read once per loop pass, so after stop() the thread ends after its current sleep.
     */
    private boolean stopped = false;
    /**
     * Last observed foreground state. Comparing it with the new reading reports only transitions.
     */
    boolean loggedIn = false;

    public SessionStateTracker(Context context) {
        appContext = context.getApplicationContext();

        // Tracking only runs when GET_TASKS is granted
        if (hasPermission(context, "android.permission.GET_TASKS")) {
            // appContext is assigned above first because this static method reads it.
            activityNames = loadActivityNames();
            taskCheckEnabled = true;
        }
    }

    @Override
    public final void run() {
        // Without the permission the thread ends at once, and only stop() can still report a
        // logout.
        if (!taskCheckEnabled) {
            return;
        }

        while (!stopped) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // From Android 5.0 the app's foreground state is queried instead of the running tasks
                boolean loggedIn = AppStateMonitor.isInForeground();
                // Example: previous true and now false sends a logout. Previous false and now
                // true, with hasReportedLogin still false, only sets the flag.
                if (!loggedIn) {
                    if (this.loggedIn) {
                        DlogPlugin.onPlayerLogout(appContext);
                    }
                } else {
                    if (!this.loggedIn) {
                        if (hasReportedLogin) {
                            DlogPlugin.onPlayerLogin(appContext);
                        }

                        hasReportedLogin = true;
                    }
                }

                this.loggedIn = loggedIn;

            } else {
                ActivityManager am = (ActivityManager) appContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Only the topmost task is requested.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo != null && taskInfo.size() > 0) {
                    ActivityManager.RunningTaskInfo task = taskInfo.get(0);
                    ComponentName topActivity = task.topActivity;
                    if (topActivity != null) {
                        String topActivityName = topActivity.getClassName();

                        if (activityNames != null && topActivityName != null) {
                            boolean loggedIn = false;
                            for (String actName : activityNames) {
                                // An exact class-name match against the declared activities counts
                                // as being in the foreground.
                                if (actName.equals(topActivityName)) {
                                    loggedIn = true;
                                    break;
                                }
                            }

                            if (!loggedIn) {
                                if (this.loggedIn) {
                                    DlogPlugin.onPlayerLogout(appContext);
                                }
                            } else {
                                if (!this.loggedIn) {
                                    if (hasReportedLogin) {
                                        DlogPlugin.onPlayerLogin(appContext);
                                    }
                                    hasReportedLogin = true;
                                }
                            }

                            this.loggedIn = loggedIn;
                        }
                    }
                }
            }
            // An interrupt is swallowed, so the loop keeps polling until stopped is set.
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (Exception ex) {
            }
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the declared activity class names in manifest order. Returns null when there are
     * none or the lookup throws.
     */
    @SuppressWarnings("deprecation")
    private static String[] loadActivityNames() {
        try {
            ActivityInfo[] activities = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(),
                            PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                String[] names = new String[activities.length];
                int i = 0;
                for (ActivityInfo ai : activities) {
                    names[i++] = ai.name;
                }
                return names;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * One pass of the same check as run's loop body, without sleeping.
     */
    @SuppressLint("NewApi")
    private void checkSessionState() {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            boolean loggedIn = AppStateMonitor.isInForeground();
            if (!loggedIn) {
                if (this.loggedIn) {
                    DlogPlugin.onPlayerLogout(appContext);
                }
            } else {
                if (!this.loggedIn) {
                    if (hasReportedLogin) {
                        DlogPlugin.onPlayerLogin(appContext);
                    }
                    hasReportedLogin = true;
                }
            }
            this.loggedIn = loggedIn;
        } else {
            ActivityManager am = (ActivityManager) appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ActivityManager.RunningTaskInfo task = taskInfo.get(0);
                ComponentName topActivity = task.topActivity;
                if (topActivity != null) {
                    String topActivityName = topActivity.getClassName();

                    if (activityNames != null && topActivityName != null) {
                        boolean loggedIn = false;
                        for (String actName : activityNames) {
                            if (actName.equals(topActivityName)) {
                                loggedIn = true;
                                break;
                            }
                        }

                        if (!loggedIn) {
                            if (this.loggedIn) {
                                DlogPlugin.onPlayerLogout(appContext);
                            }
                        } else {
                            if (!this.loggedIn) {
                                if (hasReportedLogin) {
                                    DlogPlugin.onPlayerLogin(appContext);
                                }
                                hasReportedLogin = true;
                            }
                        }

                        this.loggedIn = loggedIn;
                    }
                }
            }
        }
    }

    /**
     * The Android 5.0+ branch of the check alone, with no version test.
     */
    private void checkLoginState() {
        boolean loggedIn = AppStateMonitor.isInForeground();

        if (!loggedIn) {
            if (this.loggedIn) {
                DlogPlugin.onPlayerLogout(appContext);
            }
        } else {
            if (!this.loggedIn) {
                if (hasReportedLogin) {
                    DlogPlugin.onPlayerLogin(appContext);
                }
                hasReportedLogin = true;
            }
        }

        this.loggedIn = loggedIn;
    }

    /**
     * The pre-5.0 top-activity branch of the check alone, with no version test.
     */
    private void checkTopActivity() {
        ActivityManager am = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ActivityManager.RunningTaskInfo task = taskInfo.get(0);
            ComponentName topActivity = task.topActivity;
            if (topActivity != null) {
                String topActivityName = topActivity.getClassName();

                if (activityNames != null && topActivityName != null) {
                    boolean loggedIn = false;
                    for (String actName : activityNames) {
                        if (actName.equals(topActivityName)) {
                            loggedIn = true;
                            break;
                        }
                    }

                    if (!loggedIn) {
                        if (this.loggedIn) {
                            DlogPlugin.onPlayerLogout(appContext);
                        }
                    } else {
                        if (!this.loggedIn) {
                            if (hasReportedLogin) {
                                DlogPlugin.onPlayerLogin(appContext);
                            }
                            hasReportedLogin = true;
                        }
                    }

                    this.loggedIn = loggedIn;
                }
            }
        }
    }

    /**
     * The flag is set before the logout report. loggedIn is left unchanged.
     */
    public final void stop() {
        markStopped();
        if (loggedIn) {
            DlogPlugin.onPlayerLogout(appContext);
        }
    }

    private void markStopped() {
        stopped = true;
    }
}
