package com.taltanix.daijia.consumer.hebyidajclient.utils;

import android.content.Context;

import com.taltanix.daijia.consumer.hebyidajclient.adapter.AppManager;

/**
 * Reads the class name of AppManager's top activity; at least one activity must be registered.
 */
public class Utils {

    /**
     * 前台 activity 的完整类名
     */
    public static String getCurrentActivityName(Context context) {
        return AppManager.getAppManager().currentActivity().getClass().getName();
    }
}
