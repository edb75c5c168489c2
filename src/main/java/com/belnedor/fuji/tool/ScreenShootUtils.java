/*
 * Draws a laid-out ScrollView onto a white ARGB bitmap as tall as all its children together.
 */
package com.belnedor.fuji.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

/**
 * 截图
 */
public class ScreenShootUtils {

    //截取ScrollView的全部内容（包括没显示出来的部分）
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // Summing the child heights covers the content scrolled out of view; a total height of
            // zero makes createBitmap throw.
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//白底，存jpg不发黑
        scrollView.draw(canvas);
        return bitmap;
    }
}
