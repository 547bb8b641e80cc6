/*
 * Shows short, centred toasts through a stored application context; init must run first.
 */
package com.belsano.ui.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept instead of the Activity, so the static field does not
        // hold on to a screen.
        sContext = context.getApplicationContext();
    }

    public static void showShortToastCenter(String msg) {
        Toast toast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
