/*
 * Shows the stored login in a header and routes the menu rows, working out the login state each
 * time from whether the stored token is empty. The header is redrawn on every resume and on a
 * "logout" event from EventBus, and the balance also updates from a Number event. The subscription
 * lasts from initData until onDestroy. Two static helpers serve other screens as well: logout
 * blanks the stored Login and announces it, and logoutOn401 does the same when a request failed
 * with status 401.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's page: avatar, nickname and balance, rows to wallet, orders, favourites and car, and
 * logout. Logged out, the header and the rows lead to LoginActivity.
 */
public class MineActivity extends BaseActivity {

    /**
     * Request code for the nickname screen, checked in onActivityResult.
     */
    private static final int REQUEST_NAME = 1;

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvBalance;
    private View tvOut;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_mine);
        new MyNavigationBar.Builder(this)
                .setTitle("我的")
                .build();
    }

    @Override
    protected void initView() {
        ivHead = viewById(R.id.riv_ac_mine_head);
        tvName = viewById(R.id.tv_ac_mine_name);
        tvBalance = viewById(R.id.tv_ac_mine_balance);
        tvOut = viewById(R.id.tv_ac_mine_out);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so events are delivered even while
        // another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initClick() {
        ivHead.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvOut.setOnClickListener(this);
        viewById(R.id.tv_ac_mine_wallet).setOnClickListener(this);
        viewById(R.id.tv_ac_mine_order).setOnClickListener(this);
        viewById(R.id.tv_ac_mine_collect).setOnClickListener(this);
        viewById(R.id.tv_ac_mine_car).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showHeader();
    }

    private boolean isLogin() {
        // Logged in means the stored token is not empty; logout stores an empty token, which makes
        // this return false.
        return !SharePreUtil.getUserInfo(mContext).getUser().getToken().equals("");
    }

    private void showHeader() {
        Login login = SharePreUtil.getUserInfo(mContext);
        String headImg = login.getUser().getHeadImg();
        // The remote avatar loads only when the user is logged in and the URL is not empty; in
        // every other case the placeholder image is shown.
        if (isLogin() && !headImg.equals("")) {
            Glide.with(mContext).load(headImg).into(ivHead);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_header_login).into(ivHead);
        }
        if (isLogin()) {
            tvName.setText(login.getUser().getNickname());
            // The balance comes from the stored account; onBalance can later overwrite it with a
            // value from the server.
            showBalance(login.getAccount().getBalance());
            tvBalance.setVisibility(View.VISIBLE);
            tvOut.setVisibility(View.VISIBLE);
        } else {
            // Logged out, the name becomes the login prompt, and the balance and logout views are
            // hidden.
            tvName.setText("点击登录");
            tvBalance.setVisibility(View.GONE);
            tvOut.setVisibility(View.GONE);
        }
    }

    private void showBalance(Number balance) {
        // The text comes from the Number's toString: Float 12.5F shows as ¥12.5, and the 0F
        // written by logout shows as ¥0.0.
        tvBalance.setText("余额：¥" + balance);
    }

    @Override
    public void onClick(View v) {
        // Logout is handled before the login check; the view is visible only when logged in
        // anyway.
        if (v.getId() == R.id.tv_ac_mine_out) {
            logout(mContext);
            return;
        }
        if (!isLogin()) {
            // The avatar and the name go straight to login, while the other rows first show a
            // not-logged-in toast.
            if (v != ivHead && v != tvName) {
                ToastUtil.showShortToast(mContext, "您还没有登录哦");
            }
            startActive(LoginActivity.class);
            return;
        }
        // When the user is logged in, a click on the avatar matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_ac_mine_name:
                startActiveForResult(NikeNameActivity.class, REQUEST_NAME);
                break;
            case R.id.tv_ac_mine_wallet:
                startActive(BalanceActivity.class);
                break;
            case R.id.tv_ac_mine_order:
                startActive(OrderActivity.class);
                break;
            case R.id.tv_ac_mine_collect:
                startActive(CollectActivity.class);
                break;
            case R.id.tv_ac_mine_car:
                startActive(CarActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK && data != null) {
            // Only the name text view changes here.
            tvName.setText(data.getStringExtra("name"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(String event) {
        // Other String events, such as "appOut", reach this method too and are ignored.
        if (event.equals("logout")) {
            showHeader();
        }
    }

    /**
     * BalanceActivity posts the balance it got from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalance(Number balance) {
        // Every Number posted on EventBus arrives here, not only balances.
        showBalance(balance);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Blanks the stored login the way MainActivity.appOut does and posts "logout".
     */
    static void logout(Context context) {
        // A complete blank object and not null, so later reads of getUser().getToken() and
        // getAccount().getBalance() find an empty token and a zero balance.
        Login login = new Login();
        RigestVo user = new RigestVo();
        AccountVo account = new AccountVo();
        user.setNickname("");
        user.setToken("");
        user.setHeadImg("");
        user.setUsername("");
        account.setBalance(0F);
        login.setAccount(account);
        login.setUser(user);
        SharePreUtil.setUserInfo(context, login);
        // Posted after saving, so onLogout re-reads a login that is already blank.
        EventBus.getDefault().post("logout");
    }

    /**
     * On an HTTP 401 (the status after the message's colon) posts "appOut" and logs out, as
     * MapSFragment does; true when it did.
     */
    static boolean logoutOn401(Context context, Exception e) {
        String msg = e.getMessage();
        // Only the text between the first and second colon is compared; for example "code: 401"
        // splits into " 401", which trims to 401 and matches.
        if (msg != null && msg.contains(":") && msg.split(":", -1)[1].trim().equals("401")) {
            // "appOut" is posted before the login is blanked, and logout then posts "logout" as
            // well.
            EventBus.getDefault().post("appOut");
            logout(context);
            return true;
        }
        return false;
    }
}
