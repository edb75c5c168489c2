/*
 * Reads and writes single int or string values in private SharedPreferences files named per call;
 * nothing is cached, and each call looks the file up again.
 */
package com.belnedor.fuji.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：file 为文件名，key 为键
 */
public class Save {
    private Context context;

    public Save(Context context) {
        this.context = context;
    }

    private SharedPreferences getSp(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    //没存过返回0
    public int GetIntData(String file, String key) {
        return getSp(file).getInt(key, 0);
    }

    public void SaveIntData(String file, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following Get
        // sees the new value.
        getSp(file).edit().putInt(key, value).apply();
    }

    //没存过返回""
    public String GetStringData(String file, String key) {
        return getSp(file).getString(key, "");
    }

    public void SaveStringData(String file, String key, String value) {
        getSp(file).edit().putString(key, value).apply();
    }
}
