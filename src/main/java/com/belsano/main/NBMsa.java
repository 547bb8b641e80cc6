/*
 * Caches the device OAID in a static field; getOAID returns an empty string until init has run.
 */
package com.belsano.main;

import android.content.Context;

import msa.oaid.OaidService;

/**
 * 设备的 OAID，同意协议后（secureInit）才获取
 */
public class NBMsa {
    private static String sOAID = "";

    static void init(Context context) {
        sOAID = OaidService.getOAID(context);
    }

    public static String getOAID(Context context) {
        return sOAID;
    }
}
