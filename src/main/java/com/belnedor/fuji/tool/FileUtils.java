/*
 * Thin wrappers over java.io.File: delFile ignores the delete result, and a missing file gives
 * false from fileIsExists and 0 from getFileSize.
 */
package com.belnedor.fuji.tool;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static void delFile(String path) {
        new File(path).delete();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    //文件大小（字节）
    public static long getFileSize(File file) {
        return file.length();
    }
}
