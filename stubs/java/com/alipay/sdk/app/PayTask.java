// Stand-in for the Alipay SDK's PayTask. Alipay is a billing service: the real package would call
// Alipay's servers, which cannot be reached here, and wait forever. This stand-in contacts
// nothing and always answers unpaid: resultStatus "6002" (network error, payment not possible
// here), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** orderInfo is the signed order string from the server; nothing is sent anywhere. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("memo", "Payment service unavailable: the order was not paid");
        result.put("result", "");
        return result;
    }
}
