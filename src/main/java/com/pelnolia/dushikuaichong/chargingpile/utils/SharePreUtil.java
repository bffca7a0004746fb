package com.pelnolia.dushikuaichong.chargingpile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored login and the search history, both kept as JSON text in SharedPreferences.
 */
public class SharePreUtil {

    private static final String NAME = "chargingpile";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_HISTORY = "searchHistory";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null, nor its user or account: with nothing stored the user's fields read "" (so an
     * empty token means logged out) and the balance is 0.
     */
    public static Login getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER, "");
        Login login = json.equals("") ? null : JSON.parseObject(json, Login.class);
        if (login == null) login = new Login();
        if (login.getUser() == null) login.setUser(new RigestVo());
        if (login.getAccount() == null) login.setAccount(new AccountVo());
        return login;
    }

    public static void setUserInfo(Context context, Login login) {
        prefs(context).edit().putString(KEY_USER, JSON.toJSONString(login)).apply();
    }

    /**
     * The saved search history, oldest first; an empty list when none is saved.
     */
    public static List<String> getListByShare(Context context) {
        List<String> list = JSON.parseArray(prefs(context).getString(KEY_HISTORY, "[]"), String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    public static void putListToShare(Context context, List<String> list) {
        prefs(context).edit().putString(KEY_HISTORY, JSON.toJSONString(list)).apply();
    }
}
