/*
 * Scales a bitmap to an exact size.
 */
package com.belnedor.fuji.tool;

import android.graphics.Bitmap;

public class ImageUtils {

    //缩放图片到指定宽高
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // Sizes are truncated, so 99.9 becomes 99; true turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bgimage, (int) newWidth, (int) newHeight, true);
    }
}
