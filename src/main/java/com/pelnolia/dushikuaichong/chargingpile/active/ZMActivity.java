/*
 * Lets the user type a charging-pile code and start a charging session with it. Tapping the
 * navigation bar's right-hand text reads the code and passes it to charging(). charging() checks
 * the network and shows a progress dialog. It then posts the code to the server along with the
 * stored user token. If the reply carries a lease log, the app opens ChargeingActivity with that
 * session's ids and closes this screen.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.zhy.http.okhttp.OkHttpUtils;

public class ZMActivity extends BaseActivity{
    @Override
    protected void setContent() {
        setContentView(R.layout.activity_zm);
    }

    @Override
    protected void initView() {

        // The title bar is the only input trigger; initClick and onClick below are left empty, so
        // the bar's right-click listener carries all the user interaction.
        new MyNavigationBar.Builder(this)
                .setTitle("输入桩码")
                .setRightText("完成")
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input is trimmed first, so a code made only of spaces counts as
                        // empty and shows the toast instead of sending a request.
                        String num = ((EditText)viewById(R.id.et)).getText().toString().trim();
                        if(!TextUtils.isEmpty(num)){
                            charging(num);
                        }else{
                            ToastUtil.showShortToast(mContext,"亲，桩码不能为空哦");
                        }
                    }
                })
                .build();
    }

    private void charging(String num) {
        // The offline check returns before the progress dialog is shown, so no dialog is left open
        // when there is no network.
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);

        // Tagging the request with this activity lets OkHttpUtils look up or cancel it by the
        // activity.
        OkHttpUtils
                .post()
                .tag(this)
                .url(BaseURL.BASE_URL + "api/chargingpile/noChargingPile")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .addParams("equipmentId", num)
                .addParams("usetype", "1")
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // A reply that parses to null, or one without a lease log, ends here with
                        // no message; the dialog is then closed only by onAfter.
                        ChargeVo vo = JSON.parseObject(result, ChargeVo.class);
                        if (vo == null)
                            return;
                        ChargeInfo leaselog = vo.getLeaselog();
                        if (leaselog != null) {
                            Intent intent = new Intent(mContext, ChargeingActivity.class);
                            intent.putExtra("id", leaselog.getId());
                            Log.e("srdtag", "onSuccess: id = "+leaselog.getId()+"   chargingpileid="+leaselog.getChargingpileId());
                            intent.putExtra("chargingpileId", leaselog.getChargingpileId());
                            intent.putExtra("type", leaselog.getChargingpiletype());
                            startActivity(intent);
                            // finish() removes the code-entry screen, so pressing back on the
                            // charging screen does not return to it.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the dialog is closed and the server's message is shown as a
                        // toast.
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext,msg);
                    }

                    @Override
                    public void onAfter(int code) {
                        // onSuccess never closes the progress dialog itself; this close in onAfter
                        // is what dismisses it after a successful reply.
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
