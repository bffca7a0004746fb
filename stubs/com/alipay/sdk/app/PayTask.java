// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served by any registry).
// Billing: this stand-in takes no payment. There is no Alipay client or account here, so every
// order ends as "6001" (cancelled, not paid); "4000" (failed) when there is no order to pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string; blocking, so callers run it off the main thread. Answers a map
     * with "resultStatus" ("9000" = paid), "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean noOrder = orderInfo == null || orderInfo.isEmpty();
        result.put("resultStatus", noOrder ? "4000" : "6001");
        result.put("result", "");
        result.put("memo", noOrder ? "订单信息为空" : "用户取消");
        return result;
    }
}
