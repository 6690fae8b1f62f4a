package com.taltanix.daijia.consumer.hebyidajclient.view;

/**
 * Screen with no behavior of its own; a push opens it while the agreement is not yet accepted.
 */
public class AgreementActivity extends BaseActivity {
}
