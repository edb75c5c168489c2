/*
 * Downloads a URL asynchronously with OkHttp and streams the body into the fixed APK path from
 * BaseConfig, reporting start, percent progress, success or error to a DownloadListener. Every
 * callback runs on an OkHttp background thread, so listeners must post UI work themselves.
 */
package com.belnedor.fuji.download;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.belnedor.fuji.config.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadModel implements IDownloadModel {

    @Override
    public void DownLoadFile(String url, final DownloadListener downloadListener) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // A new client is built for each download; enqueue returns at once, and onResponse or
        // onFailure runs later on a worker thread.
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The body stream is opened first so that the finally block closes it even on
                    // this early return.
                    if (!response.isSuccessful()) {//服务器返回错误码时没有安装包可存
                        downloadListener.OnDownLoadFileError("下载出错(" + response.code() + ")");
                        return;
                    }
                    long total = response.body().contentLength();
                    LogUtils.i("total",total);
                    downloadListener.OnDownLoadFileStart();
                    if (is != null) {
                        // Creates parent directories if needed; FileOutputStream then truncates
                        // any earlier file at that path.
                        FileUtils.createOrExistsFile(BaseConfig.appdownloadfiletemporaryname);
                        File file = new File(BaseConfig.appdownloadfiletemporaryname);
                        fos = new FileOutputStream(file);
                        int sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percentage of contentLength received so far; with total 2048 and sum
                            // 1024 this is 50. It is reported after each read of up to 1024 bytes.
                            final int progress = (int) (sum * 1.0 / total * 100);

                            downloadListener.OnDownLoadFileProgress(progress);
                        }
                    }
                    fos.flush();
                    if (fos!=null){
                        fos.close();
                    }

                    // Reached only after the whole stream is written and closed, so the listener
                    // can hash the complete file.
                    downloadListener.OnDownLoadFileSuccess();
                } catch (Exception e) {
                    // Any exception while reading, writing or inside a listener callback ends here
                    // as a single error report.
                    downloadListener.OnDownLoadFileError("下载出错(" + e.toString() + ")");
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.OnDownLoadFileError("onFailure(" + e.toString() + ")");
            }
        });
    }
}
