/*
 * Turns a typed amount into a paid recharge in two steps. The server first creates an order for
 * the amount at the Alipay or the WeChat endpoint, picked by the radio button, and the fields it
 * returns then go to that SDK. Both paths end in payEnd, which opens the result screen and closes
 * with RESULT_OK only when paid, and otherwise leaves the screen open for another try. The Alipay
 * answer comes from a background thread through runOnUiThread; the WeChat answer arrives as a new
 * intent that is handed to the API with this activity as the handler for onResp.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;


import java.util.Map;

import okhttp3.Call;

/**
 * Recharge: the server makes an order for the amount, the chosen pay SDK pays it. Only a paid
 * answer opens PayresultActivity and returns RESULT_OK.
 */
public class RechargeActivity extends BaseActivity implements IWXAPIEventHandler {

    private EditText etMoney;
    /**
     * Checked means Alipay; otherwise the WeChat path is used.
     */
    private RadioButton rbAli;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_recharge);
        new MyNavigationBar.Builder(this)
                .setTitle("充值")
                .build();
    }

    @Override
    protected void initView() {
        etMoney = viewById(R.id.et_ac_recharge_money);
        rbAli = viewById(R.id.rb_ac_recharge_ali);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        viewById(R.id.tv_ac_recharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String money = etMoney.getText().toString().trim();
        float amount = 0;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            // empty or not a number: same as zero
        }
        // Negative, zero, empty and unparsable input all stop here; for example "0.00" and "abc"
        // both leave amount at 0 and bring up the prompt.
        if (amount <= 0) {
            ToastUtil.showShortToast(mContext, "请输入充值金额");
            return;
        }
        // The trimmed text is sent and not the parsed float, so "10.50" reaches the server exactly
        // as typed.
        recharge(money, rbAli.isChecked());
    }

    private void recharge(String money, final boolean ali) {
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        // The same ali flag later decides which fields are read from the reply.
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + (ali ? ALI_RECHARGE : WX_RECHARGE))
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .addParams("amount", money)
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Alipay needs orderInfo, and WeChat needs appId and prepayId; a missing
                        // field reaches the SDK as null.
                        JSONObject order = JSON.parseObject(response);
                        if (order == null) {
                            return;
                        }
                        if (ali) {
                            aliPay(order.getString("orderInfo"));
                        } else {
                            wxPay(order.getString("appId"), order.getString("prepayId"));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.showShortToast(mContext, msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // After a 401 the stored login is already blank, so the screen closes.
                        if (MineActivity.logoutOn401(mContext, e)) {
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }

    /**
     * PayTask blocks until the payment ends, so it runs on its own thread; the answer comes back
     * on the UI thread.
     */
    private void aliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 returns the SDK's answer as a key/value map once the payment flow has
                // ended.
                final Map<String, String> result = new PayTask(RechargeActivity.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus 9000 counts as paid; any other status, or no status at
                        // all, leads to the not-completed toast.
                        payEnd("9000".equals(result.get("resultStatus")));
                    }
                });
            }
        }).start();
    }

    /**
     * WeChat answers through an intent to this activity (onNewIntent).
     */
    private void wxPay(String appId, String prepayId) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.prepayId = prepayId;
        // A false return means the request never reached WeChat, so it is reported as unpaid right
        // away.
        if (!WXAPIFactory.createWXAPI(this, appId).sendReq(req)) {
            payEnd(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new API instance parses the intent and calls onResp on this activity when the intent
        // carries a payment answer.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK is the only code treated as paid; a cancel or an error shows the toast.
        payEnd(resp.errCode == BaseResp.ERR_OK);
    }

    private void payEnd(boolean paid) {
        if (paid) {
            // The result screen is started before finish, so it opens on top while this screen
            // closes.
            startActive(PayresultActivity.class);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showShortToast(mContext, "支付未完成");
        }
    }
}
