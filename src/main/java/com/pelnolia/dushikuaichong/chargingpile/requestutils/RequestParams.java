package com.pelnolia.dushikuaichong.chargingpile.requestutils;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were added, handed to the request builders by getMap().
 */
public class RequestParams {

    private final Map<String, String> map = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Context context) {
    }

    public void add(String key, String value) {
        map.put(key, value);
    }

    public void add(String key, int value) {
        map.put(key, String.valueOf(value));
    }

    public Map<String, String> getMap() {
        return map;
    }
}
