package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; a finished-order push opens it with the orderId.
 */
public class OrderDetailReview extends BaseActivity {
}
