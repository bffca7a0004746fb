package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * A station with the same fields as PackInfo.
 */
public class StubDetailsInfo extends PackInfo {
}
