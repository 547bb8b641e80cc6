/*
 * SDK core constants; API_HOST is mutable, so tests can repoint it at runtime.
 */
package com.belsano.main;

/**
 * SDK设置
 */
public class ConstNB {
    public static final boolean IS_DEBUG_MODEL = false;
    /**
     * SDK服务器地址，由系统属性 nb.api.host 设置
     */
    public static String API_HOST = System.getProperty("nb.api.host", "http://127.0.0.1:18765");
}
