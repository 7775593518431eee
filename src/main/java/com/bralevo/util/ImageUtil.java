/*
 * Prepares a photo file for upload in steps the caller chains. readPictureDegree gives the
 * clockwise angle stored in the Exif orientation, and getimage decodes the file at a reduced size.
 * rotateBitmap turns the bitmap by that angle and cropSquare cuts the centred square. The methods
 * keep no state, so one instance serves any number of images.
 */
package com.bralevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * 上传前的图片处理：读取拍摄方向、按尺寸压缩读取、旋转、裁剪
 */
public class ImageUtil {

    /** getimage 读取后的图片不超过 MAX_LONG_SIDE x MAX_SHORT_SIDE（按横竖方向对应） */
    private static final float MAX_LONG_SIDE = 800f;
    private static final float MAX_SHORT_SIDE = 480f;

    /**
     * 读取图片的 Exif 方向
     *
     * @return 需要顺时针旋转的角度：0、90、180 或 270；读取失败时为 0
     */
    public int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按比例缩小读取图片，长边不超过 800、短边不超过 480 左右（按整数倍采样）
     *
     * @return 图片，无法解码时为 null
     */
    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        // When the bounds can't be read, the sizes are not positive, sample stays 1, and the
        // second decode returns null.
        if (w > 0 && h > 0) {
            float longSide = Math.max(w, h);
            float shortSide = Math.min(w, h);
            // Truncated ratio: 4000×3000 gives max(5, 6.25) = 6; 1000×600 gives 1.25, so 1 and
            // full size. BitmapFactory rounds inSampleSize down to a power of two, so 6 decodes at
            // 1/4.
            sample = (int) Math.max(longSide / MAX_LONG_SIDE, shortSide / MAX_SHORT_SIDE);
            if (sample < 1) sample = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 旋转图片
     *
     * @param degree 顺时针角度
     * @return 旋转后的图片；角度为 0 或图片为空时原样返回
     */
    public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, including 0, returns the same bitmap untouched.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 从中间裁出正方形，边长为宽高中较小的一个
     */
    public Bitmap cropSquare(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        // Example: 800×600 gives side 600, x = 100, y = 0.
        int x = (w - side) / 2;
        int y = (h - side) / 2;
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
