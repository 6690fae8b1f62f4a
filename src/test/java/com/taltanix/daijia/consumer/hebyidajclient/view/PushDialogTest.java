package com.taltanix.daijia.consumer.hebyidajclient.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltanix.daijia.consumer.hebyidajclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives BaseActivity's push-broadcast dialogs. send broadcasts an action with order extras and
 * returns the dialog it raised. click presses a button and returns the intent it started, and open
 * follows that intent into a new screen. The tests cover where each action leads from each kind of
 * screen and that a newer push replaces an older dialog. They also check that the confirm dialog
 * ignores back, and that receivers listen only while the screen is started and only to this app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    /** 推送广播, 返回弹出的对话框 */
    private static AlertDialog send(String action, long orderId) {
        return send(RuntimeEnvironment.getApplication(), action, orderId);
    }

    private static AlertDialog send(Context sender, String action, long orderId) {
        // Every push carries title, message, orderId, orderType 1 and serviceType 'daijia'; only
        // the action and the orderId vary.
        sender.sendBroadcast(new Intent(action).putExtra("title", "标题").putExtra("message", "内容")
                .putExtra("orderId", orderId).putExtra("orderType", 1).putExtra("serviceType", "daijia"));
        // Delivers the broadcast and runs the receiver so the dialog is shown before it is read;
        // returns null if no dialog has been shown yet in this test.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent click(Activity screen, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the button started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** 在 screen 上点推送的确定, 像系统那样停下 screen, 打开它启动的页面 */
    private static ActivityController<? extends BaseActivity> open(ActivityController<? extends BaseActivity> screen, String action)
            throws ClassNotFoundException {
        Intent intent = click(screen.get(), send(action, 5), DialogInterface.BUTTON_POSITIVE);
        // Stops the old screen, so only the new screen's receivers react to later pushes.
        screen.pause().stop();
        return AppStartTest.start(intent);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names because an intent's component carries a name, not a class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void notice(String action, boolean message) throws Exception {
        BaseActivity screen = AppStartTest.launch().get();
        AlertDialog dialog = send(action, 0);
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Gating: without agreement the agreement screen opens, with agreement but no login the
        // login screen opens, and with both set the notice screen opens.
        assertOpens(AgreementActivity.class, click(screen, dialog, DialogInterface.BUTTON_POSITIVE));
        screen.getPreferencesEditor().putBoolean("isAgreed", true).commit();
        assertOpens(LoginActivity.class, click(screen, send(action, 0), DialogInterface.BUTTON_POSITIVE));
        screen.getPreferencesEditor().putBoolean("login", true).commit();
        Intent intent = click(screen, send(action, 0), DialogInterface.BUTTON_POSITIVE);
        assertOpens(MessageNotifiActionActivity.class, intent);
        // The default is the opposite of the expected value, so the test fails if the extra is
        // missing.
        assertEquals(message, intent.getBooleanExtra("message", !message));
    }

    @Test
    public void newNotice() throws Exception {
        notice(BaseActivity.NEW_NOTICE_ARRIVED, true);
    }

    @Test
    public void newActivity() throws Exception {
        notice(BaseActivity.NEW_ACTIVITY_ARRIVED, false);
    }

    private void orderRunning(String action) throws Exception {
        ActivityController<? extends BaseActivity> running = open(AppStartTest.launch(), action);
        assertEquals(OrderDetailRunning.class, running.get().getClass());
        // The new screen keeps orderId 5 and orderType 1 from the push.
        assertEquals(5, running.get().getIntent().getLongExtra("orderId", 0));
        assertEquals(1, running.get().getIntent().getIntExtra("orderType", 0));

        // Two pushes arrive, and the second dialog must close the first.
        AlertDialog old = send(action, 6);
        Intent intent = click(running.get(), send(action, 6), DialogInterface.BUTTON_POSITIVE);
        assertFalse(old.isShowing());
        // Confirming on the running screen finishes it and opens a fresh one for order 6.
        assertTrue(running.get().isFinishing());
        assertOpens(OrderDetailRunning.class, intent);
        assertEquals(6, intent.getLongExtra("orderId", 0));
    }

    @Test
    public void orderAccept() throws Exception {
        orderRunning(BaseActivity.ORDER_ACCEPT);
    }

    @Test
    public void orderArrive() throws Exception {
        orderRunning(BaseActivity.ORDER_ARRIVE);
    }

    @Test
    public void orderConfirm() throws Exception {
        ActivityController<? extends BaseActivity> base = AppStartTest.launch();
        AlertDialog dialog = send(BaseActivity.ORDER_CONFIRM, 5);
        // The confirm dialog cannot be dismissed with back.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ActivityController<? extends BaseActivity> postPaid = open(base, BaseActivity.ORDER_CONFIRM);
        assertEquals(PostPaid.class, postPaid.get().getClass());
        assertEquals(5, postPaid.get().getIntent().getLongExtra("orderId", 0));
        // From the launcher screen, PostPaid opens without finishing the screen underneath.
        assertFalse(base.get().isFinishing());
        // Already on PostPaid, confirming the same order starts nothing.
        assertNull(click(postPaid.get(), send(BaseActivity.ORDER_CONFIRM, 5), DialogInterface.BUTTON_POSITIVE));

        BaseActivity running = open(AppStartTest.launch(), BaseActivity.ORDER_ACCEPT).get();
        // From the running screen, confirming opens PostPaid and finishes the running screen;
        // declining finishes it too but opens nothing.
        assertOpens(PostPaid.class, click(running, send(BaseActivity.ORDER_CONFIRM, 5), DialogInterface.BUTTON_POSITIVE));
        assertTrue(running.isFinishing());
        running = open(AppStartTest.launch(), BaseActivity.ORDER_ACCEPT).get();
        assertNull(click(running, send(BaseActivity.ORDER_CONFIRM, 5), DialogInterface.BUTTON_NEGATIVE));
        assertTrue(running.isFinishing());
    }

    @Test
    public void orderCancel() throws Exception {
        ActivityController<? extends BaseActivity> myOrder = open(AppStartTest.launch(), BaseActivity.ORDER_CANCEL);
        assertEquals("daijia", myOrder.get().getIntent().getStringExtra("serviceType"));
        BaseActivity shown = myOrder.get();
        assertNull(click(shown, send(BaseActivity.ORDER_CANCEL, 5), DialogInterface.BUTTON_POSITIVE));
        // Confirming a cancel while on the order list starts nothing but recreates the list
        // screen, so the controller now holds a new instance.
        assertNotSame(shown, myOrder.get());
        assertEquals(MyOrderActivity.class, myOrder.get().getClass());
        AlertDialog dialog = send(BaseActivity.ORDER_CANCEL, 5);
        // Declining only closes the dialog, and the list screen stays.
        assertNull(click(myOrder.get(), dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(myOrder.get().isFinishing());

        BaseActivity running = open(AppStartTest.launch(), BaseActivity.ORDER_ACCEPT).get();
        // From the running screen, a cancel opens the order list and finishes the running screen.
        assertOpens(MyOrderActivity.class, click(running, send(BaseActivity.ORDER_CANCEL, 5), DialogInterface.BUTTON_POSITIVE));
        assertTrue(running.isFinishing());
    }

    @Test
    public void orderFinished() throws Exception {
        ActivityController<? extends BaseActivity> review = open(AppStartTest.launch(), BaseActivity.ORDER_FINISHED);
        assertEquals(OrderDetailReview.class, review.get().getClass());
        assertEquals(5, review.get().getIntent().getLongExtra("orderId", 0));
        // Already on the review screen, or on PostPaid, a finished push starts nothing.
        assertNull(click(review.get(), send(BaseActivity.ORDER_FINISHED, 5), DialogInterface.BUTTON_POSITIVE));
        BaseActivity postPaid = open(AppStartTest.launch(), BaseActivity.ORDER_CONFIRM).get();
        assertNull(click(postPaid, send(BaseActivity.ORDER_FINISHED, 5), DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void receiversFollowStartAndStop() throws Exception {
        ActivityController<? extends BaseActivity> screen = AppStartTest.launch();
        screen.pause().stop();
        // A stopped screen receives nothing, so no dialog appears; starting it again registers the
        // receivers again.
        assertNull(send(BaseActivity.NEW_NOTICE_ARRIVED, 0));
        screen.start();
        assertTrue(send(BaseActivity.NEW_NOTICE_ARRIVED, 0).isShowing());
    }

    /** 别的应用发同样的广播, 不弹框 */
    @Test
    public void receiversIgnoreOtherApps() throws Exception {
        AppStartTest.launch();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installs a second package so that a context for it can be created and used as the
        // broadcast sender.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        assertNull(send(RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0), BaseActivity.NEW_NOTICE_ARRIVED, 0));
    }
}
