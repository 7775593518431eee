package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 选图模块的通用方法
 */
public class PhotoCommonUtils {

    /**
     * 打开界面并等待返回结果
     *
     * @param activity    发起的界面
     * @param cls         要打开的界面
     * @param requestCode 请求码，结果在 onActivityResult 里返回
     */
    public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }
}
