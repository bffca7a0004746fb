/*
 * Shows the signed-in user's vehicle plate number and model under a title bar with a back arrow.
 * When initData runs, it sends a POST to api/getCar with the stored token as a bearer header, and
 * the callback fills the two text views. A 401 in the error path signs the user out locally: it
 * posts "appOut" and "logout" on the default EventBus, overwrites the stored user info with blank
 * values and closes the screen.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.CarVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CarActivity extends BaseActivity {

    private TextView tvNum;
    private TextView tvType;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_car);
        new MyNavigationBar.Builder(this)
                .setLeftDefaloutIcon()
                .setTitle("我的车辆")
                .build();
    }

    @Override
    protected void initView() {
        tvNum = viewById(R.id.tv_ac_car_num);
        tvType = viewById(R.id.tv_ac_car_type);
    }

    @Override
    protected void initData() {
        getCarMsg();
    }

    /**
     * With no network, the method shows a toast and returns before the progress dialog opens, so
     * no dialog is left on screen. Otherwise the dialog shown here is closed by onAfter when the
     * request ends, and also by onFail.
     */
    private void getCarMsg() {
        if(!NetworkUtil.checkNet(mContext)){
            ToastUtil.showShortToast(mContext,"没网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext,false);
        OkHttpUtils
                .post()
                .tag(mContext)
                .url(BaseURL.BASE_URL+"api/getCar")
                .addHeader("Authorization","Bearer "+ SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        CarVo carVo= JSON.parseObject(s,CarVo.class);
                        // Fills the plate-number and model views from the car record nested in the
                        // parsed reply. If parsing yields null, both views keep their layout text.
                        if(carVo!=null){
                            Log.e(TAG, "onSuccess: "+carVo.getCar().getPlateNumber() );
                            tvNum.setText(carVo.getCar().getPlateNumber());
                            tvType.setText(carVo.getCar().getCarModel());
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errorMg) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext,errorMg);
                    }

                    @Override
                    public void onError(Call call, Exception exception, int i) {
                        super.onError(call, exception, i);
                        // String.valueOf turns a null message into the text "null", which has no
                        // colon, so that case skips the branch instead of calling split on null.
                        // The status is the text between the first and second colon, trimmed: for
                        // example, "code: 401" splits into "code" and " 401", and that trims to
                        // "401".
                        if(String.valueOf(exception.getMessage()).contains(":")){
                            String status=exception.getMessage().split(":", -1)[1];
                            Log.e("tag", "onError: "+status );
                            if(status.trim().equals("401")){
                                // "appOut" is the event that ChargeingActivity.appOut listens for.
                                // It uses it to stop the charging service while the local session
                                // is being cleared.
                                EventBus.getDefault().post("appOut");
                                //清楚数据
                                Login loginInfo = new Login();
                                RigestVo rigestVo = new RigestVo();
                                AccountVo accountVo = new AccountVo();
                                rigestVo.setNickname("");
                                rigestVo.setToken("");
                                rigestVo.setHeadImg("");
                                rigestVo.setUsername("");
                                accountVo.setBalance(0.00F);
                                loginInfo.setAccount(accountVo);
                                loginInfo.setUser(rigestVo);
                                // Saving a Login with empty name, token, avatar and username and a
                                // zero balance replaces the signed-in record. Screens that test
                                // for an empty avatar string, such as ChargeEndActivity, then fall
                                // back to their defaults.
                                SharePreUtil.setUserInfo(mContext, loginInfo);
                                EventBus.getDefault().post("logout");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int i) {
                        // Runs after success or failure, so the progress dialog that getCarMsg
                        // opened is closed on every path that reached the request.
                        PromptUtil.closeTransparentDialog();
                    }
                });

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View view) {

    }
}
