/*
 * Base activity that every screen in this package can extend. It registers itself with AppManager
 * on create, listens for seven push broadcasts while started, and turns each into a dialog that
 * routes to order, notice, login or agreement screens. It also gives subclasses a loading overlay,
 * a snackbar, the "em" preferences and a runtime-permission helper. Receivers are registered in
 * onStart and unregistered in onStop, so the two lists must stay in step. The accept, arrive and
 * pay-complete receivers store their dialog in alertDialog, so a newer order dialog dismisses the
 * previous one.
 */
package com.taltanix.daijia.consumer.hebyidajclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.hebyidajclient.R;
import com.taltanix.daijia.consumer.hebyidajclient.adapter.AppManager;
import com.taltanix.daijia.consumer.hebyidajclient.app.Api;
import com.taltanix.daijia.consumer.hebyidajclient.app.App;
import com.taltanix.daijia.consumer.hebyidajclient.app.Application;
import com.taltanix.daijia.consumer.hebyidajclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.hebyidajclient.snackbar.SnackBar;
import com.taltanix.daijia.consumer.hebyidajclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.hebyidajclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.hebyidajclient.utils.Utils;
import com.taltanix.daijia.consumer.hebyidajclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.hebyidajclient.widget.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * baseActivity
 */

