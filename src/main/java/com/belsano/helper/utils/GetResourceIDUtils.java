/*
 * Looks up a resource ID by type and name in the app's own package; the result is 0 when nothing
 * matches.
 */
package com.belsano.helper.utils;

import android.content.Context;

public class GetResourceIDUtils {
    /**
     * 按名称获取应用包内的资源ID
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
