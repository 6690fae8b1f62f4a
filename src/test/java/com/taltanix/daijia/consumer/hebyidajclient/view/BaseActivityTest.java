package com.taltanix.daijia.consumer.hebyidajclient.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.hebyidajclient.R;
import com.taltanix.daijia.consumer.hebyidajclient.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks BaseActivity's shared behavior under Robolectric. This covers crash logging through
 * CrashHandler, the loading dialog, toasts and finishing, the translucent status bar, the branches
 * of the permission check and the bottom SnackBar. Each test opens its own screens through
 * AppStartTest.launch.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void crashIsWrittenOnce() throws Exception {
        // The first launch creates a CrashHandler that the second must replace without nesting;
        // otherwise the trace would be written twice.
        AppStartTest.launch();
        BaseActivity screen = AppStartTest.launch().get();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        thread.start();
        // join returns only after the dying thread's uncaught-exception handler has finished
        // writing crash.log.
        thread.join();
        String log = new String(Files.readAllBytes(new File(screen.getFilesDir(), "crash.log").toPath()), "UTF-8");
        // split with limit -1 keeps trailing empty parts, so the number of occurrences is the
        // number of parts minus one; a single trace gives 2 parts.
        assertEquals(1, log.split("IllegalStateException: boom", -1).length - 1);
        // The trace must include a frame from this test class, which shows the full stack was
        // printed.
        assertTrue(log.contains("at " + getClass().getName()));
    }

    @Test
    public void loadingAndMessages() throws Exception {
        BaseActivity screen = AppStartTest.launch().get();
        screen.showLoading(screen);
        // A second call while the loading dialog is showing must not open another one.
        screen.showLoading(screen);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(screen.getString(R.string.please_wait), ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
        screen.hideLoading(screen);
        assertFalse(loading.isShowing());

        screen.showMessage(screen, "已提交");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        screen.finishActivity();
        assertTrue(screen.isFinishing());
        BaseActivity other = AppStartTest.launch().get();
        // backAction accepts a null view and finishes the screen.
        other.backAction(null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void setStateBar() throws Exception {
        BaseActivity screen = AppStartTest.launch().get();
        FrameLayout child = new FrameLayout(screen);
        screen.setContentView(child);
        screen.setStateBar();
        // Both the window flag and fitsSystemWindows on the content child must be set.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertTrue(child.getFitsSystemWindows());
    }

    private static View snackbarAction(BaseActivity screen, String text) {
        // Runs posted main-thread work, so the bar is attached before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        return screen.findViewById(R.id.snackbar_action);
    }

    @Test
    public void myCheckPermission() throws Exception {
        BaseActivity screen = AppStartTest.launch().get();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        View content = screen.findViewById(android.R.id.content);
        final boolean[] accepted = {false};
        BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
            @Override
            public void perAccept() {
                accepted[0] = true;
            }
        };

        // Case 1: a rationale is wanted, so no request is made until the snackbar action is
        // clicked, which then requests with code 7.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
        screen.myCheckPermission(location, "需要定位", "请在设置中打开定位", 7, content, callback);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        snackbarAction(screen, "需要定位").performClick();
        assertEquals(7, shadowOf(screen).getLastRequestedPermission().requestCode);

        BaseActivity first = AppStartTest.launch().get();
        // Case 2: on the first request for code 8 without a rationale, the screen asks at once and
        // records 'notFirstLocPer' plus the code, here 'notFirstLocPer8'.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], false);
        first.myCheckPermission(location, "需要定位", "请在设置中打开定位", 8, first.findViewById(android.R.id.content), callback);
        assertEquals(8, shadowOf(first).getLastRequestedPermission().requestCode);
        assertTrue(App.me().getSharedPreferences().getBoolean("notFirstLocPer8", false));

        // Case 3: that flag is now set and no rationale is wanted, so instead of asking, the
        // screen offers the app's details page in system settings.
        BaseActivity again = AppStartTest.launch().get();
        again.myCheckPermission(location, "需要定位", "请在设置中打开定位", 8, again.findViewById(android.R.id.content), callback);
        assertNull(shadowOf(again).getLastRequestedPermission());
        snackbarAction(again, "请在设置中打开定位").performClick();
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + again.getPackageName()), settings.getData());

        assertFalse(accepted[0]);
        // Case 4: with the permission granted, the check calls perAccept.
        shadowOf(App.me()).grantPermissions(location);
        again.myCheckPermission(location, "需要定位", "请在设置中打开定位", 8, content, callback);
        assertTrue(accepted[0]);
    }

    @Test
    public void snackBarShow() throws Exception {
        BaseActivity screen = AppStartTest.launch().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        screen.snackBarShow("订单已提交");
        // The bar is added as the last child of android.R.id.content.
        TextView bar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("订单已提交", bar.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.sb__snack_bkgnd), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        // Two seconds is enough for the automatic hide to remove the bar.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(bar.getParent());

        screen.snackBarShow("司机已接单");
        bar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("司机已接单", bar.getText().toString());
        // Clicking the bar removes it right away, without waiting for the timer.
        bar.performClick();
        assertNull(bar.getParent());
    }
}
