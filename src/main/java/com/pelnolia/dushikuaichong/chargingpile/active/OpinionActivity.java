/*
 * Collects a feedback message from the user and posts it, trimmed, to the guestbook submit
 * endpoint with the stored bearer token. A text watcher keeps a counter label showing the trimmed
 * length out of 300. The navigation bar's right-hand button rejects empty input before uploading.
 * A successful submit shows a toast and closes the screen; a failure toasts the server message and
 * leaves the text in place for another try.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

public class OpinionActivity extends BaseActivity {
    /**
     * Counter label, rewritten by the text watcher registered in initData on every edit.
     */
    private TextView tvOpinion;
    private EditText etOpinion;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_opinion);
        new MyNavigationBar.Builder(this)
                .setTitle("意见和反馈")
                .setRightText("完成")
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This value is only checked for emptiness; uploadOpinion reads and trims
                        // the field again rather than receiving it.
                        String content = etOpinion.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            uploadOpinion();
                        } else {
                            ToastUtil.showShortToast(OpinionActivity.this, "亲，内容不能为空哦");


                        }

                    }
                })
                .build();
    }

    @Override
    protected void initView() {

        tvOpinion = viewById(R.id.tv_ac_opinion);
        etOpinion = viewById(R.id.et_ac_opinion);
    }

    @Override
    protected void initData() {
        etOpinion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so leading and trailing spaces are not counted; for
                // example "  hi " shows 2/300. The limit is only displayed here, and this code
                // does not cut the text.
                String content = etOpinion.getText().toString().trim();
                tvOpinion.setText(content.length() + "/" + "300");
            }
        });

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }

    private void uploadOpinion() {
        // Offline, nothing is sent and the progress dialog is never opened, so no close is needed
        // on this path.
        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(mContext, "没网啦，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        // Built without a context, unlike the paged order requests; its single field ends up in
        // the map sent as form parameters.
        RequestParams params = new RequestParams();
        params.add("guestbookContent", etOpinion.getText().toString().trim());
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL
                + "api/guestbook/submit")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(this).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showShortToast(mContext, "提交成功");
                        OpinionActivity.this.finish();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs after success or failure and closes the dialog opened before the
                        // request.
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }

}
