/*
 * Checks the two fields, sends them to the login endpoint and, if the reply parses, stores the
 * whole Login object through SharePreUtil. MineActivity and the requests that carry a token read
 * that stored object afterwards. onClick validates the fields before login() checks the network,
 * so an empty field never gets as far as a request.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.text.TextUtils;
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
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Login with username and password. The returned Login is stored and the screen closes with
 * RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    private EditText etName;
    private EditText etPsw;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_login);
        // build() runs after setContentView so it can move the inflated layout below the bar.
        new MyNavigationBar.Builder(this)
                .setTitle("登录")
                .build();
    }

    @Override
    protected void initView() {
        etName = viewById(R.id.et_ac_login_name);
        etPsw = viewById(R.id.et_ac_login_psw);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        // Only the login button is wired to this listener, so onClick treats every call as a login
        // attempt.
        viewById(R.id.tv_ac_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so input made only of spaces counts as empty, and the trimmed
        // password is what gets sent.
        String name = etName.getText().toString().trim();
        String psw = etPsw.getText().toString().trim();
        // The account is checked first, so when both fields are empty only the account prompt
        // appears.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast(mContext, "请输入账号");
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtil.showShortToast(mContext, "请输入密码");
        } else {
            login(name, psw);
        }
    }

    private void login(String name, String psw) {
        // When offline the method returns before the progress dialog opens, so nothing needs to be
        // closed.
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + LOGIN)
                .addParams("username", name)
                .addParams("password", psw)
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Any reply that parses becomes the stored login; a null result leaves the
                        // screen open and stores nothing.
                        Login login = JSON.parseObject(response, Login.class);
                        if (login != null) {
                            SharePreUtil.setUserInfo(mContext, login);
                            // RESULT_OK serves callers that started this screen for a result;
                            // MineActivity starts it plainly and redraws its header in onResume
                            // instead.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.showShortToast(mContext, msg);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the progress dialog that login() opened.
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }
}
