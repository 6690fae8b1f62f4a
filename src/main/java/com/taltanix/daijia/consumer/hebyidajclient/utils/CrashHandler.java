/*
 * Installs itself as the global default uncaught-exception handler when constructed. Each crash is
 * logged, appended to files/crash.log, then passed to the handler that was installed before any
 * CrashHandler.
 */
package com.taltanix.daijia.consumer.hebyidajclient.utils;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 程序崩溃异常处理: 把异常写入日志和 files/crash.log, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Application mApp;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Application app) {
        mApp = app;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 每个页面都会新建一个, 只接在第一个之前的处理器上
        mDefaultHandler = current instanceof CrashHandler ? ((CrashHandler) current).mDefaultHandler : current;
        // The newest instance replaces the older one, so its mApp decides which files directory
        // crash.log goes to.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // Opened in append mode, so traces from earlier crashes are kept.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mApp.getFilesDir(), "crash.log"), true))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashHandler", "crash.log not written", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
