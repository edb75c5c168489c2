/*
 * Glide transformation that redraws a bitmap with rounded corners at its own size; the radius is
 * converted from dp to pixels once, in the constructor.
 */
package com.belnedor.fuji.fragment.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belnedor.fuji.tool.ToolActivity;

/**
 * Glide 圆角图片，radius 单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        this.radius = ToolActivity.dip2px(context, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of the source size when one is available and allocates one
        // otherwise; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        //用原图做shader画圆角矩形
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is Glide's cache key, so it includes the pixel radius; 4 dp at density 2.0
        // becomes 8 px, and the key ends in 8.
        return getClass().getName() + Math.round(radius);
    }
}
