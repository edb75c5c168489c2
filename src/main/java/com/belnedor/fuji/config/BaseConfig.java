package com.belnedor.fuji.config;

import android.os.Environment;

public class BaseConfig {

    /**
     * App下载暂存文件
     */
    public static String appdownloadfiletemporaryname = Environment.getExternalStorageDirectory()+"/fuji/fuji.apk";


}
