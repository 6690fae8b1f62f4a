/*
 * Application subclass whose me() returns the instance recorded in onCreate, and whose preferences
 * all live in the private 'em' file.
 */
package com.taltanix.daijia.consumer.hebyidajclient.app;

import android.content.SharedPreferences;

/**
 * 清单中的 application
 */
public class App extends Application {

    public static App me() {
        return (App) getContext();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("em", MODE_PRIVATE);
    }
}
