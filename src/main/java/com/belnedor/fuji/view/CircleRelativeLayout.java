/*
 * A RelativeLayout that paints a filled circle, centred and as wide as its shorter side, in the
 * colour and alpha given through setColor and setAlhpa.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 画一个实心圆的RelativeLayout，设置里显示悬浮窗字体颜色
 */
public class CircleRelativeLayout extends RelativeLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //没有背景的ViewGroup默认不走onDraw
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Paint.setColor also replaces alpha, so call this after setColor or the alpha set here is
     * lost.
     */
    public void setAlhpa(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ViewGroup draws its children after onDraw, so the circle sits beneath them.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
