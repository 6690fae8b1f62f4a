package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; a push opens it when the user is not yet logged in.
 */
public class LoginActivity extends BaseActivity {
}
