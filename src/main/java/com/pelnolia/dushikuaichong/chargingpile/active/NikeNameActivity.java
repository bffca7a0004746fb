/*
 * Lets the signed-in user change their nickname. The navigation bar's right-hand button trims the
 * typed text and posts any non-empty value to the user endpoint with the stored bearer token. On
 * success, the nickname in the locally stored login record is replaced. The new name then goes
 * back to the caller as the "name" extra with RESULT_OK, and the screen closes. On failure, the
 * server message is toasted and the screen stays open.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

public class NikeNameActivity extends BaseActivity {

    private EditText editText;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_nike_name);
        new MyNavigationBar.Builder(this)
                .setTitle("设置昵称")
                .setRightText("完成")
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the button is tapped, not when the listener is
                        // built, so editText only has to be assigned by initView before the first
                        // tap. Input made only of whitespace trims to empty and is rejected.
                        String name = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            uploadName(name);
                        } else {
                            ToastUtil.showShortToast(NikeNameActivity.this, "输入不能为空");
                        }
                    }
                })
                .build();

    }

    @Override
    protected void initView() {
        editText = viewById(R.id.et_ac_name);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }

    private void uploadName(final String name) {
        // With no connection nothing is sent and no progress dialog is opened, so there is nothing
        // to close on this path.
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL
                + "api/user")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(this).getUser().getToken())
                .addParams("nickname", name)
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The stored record is read, changed and written back rather than rebuilt,
                        // so its other fields, such as the token used in the header above, keep
                        // their values.
                        Login login = SharePreUtil.getUserInfo(mContext);
                        RigestVo user = login.getUser();
                        user.setNickname(name);
                        login.setUser(user);
                        SharePreUtil.setUserInfo(mContext, login);
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the progress dialog after any outcome; onSuccess does not close
                        // it itself before calling finish.
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }
}
