/*
 * Holds global static settings: the external-storage path for the downloaded APK and the server
 * base URL, which a system property can override.
 */
package com.belnedor.fuji.config;

import android.os.Environment;

public class BaseConfig {

    /**
     * App下载暂存文件
     */
    public static String appdownloadfiletemporaryname = Environment.getExternalStorageDirectory()+"/fuji/fuji.apk";

    /**
     * 服务器地址，可用 -Dfuji.server=http://host:port/ 指定
     */
    public static String serverurl = System.getProperty("fuji.server", "http://127.0.0.1:8765/");

}
