/*
 * Holds the shared corner radius for rounding note pictures.
 */
package com.belnedor.fuji.fragment.note.view;

public class Config {
    public static int PicDisplayRadius=20;//编辑文本显示图片的圆角半径
}
