/*
 * Scales a bitmap toward a target size, using a mode read from the "scaletype" preference (default
 * 0). It returns a new bitmap, or null for null input or when scaling throws.
 */
package com.just.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图缩放工具类
 * 用于根据不同的缩放类型对位图进行缩放
 */
public final class BitmapScaler {
    /**
     * 对位图进行缩放处理
     * @param bitmap 要缩放的位图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param context Android上下文对象，用于获取缩放类型配置
     * @return 缩放后的新位图，如果处理失败则返回null
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, int targetWidth,
                                     int targetHeight, Context context) {
        // 如果原始位图为null，直接返回null
        if (bitmap == null) {
            return null;
        }
        
        try {
            // 获取原始位图的宽度和高度
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // 计算原始图片的宽高比
            float widthHeigtRate = width * 1.0f / height;
            
            // 初始化缩放比例
            float scaleWidth = 1.0f;
            float scaleHeight = 1.0f;
            
            // 从配置中获取缩放类型
            int scaleType = PreferenceHelper.getInt2(context, "scaletype", 0);
            
            // 根据不同的缩放类型计算缩放比例
            switch (scaleType) {
                // Mode 0 fits inside the target while keeping the aspect ratio; the side that
                // overflows more decides the factor. Example: 400x200 (ratio 2) into 100x100
                // (ratio 1) scales by 100/400 = 0.25, giving 100x50.
                case 0:
                    // 等比例缩放
                    if (widthHeigtRate > targetWidth * 1.0f / targetHeight) {
                        // 根据宽度缩放同时约束相同的比例
                        scaleWidth = targetWidth * 1.0f / width;
                        scaleHeight = scaleWidth;
                    } else {// 根据高度缩放同时约束相同的比例
                        scaleHeight = targetHeight * 1.0f / height;
                        scaleWidth = scaleHeight;
                    }
                    break;
                // Mode 1 matches the target width. The height follows the same factor and may end
                // up larger than targetHeight.
                case 1:
                    // 按宽度等比例缩放
                    scaleWidth = targetWidth * 1.0f / width;
                    scaleHeight = scaleWidth;
                    break;
                // Mode 2 matches the target height. The factor computed from the heights is
                // applied to both axes.
                case 2:
                    // 按高度等比例缩放
                    scaleWidth = targetHeight * 1.0f / height;
                    scaleHeight = scaleWidth;
                    break;
                // Mode 3 scales each axis on its own, so 400x200 into 100x100 becomes exactly
                // 100x100.
                case 3:
                    // 不等比例缩放，自由比例缩放
                    scaleWidth = targetWidth * 1.0f / width;
                    scaleHeight = targetHeight * 1.0f / height;
                    break;
            }
            
            // 创建缩放矩阵
            Matrix mMatrix = new Matrix();
            // Any other mode leaves both factors at 1.0, so the size stays unchanged. The final
            // true argument below turns on filtering while scaling.
            mMatrix.postScale(scaleWidth, scaleHeight);
            
            // 创建并返回缩放后的新位图
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    mMatrix, true);
            
            return newbmp;
        } catch (Exception e) {
            // 捕获异常但不处理
        }
        
        // 处理失败返回null
        return null;
    }
}
