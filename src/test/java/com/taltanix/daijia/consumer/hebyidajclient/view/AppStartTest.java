/*
 * Starts the app the way the launcher does under Robolectric. It checks that the launcher screen
 * is a resumed BaseActivity, and that App.me, Application.getContext and the activity's
 * application are the same object. It also checks that AppManager tracks the screen while it
 * lives. The other tests reuse launch and start to open screens from intents.
 */
package com.taltanix.daijia.consumer.hebyidajclient.view;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;

import com.taltanix.daijia.consumer.hebyidajclient.adapter.AppManager;
import com.taltanix.daijia.consumer.hebyidajclient.app.App;
import com.taltanix.daijia.consumer.hebyidajclient.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * 在 Robolectric 中像桌面那样启动本应用: mvn test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static ActivityController<? extends BaseActivity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** 打开 intent 指向的页面 */
    static ActivityController<? extends BaseActivity> start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent targets a class that is not a
        // BaseActivity.
        Class<? extends BaseActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
        // setup drives the activity through create, start and resume, so the screen is returned in
        // the RESUMED state.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void start() throws Exception {
        ActivityController<? extends BaseActivity> controller = launch();
        BaseActivity screen = controller.get();
        System.out.println("started: " + screen.getClass().getName() + ", application: " + screen.getApplication().getClass().getName());
        assertEquals(BaseActivity.class, screen.getClass());
        assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
        assertSame(App.me(), Application.getContext());
        assertSame(screen.getApplication(), App.me());
        assertSame(screen, AppManager.getAppManager().currentActivity());
        // After destroy, the screen must no longer be AppManager's top activity.
        controller.pause().stop().destroy();
        assertNotSame(screen, AppManager.getAppManager().currentActivity());
    }
}
