package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Order list screen whose onRefresh rebuilds it through recreate, keeping its current intent.
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * 按 intent 重新显示本页
     */
    public void onRefresh() {
        recreate();
    }
}
