package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; notice pushes open it carrying a boolean 'message' extra.
 */
public class MessageNotifiActionActivity extends BaseActivity {
}
