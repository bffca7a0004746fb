// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelpay.PayReq (not served by any
// registry).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
}
