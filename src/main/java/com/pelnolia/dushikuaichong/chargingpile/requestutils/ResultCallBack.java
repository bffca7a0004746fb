package com.pelnolia.dushikuaichong.chargingpile.requestutils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Reads the server's envelope {"code":0,"msg":"...","data":{...}}. Code 0 passes data on as JSON
 * text ("" when absent); any other code, and any transport or HTTP error (code -1), goes to onFail.
 */
public abstract class ResultCallBack extends StringCallback {

    public abstract void onSuccess(String data);

    public abstract void onFail(int code, String msg);

    @Override
    public void onResponse(String response, int id) {
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(response);
        } catch (JSONException e) {
            onFail(-1, e.getMessage());
            return;
        }
        Integer code = envelope == null ? null : envelope.getInteger("code");
        if (code == null) {
            onFail(-1, "unexpected response: " + response);
        } else if (code == 0) {
            Object data = envelope.get("data");
            onSuccess(data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data));
        } else {
            onFail(code, envelope.getString("msg"));
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFail(-1, e.getMessage() == null ? e.toString() : e.getMessage()); // a toast needs a text
    }
}
