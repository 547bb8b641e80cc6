/*
 * Thin wrapper over a private SharedPreferences file, offering int reads and an editor for writes.
 */
package com.belsano.helper.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在应用私有的同名 SharedPreferences 中
 */
public class SecurePreferences {
    private final SharedPreferences mPreferences;

    public SecurePreferences(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Changes made through the returned editor are stored only after its apply or commit.
     */
    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }
}
