package com.taltanix.daijia.consumer.hebyidajclient.viewInterface;

import android.content.Context;

/**
 * Screens implement this to show and hide a loading indicator, show a message and close
 * themselves.
 */
public interface BaseViewInterface {
    void showLoading(Context context);

    void hideLoading(Context context);

    void showMessage(Context context, String msg);

    void finishActivity();
}
