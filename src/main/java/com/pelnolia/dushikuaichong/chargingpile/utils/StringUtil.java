package com.pelnolia.dushikuaichong.chargingpile.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringUtil {

    /**
     * Splits on "," ("0,5,1,2" gives [0, 5, 1, 2]); trailing empty parts are dropped.
     */
    public static ArrayList<String> breakString(String text) {
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }
}
