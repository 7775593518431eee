package com.zbar.lib;

import android.content.Context;

/**
 * 扫码模块的入口：在使用扫码界面之前传入上下文
 */
public class ZbarManager {

    /**
     * 扫码界面不读取上下文，这里无需保存
     */
    public static void initContext(Context context) {
    }
}
