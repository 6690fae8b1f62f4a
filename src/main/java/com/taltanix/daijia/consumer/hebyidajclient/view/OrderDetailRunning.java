package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; accept and arrive pushes open it with orderId and orderType.
 */
public class OrderDetailRunning extends BaseActivity {
}
