/*
 * Clips an ImageView to the largest circle centred in it, then lets the normal image drawing run.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、悬浮球）
 */
public class CircleImageView extends ImageView {
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //裁成圆形再画
        path.reset();
        // For a 100×60 view the circle is centred at (50, 30) with radius 30, so the left and
        // right ends are cut off.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
