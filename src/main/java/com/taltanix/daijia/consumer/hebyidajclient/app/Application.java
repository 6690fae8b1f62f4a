/*
 * Keeps the running application in a static field from onCreate onward, so getContext returns null
 * if called before onCreate.
 */
package com.taltanix.daijia.consumer.hebyidajclient.app;

/**
 * 全局变量: 运行中的 application
 */
public class Application extends android.app.Application {
    private static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Application getContext() {
        return context;
    }
}
