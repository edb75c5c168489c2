/*
 * Finds and replaces image tags in note text with one regex.
 */
package com.belnedor.fuji.tool;

import java.util.regex.Pattern;

/**
 * 便签文本处理：图片在文本里是 <img src="路径"/> 标签
 */
public class StringTool {
    /**
     * The match is lazy and cannot cross <, so each tag matches separately: a<img src="x"/>b
     * becomes a[图片]b.
     */
    private static final String IMG_TAG = "<img src=\"[^<]*?\"/>";

    //是否含有图片
    public static boolean HavePic(String content) {
        return Pattern.compile(IMG_TAG).matcher(content).find();
    }

    //列表显示的文本：图片标签换成[图片]
    public static String GetDisplayText(String content) {
        return content.replaceAll(IMG_TAG, "[图片]");
    }
}
