/*
 * Formats dates with a new SimpleDateFormat on every call, using the default locale and time zone.
 */
package com.belnedor.fuji.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DataTool {

    //当前时间文本，用于文件名
    public static String getCurrentTimeText() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 列表显示的时间：今天只显示时分，今年显示月日，更早显示年月日
     */
    public static String showDate(Date date) {
        Date now = new Date();
        // Today and this year are decided by comparing formatted yyyyMMdd and yyyy strings, so a
        // date in a future year falls to the full form.
        if (format(date, "yyyyMMdd").equals(format(now, "yyyyMMdd"))) {
            return format(date, "HH:mm");
        } else if (format(date, "yyyy").equals(format(now, "yyyy"))) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }
}
