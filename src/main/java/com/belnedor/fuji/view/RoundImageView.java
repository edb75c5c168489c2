/*
 * Clips an ImageView to a rectangle with 6dp rounded corners covering the whole view, then lets it
 * draw.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（便签列表里的图片）
 */
public class RoundImageView extends ImageView {
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //圆角半径6dp
        float radius = 6 * getResources().getDisplayMetrics().density;
        // At density 2 the radius is 12 px. The rectangle is rebuilt on each draw, so it follows
        // size changes.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
