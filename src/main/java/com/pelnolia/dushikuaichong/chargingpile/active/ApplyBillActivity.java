/*
 * Builds an invoice application. The user picks billable records on BillListActivity (request code
 * 100) and chooses a company or personal header type. After filling in the fields, the form is
 * posted to api/invoice/sumbit. The ids field ties the steps together: it stays empty until
 * onActivityResult stores the selection, and updataMsg refuses to submit while it is empty. The
 * two checkboxes behave as a pair through their listeners. The screen closes after a successful
 * submission.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.pelnolia.dushikuaichong.chargingpile.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

public class ApplyBillActivity extends BaseActivity {


    /**
     * At most one of these is checked, because each listener unchecks the other when it becomes
     * checked. Unchecking one does nothing to the other, so both can end up unchecked.
     */
    private CheckBox cbGroup,cbPerson;
    private EditText etTaitou,etShibiehao,etName,etPhone,etEmail,etRemark;

    /**
     * The selected record ids, returned by BillListActivity in the extra "ids". An empty string
     * means nothing has been selected yet and blocks submission.
     */
    private String ids = "";

    /**
     * Only used to show the total of the selection on tv_money. It is not sent with the request.
     */
    private String money;
    private TextView tvShibiehao;



    @Override
    protected void setContent() {
        setContentView(R.layout.activity_apply_bill);

        new MyNavigationBar.Builder(this).setTitle("申请发票").build();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        tvShibiehao = viewById(R.id.tv_applybil_shibiehao);
        cbGroup = viewById(R.id.cb_applybill_danwei);
        cbPerson = viewById(R.id.cb_applybill_geren);
        etTaitou = viewById(R.id.et_applybill_taitou);
        etShibiehao = viewById(R.id.et_applybil_shibiehao);
        etName = viewById(R.id.et_applybill_name);
        etPhone = viewById(R.id.et_applybill_phone);
        etEmail = viewById(R.id.et_applybill_email);
        etRemark = viewById(R.id.et_remark);

    }

    @Override
    protected void initClick() {
        viewById(R.id.tv_sure).setOnClickListener(this);

        // Choosing company switches the header hint to a company name and unchecks personal. It
        // also puts the icon_fapiao drawable on the left of the taxpayer-id label.
        cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etTaitou.setHint("请输入企业名称");
                    cbPerson.setChecked(false);
                    tvShibiehao.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_fapiao), null, null,null);

                }
            }
        });
        // Choosing personal switches the hint to a personal name, unchecks company and removes the
        // label's drawable.
        cbPerson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etTaitou.setHint("请输入个人名称");
                    cbGroup.setChecked(false);
                    tvShibiehao.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
                }

            }
        });

        viewById(R.id.tv_ac_apply_billshuoming).setOnClickListener(this);
        viewById(R.id.tv_ac_apply_billhistory).setOnClickListener(this);
        viewById(R.id.ll_list).setOnClickListener(this);







    }

    @Override
    public void onClick(View v) {



        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_ac_apply_billhistory:

                startActive(BillHistoryActivity.class);

                break;
            case R.id.tv_ac_apply_billshuoming:


                Intent intent = new Intent(mContext, BillIntrActivity.class);
        startActivity(intent);

                break;
            case R.id.tv_sure:

                updataMsg();

            break;

            case R.id.ll_list:



                // The request code 100 is what onActivityResult matches to pick up the selection.
                startActiveForResult(BillListActivity.class,100);

            break;


            default:
                break;
        }

    }



    /**
     * Checks run in this order: network, record selection, header type, required fields, then
     * phone format. Each failing check shows a toast and returns before any request is made.
     */
    private void updataMsg() {


        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(this, "没网啦，请检查网络");
            return;
        }

        if (ids.equals("")) {
            ToastUtil.showCenterShortToast(this, "请选择可开的发票列表");
            return;
        }

        if (!cbGroup.isChecked() && !cbPerson.isChecked()) {
            ToastUtil.showCenterShortToast(this, "请选择发票抬头类型");
            return;
        }

        String taitou = etTaitou.getText().toString().trim();
        String identify = etShibiehao.getText().toString().trim();
        String contactName = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String remark = etRemark.getText().toString().trim();


        // Personal needs the header and email. Company also needs the taxpayer id. Name and remark
        // are never required.
        if (cbPerson.isChecked()) {
            if (TextUtils.isEmpty(taitou) || TextUtils.isEmpty(email)) {
                ToastUtil.showCenterShortToast(this, "请将信息输入完整");
                return;
            }
        }
        if (cbGroup.isChecked()) {
            if (TextUtils.isEmpty(taitou) || TextUtils.isEmpty(email) || TextUtils.isEmpty(identify)) {
                ToastUtil.showCenterShortToast(this, "请将信息输入完整");
                return;
            }
        }

        // Phone is optional, but if one is typed it must pass ToolUtil.isPhoneNumber.
        if (!TextUtils.isEmpty(phone)&&!ToolUtil.isPhoneNumber(phone)) {
            ToastUtil.showCenterShortToast(this, "请输入正确的手机格式");
            return;
        }


        // Company maps to 2 and personal to 1. Validation has already ensured exactly one is
        // checked.
        int invoiceType = cbGroup.isChecked() ? 2 : 1;


        if (identify.equals("")) {
            identify = "";
        }

        // The overlay opened here is closed in onFail and again in onAfter.
        PromptUtil.showTransparentProgress(mContext, false);
        RequestParams params = new RequestParams();
        params.add("chargingIds", ids);
        params.add("rise", taitou);
        params.add("invoiceType", invoiceType);
        params.add("taxpayerId", identify);
        params.add("taxpayerName", contactName);
        params.add("phone", phone);
        params.add("email", email);
        params.add("remarkes", remark);


        // The bearer token comes from the stored user info. tag(this) ties the request to this
        // activity.
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + "api/invoice/sumbit")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {


                    @Override
                    public void onSuccess(String data) {
                        // On success a toast is shown and the form closes. The user then returns
                        // to the previous screen.
                        ToastUtil.showCenterShortToast(mContext, "申请成功");
                        finish();
                    }

                    @Override
                    public void onFail(int errorNo, String msg) {
                        PromptUtil.closeTransparentDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        PromptUtil.closeTransparentDialog();
                    }


                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // data is null when the list screen is left without a selection
        if (requestCode==100 && data != null) {
            // Replaces any earlier selection with the one just returned.
            ids = data.getStringExtra("ids");
            money = data.getStringExtra("money");
            // The amount label is updated only when both extras came back, e.g. money "12.5" shows
            // as "12.5元".
            if (ids!=null&&money!=null) {
                ((TextView)viewById(R.id.tv_money)).setText(money+"元");
            }
            Log.e(TAG, "onActivityResult: "+ids );
        }




    }
}
