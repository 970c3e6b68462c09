/*
 * Keeps one app-wide record of live activities and of which one is in the foreground. BaseActivity
 * feeds it: addActivity in onCreate, removeActivity in onDestroy, and onActivityResumed and
 * onActivityPaused from the matching callbacks, so the list holds activities in creation order.
 * Besides the resumed activity, it tracks the last paused activity and the one that was current
 * before it. finishAllActivities ends everything in the list, and getCurrentActivityInfo builds a
 * debug text for the resumed activity, partly by reading private Activity fields through
 * reflection.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.util.EnvUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityStack {

    private static final String TAG = ActivityStack.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ActivityStack instance;

    private List<Activity> activities = new ArrayList<>();

    /**
     * Set on resume and cleared when that same activity pauses, so it is null between one
     * activity's pause and the next one's resume.
     */
    private Activity resumedActivity = null;

    private Activity currentActivity = null;
    private Activity previousActivity = null;

    private ActivityStack(){}

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Returns a one-line dump ending in CRLF. A reflection failure inside the try block is
     * printed, and the text keeps whatever was appended before it. Extras are written as
     * key,value& pairs, so an extra id=3 gives "id,3&".
     */
    private String getActivityInfo(Activity activity) {
        if (activity == null) {
            return "null activity has no info";
        }

        StringBuilder info = new StringBuilder();
        info.append(activity.getClass().getSimpleName()).append(":{");
        try {
            info.append(", mToken=").append(getFieldValue(activity, "mToken"));
            info.append(", isFinished=").append(activity.isFinishing());
            info.append(", action=").append(activity.getIntent());
            info.append(", mWindow=").append(activity.getWindow().toString());
            info.append(", mWindowManager=").append(activity.getWindowManager());
            info.append(", mCallingActivity=").append(activity.getCallingActivity());
            info.append(", mWindowAdded=").append(getFieldValue(activity, "mWindowAdded"));
            info.append(", mVisibleFromClient=").append(getFieldValue(activity, "mVisibleFromClient"));
            info.append(", mActivityInfo=").append(getFieldValue(activity, "mActivityInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = activity.getIntent().getExtras();
        info.append(", extra=");
        if (bundle != null) {
            Set<String> set = bundle.keySet();
            for (String s : set) {
                info.append(s).append(",").append(bundle.get(s)).append("&");
            }
        }
        info.append("}\r\n");

        return info.toString();
    }

    /**
     * Looks the field up on Activity itself, not on the subclass, and unlocks private access. An
     * unknown name throws NoSuchFieldException, which getActivityInfo catches. A null value
     * becomes the text "null".
     */
    private String getFieldValue(Activity activity, String fieldName) throws Exception {
        Field field = Activity.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object result = field.get(activity);
        return result == null ? "null" : result.toString();
    }

    public String getCurrentActivityInfo() {
        return getActivityInfo(resumedActivity);
    }

    @TargetApi(16)
    public void finishAllActivities() {
        LogFacade.debug(TAG, "will exit app, finish all activities");
        // On API 16 and later, each activity is also marked cancelled and finishAffinity is
        // called. finish runs only when the activity is not already finishing. The list is emptied
        // afterwards, so the later removeActivity calls from onDestroy find nothing to remove.
        for (Activity activity : activities) {
            if (EnvUtil.isJellyBeanOrLater()) {
                activity.setResult(Activity.RESULT_CANCELED);
                // only available in API 16+
                activity.finishAffinity();
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Compares by identity, and null never counts as resumed.
     */
    public boolean isResumedActivity(Activity activity) {
        return (activity != null) && (activity == getResumedActivity());
    }

    public void addActivity(Activity activity) {
        LogFacade.debug(TAG, "before onCreate, size: %s", activities.size());
        activities.add(activity);
        LogFacade.debug(TAG, "after onCreate, size: %s", activities.size());
    }

    /**
     * Dropping these references keeps getCurrentActivity from returning a destroyed activity.
     */
    public void removeActivity(Activity activity) {
        LogFacade.debug(TAG, "before onDestroy, size: %s", activities.size());
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (previousActivity == activity) {
            previousActivity = null;
        }
        activities.remove(activity);
        LogFacade.debug(TAG, "after onDestroy, size: %s", activities.size());
    }

    public void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        // Example: with A current, pausing B makes previousActivity A and currentActivity B. If B
        // then resumes, onActivityResumed restores A as current.
        previousActivity = currentActivity;
        currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        if (currentActivity == activity) {
            currentActivity = previousActivity;
        }
    }
}
