/*
 * Downloads an image with a blocking OkHttp call and decodes it, closing the response either way.
 */
package com.belnedor.fuji.Network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetTool {

    /**
     * 下载图片（在子线程调用），失败返回null
     */
    public static Bitmap getURLimage(String url) {
        // execute blocks; on the main thread Android throws, the exception is caught and the
        // result is null.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            return null;
        }
    }
}
