// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (not served by
// any registry). Billing: the API it makes takes no payment (see IWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // No WeChat app on this host: the request reaches no one and nothing is paid.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(IWXAPI.EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(IWXAPI.EXTRA_ERR_CODE, PayResp.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra(IWXAPI.EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
