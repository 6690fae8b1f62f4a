package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; a confirm push opens it with the orderId.
 */
public class PostPaid extends BaseActivity {
}
