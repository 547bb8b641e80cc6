/*
 * At process start, runs secureInit, which fetches the OAID, only if the user agreement was
 * accepted earlier.
 */
package com.belsano.main;

import android.app.Application;
import android.content.Context;

public class BELSANOApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        if (NBAG.getInstance().isAgreeAgreement(this)) {
            secureInit(this);
        }
    }

    /**
     * 同意协议后才可执行的初始化
     */
    public static void secureInit(Context context) {
        NBMsa.init(context);
    }
}
