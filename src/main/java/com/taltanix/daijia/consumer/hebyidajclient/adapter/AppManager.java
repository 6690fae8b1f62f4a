/*
 * Process-wide singleton that keeps registered activities in a stack, so currentActivity returns
 * the last element added and not yet removed, or null when the stack is empty.
 */
package com.taltanix.daijia.consumer.hebyidajclient.adapter;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 activity 栈
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes by equality from anywhere in the stack, so the top changes only when the removed
        // activity was the last one added.
        activityStack.remove(activity);
    }

    /**
     * 栈顶的 activity, 栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