public class BaseActivity extends FragmentActivity implements BaseViewInterface,
        SnackBar.OnMessageClickListener {
    String message = "";
    /**
     * Loading overlay, created lazily by showLoading and kept for reuse; hideLoading only
     * dismisses it, so the same instance comes back on the next showLoading.
     */
    ProgressHUD dialog;
    /**
     * Latest snackbar built by snackBarShow, kept so onMessageClick can clear and hide it; stays
     * null until snackBarShow first runs.
     */
    SnackBar snackBar;

    //全局变量
    protected Application mApp;

    // 推送广播只收持有此签名权限的发送方(本应用)
    public static final String PUSH_PERMISSION = "com.taltanix.daijia.consumer.hebyidajclient.permission.PUSH";

    /**
     * Each action string below is paired with one receiver field; onStart registers every pair
     * under PUSH_PERMISSION and onStop unregisters the same fields.
     */
    protected NewNoticeBroadcastReceiver newNoticeReceiver;
    public static final String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.NEW_NOTICE_ARRIVED";

    protected NewActivityBroadcastReceiver newActivityReceiver;
    public static final String NEW_ACTIVITY_ARRIVED = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.NEW_ACTIVITY_ARRIVED";

    public static final String ORDER_ACCEPT = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.ORDER_ACCEPT";
    protected OrderAcceptBroadcastReceiver orderAcceptReceiver;

    public static final String ORDER_ARRIVE = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.ORDER_ARRIVE";
    protected OrderArriveBroadcastReceiver orderArriveReceiver;

    public static final String ORDER_CONFIRM = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.ORDER_CONFIRM";
    protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;

    public static final String ORDER_CANCEL = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.ORDER_CANCEL";
    protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;

    public static final String ORDER_FINISHED = "com.taltanix.daijia.consumer.hebyidajclient.view.activity.ORDER_FINISHED";
    protected OrderPayCompleteReceiver orderPayCompleteReceiver;


    /**
     * Order dialog shared by the receivers: arrive, accept and pay-complete dismiss it and store
     * their own, while confirm dismisses it without storing its own. Cancel, notice and activity
     * dialogs never touch it, so they can stack on top of each other.
     */
    AlertDialog alertDialog;
    /**
     * Set by a successful findOne; the caller's order type is written onto it after parsing.
     */
    private ShenBuOrder mOrder;

    /**
     * Builds a new snackbar on each call and replaces the stored reference, so only the newest one
     * can be dismissed through onMessageClick. The 2000 duration fits in a short, whose maximum is
     * 32767, and clicks reach onMessageClick because this activity is the listener.
     */
    public void snackBarShow(String msg) {
        snackBar = new SnackBar.Builder(this).withOnClickListener(this)
                .withMessage(msg)
                .withStyle(SnackBar.Style.DEFAULT).withBackgroundColorId(R.color.sb__snack_bkgnd)
                .withDuration((short) 2000).show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar() {
        // On API 21 and above the status bar is made translucent, and the first child of the
        // content frame is told to fit system windows so its content is padded below the bar. Call
        // this after setContentView; otherwise the child is null and only the window flag is
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 如果 API level 是大于等于 21(5.0以后)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }


    /**
     * Runs on every creation: the activity is added to AppManager here and removed again in
     * onDestroy. A new CrashHandler is built with the application context on each creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使当前的activity意义话到集合中去
        AppManager.getAppManager().addActivity(BaseActivity.this);

        //获取全局变量
        mApp = Application.getContext();

        //程序崩溃异常处理
        new CrashHandler(mApp);
    }

    /**
     * New receiver instances are created on each start, so the fields always point at the ones
     * that onStop must unregister. Passing PUSH_PERMISSION limits delivery to senders that hold
     * it. Passing a null handler runs onReceive on the main thread, which is why the receivers can
     * build dialogs directly. Broadcasts are handled only between onStart and onStop, that is,
     * while this activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        newNoticeReceiver = new NewNoticeBroadcastReceiver();
        IntentFilter newNoticeFilter = new IntentFilter(NEW_NOTICE_ARRIVED);
        registerReceiver(newNoticeReceiver, newNoticeFilter, PUSH_PERMISSION, null);

        newActivityReceiver = new NewActivityBroadcastReceiver();
        IntentFilter newActivityFilter = new IntentFilter(NEW_ACTIVITY_ARRIVED);
        registerReceiver(newActivityReceiver, newActivityFilter, PUSH_PERMISSION, null);

        orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
        IntentFilter orderAcceptFilter = new IntentFilter(ORDER_ACCEPT);
        registerReceiver(orderAcceptReceiver, orderAcceptFilter, PUSH_PERMISSION, null);

        orderArriveReceiver = new OrderArriveBroadcastReceiver();
        IntentFilter orderArriveFilter = new IntentFilter(ORDER_ARRIVE);
        registerReceiver(orderArriveReceiver, orderArriveFilter, PUSH_PERMISSION, null);

        orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
        IntentFilter orderConfirmFilter = new IntentFilter(ORDER_CONFIRM);
        registerReceiver(orderConfirmBroadcastReceiver, orderConfirmFilter, PUSH_PERMISSION, null);

        orderCancelBroadcastReceiver = new OrderCancelBroadcastReceiver();
        IntentFilter orderCancelFilter = new IntentFilter(ORDER_CANCEL);
        registerReceiver(orderCancelBroadcastReceiver,orderCancelFilter, PUSH_PERMISSION, null);

        orderPayCompleteReceiver = new OrderPayCompleteReceiver();
        IntentFilter orderPayFilter = new IntentFilter(ORDER_FINISHED);
        registerReceiver(orderPayCompleteReceiver,orderPayFilter, PUSH_PERMISSION, null);
    }

    // 按订单类型选择查询接口
    private void findOnOrder(long orderID, int type) {
        // Types 0 to 3 each select one of four query endpoints. Any other type sends no request
        // and leaves mOrder unchanged.
        if (type == 0) {
            findOne("http://api.example/api/daijia/findOne?", orderID, type);
        } else if (type == 1) {
            findOne("http://api.example/api/zhuanche/findOne?", orderID, type);
        } else if (type == 2) {
            findOne("http://api.example/api/freight/findByOrderId?", orderID, type);
        } else if (type == 3) {
            findOne("http://api.example/api/errand/v2/orders/findOne?", orderID, type);
        }
    }

    /**
     * Shows the loading overlay, then asks Api to fetch the order at urlHost with orderId. On
     * success the JSON element is mapped into a ShenBuOrder and tagged with the type passed in.
     * The error and connection-failure callbacks each build a Message with what 15, carrying
     * either the server's error text or the conn_error string.
     */
    private void findOne(String urlHost, long orderId, final int type) {
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                mOrder = gson.fromJson(data, ShenBuOrder.class);
                mOrder.setType(type);
            }

            @Override
            public void doError(String error) {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = error;
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = getResources().getString(R.string.conn_error);
            }
        });
    }

    /**
     * Cancel dialog cannot be dismissed by back or an outside tap. Confirming either opens
     * MyOrderActivity with the serviceType extra or, if this activity is already MyOrderActivity,
     * refreshes it in place. Cancelling only closes the dialog.
     */
    class OrderCancelBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final String serviceType = intent.getStringExtra("serviceType");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Foreground name is read before any new activity starts, so it reflects the
                    // screen that was showing when the button was pressed.
                    String currentName = Utils.getCurrentActivityName(context);
                    // This check is on the type of this instance, not on the foreground name, so a
                    // subclass of MyOrderActivity also takes the refresh branch.
                    if (!(BaseActivity.this instanceof MyOrderActivity)) {
                        Intent cancelIntent = new Intent(context,MyOrderActivity.class);
                        cancelIntent.putExtra("serviceType",serviceType);
                        startActivity(cancelIntent);
                    }else{
                        MyOrderActivity activity = (MyOrderActivity) BaseActivity.this;
                        activity.onRefresh();
                    }
                    // finish() closes the activity whose receiver fired. Because receivers are
                    // registered only while started, that is normally the visible screen.
                    if(currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Pay-complete dialog: it first dismisses the previous order dialog. orderId and orderType
     * default to 0 when the extras are missing. The dialog stays cancelable, and it has only a
     * confirm button.
     */
    class OrderPayCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // Boxed Long: when passed to putExtra, Java overload resolution picks the Serializable
            // overload, which it prefers to unboxing to long.
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);


            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    String currentName = Utils.getCurrentActivityName(context);
                    // Opens the review screen unless the foreground is already the review screen
                    // or PostPaid, so confirming from either of those screens opens nothing new.
                    // The names are fully qualified, as returned by Utils.getCurrentActivityName.
                    if (!currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailReview") && !currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.PostPaid")) {
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailReview.class);
                        orderAcceptIntent.putExtra("orderId", orderID);
                        orderAcceptIntent.putExtra("orderType", type);
                        startActivity(orderAcceptIntent);
                    }
                }
            });

            // Stored so that the next order broadcast dismisses this dialog before showing its
            // own.
            alertDialog = builder.show();
        }
    }

    /**
     * Confirm dialog: it dismisses the tracked order dialog, but its own dialog is not stored.
     * Later order broadcasts therefore leave it on screen, and since it is non-cancelable only one
     * of its two buttons closes it.
     */
    class OrderConfirmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final long orderId = intent.getLongExtra("orderId", 0);
            final int orderType = intent.getIntExtra("orderType", 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);
                    // PostPaid.class.getName() yields the same fully qualified form as the string
                    // literals used elsewhere, and it follows a class rename automatically where
                    // the literals would not.
                    if (!currentName.equals(PostPaid.class.getName())) {
                        Intent postPaidIntent = new Intent(context, PostPaid.class);
                        postPaidIntent.putExtra("orderId", orderId);
                        postPaidIntent.putExtra("orderType", orderType);
                        startActivity(postPaidIntent);
                    }
                    // Both buttons finish this activity when the running-order screen is in front,
                    // so that screen does not stay behind PostPaid.
                    if(currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if(Utils.getCurrentActivityName(context).equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Arrive dialog: it has the same flow as accept and also leads to OrderDetailRunning, carrying
     * orderId and orderType, which default to 0.
     */
    class OrderArriveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);

                    if (!currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailRunning")){
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId", orderID);
                        orderAcceptIntent.putExtra("orderType", type);
                        startActivity(orderAcceptIntent);
                    }else{
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId", orderID);
                        orderAcceptIntent.putExtra("orderType", type);
                        // When the running screen is already in front, it is finished and a fresh
                        // one is started with the new extras, so it reloads for this order instead
                        // of stacking a second copy. startActivity still works after finish()
                        // because finishing completes later.
                        finish();
                        startActivity(orderAcceptIntent);
                    }
                }
            });
            alertDialog = builder.show();
        }
    }

    /**
     * Accept dialog: its flow matches arrive exactly, and both are stored in alertDialog so that
     * whichever arrives later replaces the other.
     */
    class OrderAcceptBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);

                    if (!currentName.equals("com.taltanix.daijia.consumer.hebyidajclient.view.OrderDetailRunning")){
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId", orderID);
                        orderAcceptIntent.putExtra("orderType", type);
                        startActivity(orderAcceptIntent);
                    }else{
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId", orderID);
                        orderAcceptIntent.putExtra("orderType", type);
                        finish();
                        startActivity(orderAcceptIntent);
                    }
                }
            });
            alertDialog = builder.show();
        }
    }


    /**
     * New-activity broadcast: on confirm it routes by two flags in the "em" preferences. If not
     * agreed, it opens AgreementActivity. If agreed and logged in, it opens
     * MessageNotifiActionActivity with message=false. If agreed but not logged in, it opens
     * LoginActivity. Missing flags count as false, so a fresh install goes to the agreement
     * screen.
     */
    class NewActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed",false);
                    if(isAgreed){
                        if (isLogin) {
                            Intent noticeIntent = new Intent();
                            noticeIntent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            noticeIntent.putExtra("message", false);
                            startActivity(noticeIntent);
                        } else {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }else{
                        // This local intent hides the onReceive parameter of the same name; the
                        // broadcast intent is not used inside this listener.
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        }
    }

    /**
     * Notice broadcast: same routing as the new-activity receiver, differing only in the message
     * extra, which is true here so the target screen can tell the two sources apart.
     */
    class NewNoticeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed",false);
                    if(isAgreed){
                        if (isLogin) {
                            Intent noticeIntent = new Intent();
                            noticeIntent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            noticeIntent.putExtra("message", true);
                            startActivity(noticeIntent);
                        } else {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }else{
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        }

    }

    /**
     * Every helper here reads and writes the private preferences file "em", which is where the
     * login and isAgreed flags are read from.
     */
    public SharedPreferences getMyPreferences() {
        return getSharedPreferences("em", MODE_PRIVATE);
    }

    /**
     * 操作本地SharedPreferences
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferences.Editor getPreferencesEditor() {
        // Each call returns a new editor, so a caller must apply or commit through the same editor
        // it wrote to.
        return getMyPreferences().edit();
    }

    @Override
    public void showLoading(Context context) {
        // Skipped while the activity is finishing, so no overlay window is added to a closing
        // screen.
        if (!isFinishing()) {
            if (dialog == null) {
                // Built with the context passed to the first call; later calls reuse this instance
                // even if they pass a different context.
                dialog = ProgressHUD.show(context, getResources().getString(R.string.please_wait), false, true, null);
            }
            // A freshly built HUD may already be showing; this check re-shows a reused one after
            // hideLoading without showing it twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void hideLoading(Context context) {
        // The context argument is ignored, and calling this when no overlay was ever shown does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(Context context, String msg) {
        ToastUtil.showMessage(context, msg);
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    /**
     * The token is ignored. The click clears and hides the last snackbar from snackBarShow and
     * does nothing if none was shown.
     */
    @Override
    public void onMessageClick(Parcelable token) {
        if (snackBar != null) {
            snackBar.clear();
            snackBar.hide();
        }
    }

    /**
     * Unregisters exactly the seven receivers that onStart registered. Android throws
     * IllegalArgumentException for a receiver that is not registered, so adding or removing one in
     * onStart needs the same change here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(newNoticeReceiver);
        unregisterReceiver(newActivityReceiver);
        unregisterReceiver(orderAcceptReceiver);
        unregisterReceiver(orderArriveReceiver);
        unregisterReceiver(orderConfirmBroadcastReceiver);
        unregisterReceiver(orderCancelBroadcastReceiver);
        unregisterReceiver(orderPayCompleteReceiver);
    }

    /**
     * The activity is removed from AppManager before super.onDestroy, mirroring the addition in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        //从集合中移除当前的activity
        AppManager.getAppManager().removeActivity(BaseActivity.this);
        super.onDestroy();
    }

    /**
     * Takes a View, so a layout can bind it as an onClick handler for a back button.
     */
    public void backAction(View view) {
        finish();
    }

    /*
    *
    * 检查权限
    * 第二个参数是点击提示
    * 第三个参数是选择不在提示后的提示
    * callback . 是当选择荣许后进行的操作
    * */
    @TargetApi(Build.VERSION_CODES.M)
    protected void myCheckPermission(final String[] permission, String mes2, String mes3, final int requestCode, View view, PermissionCallback callback) {
        // Every permission must be granted for canNext to stay true. For example, with two
        // permissions where the second is denied, canNext becomes false. An empty array leaves it
        // true, so the callback runs at once.
        int permissionInt[] = new int[permission.length];
        boolean canNext = true;
        for (int i = 0; i < permission.length; i++) {
            permissionInt[i] = ContextCompat.checkSelfPermission(this, permission[i]);
            canNext &= (permissionInt[i] == PackageManager.PERMISSION_GRANTED);
        }
        if (canNext) {
            // The callback runs only on this already-granted path. Grants obtained through the
            // request dialogs below arrive at onRequestPermissionsResult with requestCode instead.
            callback.perAccept();
        } else {
            // The rationale decision is taken from the first permission in the array only.
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission[0]);
            Log.e("shouldShow", shouldShow + "");
            // True after an earlier plain denial: snackbar mes2 is shown, and its action requests
            // the whole array again with requestCode.
            if (shouldShow) {
                Snackbar.make(view, mes2, Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(BaseActivity.this, permission, requestCode);
                    }
                }).show();
            } else {
                // When no rationale is due, it is either the first request or a permanent denial.
                // A per-requestCode flag in the App preferences tells the two apart; for
                // requestCode 7 the key is "notFirstLocPer7".
                SharedPreferences preferences = App.me().getSharedPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                boolean notFirstShow = preferences.getBoolean("notFirstLocPer" + requestCode, false);
                // The flag was set by an earlier request, so the system dialog will not appear
                // again. Snackbar mes3 instead leads to this app's details page in system
                // settings.
                if (notFirstShow) {
                    Snackbar.make(view, mes3, Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PackageManager packageManager = BaseActivity.this.getPackageManager();
                            PackageInfo packageInfo = null;
                            String packageName = "";
                            try {
                                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                packageName = packageInfo.packageName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // "package:" followed by this app's package name is the URI form that
                            // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    // First request for this requestCode: the system dialog is shown and the flag
                    // is saved with apply(), which writes asynchronously, so the next call takes
                    // the settings path if rationale is still false.
                    requestPermissions(permission, requestCode);
                    editor.putBoolean("notFirstLocPer" + requestCode, true);
                    editor.apply();
                }

            }
        }
    }

    /**
     * Implemented by callers of myCheckPermission; perAccept is called synchronously, and only
     * when all requested permissions are already granted.
     */
    public interface PermissionCallback {
        void perAccept();
    }
}
