/*
 * Callback for a permission request: one method runs when any permission is granted, the other
 * when none is.
 */
package com.belsano.XXPermissions;

import java.util.List;

public interface OnPermission {
    /**
     * 有权限被授予时回调，all 为全部授予
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * 全部被拒绝时回调，never 为被永久拒绝
     */
    void noPermission(List<String> denied, boolean never);
}
