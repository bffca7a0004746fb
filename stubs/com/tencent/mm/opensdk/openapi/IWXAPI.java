// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (not served by any
// registry). Billing: the stand-in's sendReq reaches no WeChat app, so nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Extras of the intent that carries WeChat's answer back to the app. */
    String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    /** Hands the request to the WeChat app; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent and gives it to handler.onResp; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
