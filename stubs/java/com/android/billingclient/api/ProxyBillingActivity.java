// Stand-in for the Play Billing library: the activity that runs a buy intent; here it always answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

/** No store takes payment here: it answers "user cancelled" (1), with no purchases, to the client's receiver. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 1);
        receiver.send(1, result);
        finish();
    }
}
