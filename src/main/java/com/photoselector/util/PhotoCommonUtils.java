/*
 * Static helpers for photo picking: one starts an activity for a result, the other copies a picked
 * image's content Uri into a temp file in the app cache and returns that file's path.
 */
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * 把选到的图片（相册返回的 Uri）复制进应用的缓存目录
     *
     * @return 复制出的文件路径
     */
    public static String copyToCache(Context context, Uri uri) throws IOException {
        // createTempFile makes a new uniquely named file on each call, so several picks never
        // overwrite each other.
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        // Both streams close when the copy ends or throws; an IOException reaches the caller,
        // where PhotoSelectorActivity drops the whole pick.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
