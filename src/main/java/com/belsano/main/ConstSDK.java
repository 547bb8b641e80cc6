package com.belsano.main;

/**
 * 渠道设置
 */
public class ConstSDK {
    /**
     * 渠道的游戏ID
     */
    public static final int GAME_ID = 1207650;
    /**
     * 初始化时是否申请权限
     */
    public static final boolean IS_OPEN_PERMISSION = false;
    /**
     * 测试金额（分），非0时替换游戏的订单金额
     */
    public static final int TEST_AMOUNT_CP = 0;
}
