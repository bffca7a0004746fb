/*
 * Holds the REST base address as a mutable public static string.
 */
package com.pelnolia.dushikuaichong.chargingpile.base;

public class BaseURL {
    public static String BASE_URL = "https://app.service.example/rest/";

}
