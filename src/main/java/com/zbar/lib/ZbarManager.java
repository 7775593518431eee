package com.zbar.lib;

import android.content.Context;

/**
 * 扫码模块的入口：在使用扫码界面之前传入上下文
 */
public class ZbarManager {

    private static Context appContext;

    /**
     * 保存应用上下文（不持有界面）
     */
    public static void initContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
